/*
 * Lets the user set a new nickname. initView keeps the text field and the title gets a confirm
 * button. onPageNext reads and trims the input, rejects an empty value with a toast, and otherwise
 * sends a changeName request with the device id and stored user id. The reply comes back to
 * onNetEnd on this fragment, which closes the screen when the server's flag is 1 and shows a retry
 * message otherwise.
 */
package com.rl.ls.fragment.me;

import android.os.Bundle;
import android.view.View;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.ClearableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameFragment extends AbsTitleNetFragment {
    /**
     * Set in initView and read by onPageNext, so the view must be built before the next action
     * runs.
     */
    ClearableEditText name;
    private String newName;
    @Override
    protected int getTitleView() {
        return R.layout.titlebar_me;
    }

    @Override
    protected int getBodyView() {
        return R.layout.change_name_fragment;
    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }
    @Override
    protected boolean onPageNext() {
        // Trimming makes input of only spaces count as empty, and newName holds the exact value
        // sent to the server.
        newName=name.getText().toString().trim();
        if (newName.equals("")){
            ToastManager.getInstance(getActivity()).showText("输入不能为空");
            return false;
        }
        // This fragment is passed as the callback under the id changeName, which is how onNetEnd
        // below recognises the reply.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common_post,
                MyNetRequestConfig.changeName(getActivity(), newName,
                        UtilsGetSbid.getSbId(getActivity()),
                        AccountShare.getUserBean(getActivity()).id),"changeName", this);

        return true;
    }

    @Override
    protected void initTitle() {
        setTitleText("修改昵称");
        setTitleBtn("确定");
    }
    @Override
    protected void initView(View v) {
        name=(ClearableEditText)v.findViewById(R.id.name);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // Only the reply tagged changeName with type 1 is parsed; every response, matched or not,
        // still reaches the base onNetEnd at the end.
        if ("changeName".equals(id) && 1 == type) {
            String json = netResponse.body.toString();
            try {
                JSONObject j = new JSONObject(json);
                int flag = j.getInt("flag");
                if (flag==1) {
                    getActivity().finish();
                    ToastManager.getInstance(getActivity()).showText("修改成功");
                } else {
                    ToastManager.getInstance(getActivity()).showText("修改失败，请重试");
                }
            } catch (JSONException e) {
                // A body that is not JSON or lacks flag leaves the screen open with no toast.
                e.printStackTrace();
            }
        }

        super.onNetEnd(id, type, netResponse);
    }
}
