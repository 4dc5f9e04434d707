/*
 * Lists paid shop orders, ten per page, with the same adapter, refresh click, flag handling and
 * AppShare update-flag reload as the other order lists. The host activity's intent may carry the
 * boolean extra "ME" set to true. In that case, pressing back also sends MainActivity an intent
 * with "ME" true, both as a broadcast and as a started activity, then sets RESULT_OK and finishes
 * the host activity.
 */
package com.rl.ls.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已支付订单
 **/
public class ListEcOrderPayFragment extends AbsListFragment {
    // 适配器
    private EcOrderListAdapeter mAdapeter;
    // 图片加载对象
    private ImageLoaderHm<ImageView> mImageLoaderHm;

    private View cue;
    private TextView txt_tip;

    /**
     * Read once in initView from the host activity's intent; stays false when the extra is absent.
     */
    private boolean PAY_OVER = false;

    @Override
    protected BaseAdapter getBaseAdapter() {
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcOrderListAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView)  v.findViewById(R.id.txt_tip);
        PAY_OVER = getActivity().getIntent().getBooleanExtra("ME", false);
        mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list(true);
            }
        });
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_normal_fragment;
    }

    @Override
    protected void itemClick(int arg2) {

    }

    @Override
    protected NetRequest getNetRequest(int page) {
        return MyNetRequestConfig.EcPayOrder(getActivity(), page, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        JSONObject j = new JSONObject(json);
        int flag =  j.getInt("flag");
        if(flag == 1){
            // As in the other order lists, an empty result shows the cue and leaves txt_tip as it
            // was.
            if( ebList.size() == 0){
                cue.setVisibility(View.VISIBLE);
            }else{
                cue.setVisibility(View.GONE);
            }
            mAdapeter.setData(ebList);
        }else if(flag == -2){
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("服务器连接异常，请稍后重试");
        }else {
            String msg = j.getString("msg");
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText(""+msg);

        }
        // Cleared after every first-page response that is handled, including failed ones.
        AppShare.setEcOrderUpdate(getActivity(), false);

    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        mAdapeter.addData(ebList);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        JSONObject r = j.getJSONObject("resultObj");
        int	totalRecords = r.getInt("totalCount");
        return totalRecords;
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    protected void initTitle() {
        setTitleText("已支付订单");
    }

    @Override
    public void onResume() {
        if(AppShare.isOrdersUpdate(getActivity())) {
            list(false);
        }
        super.onResume();
    }

    @Override
    protected boolean onPageBack() {

        // This branch runs only when the screen was opened with "ME" set to true; otherwise back
        // behaves as the base class defines.
        if(PAY_OVER){
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.putExtra("ME", true);
            // The same intent is used for the broadcast and for startActivity, so both carry "ME"
            // set to true.
            getActivity().sendBroadcast(i);
            // setResult is called before finish so the result is set on the activity before it
            // closes.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(i);
            getActivity().finish();

        }



        // In the PAY_OVER case super.onPageBack still runs after finish, and its return value is
        // passed through unchanged.
        return super.onPageBack();
    }
}
