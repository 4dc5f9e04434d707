/*
 * Shows a paged list of show-off posts, with no tabs and no item click action. getNetRequest asks
 * for pages of 10, getDatas replaces the adapter rows and sets the empty or error cue, and
 * loadMoreDatas appends. The AppShare update flag is cleared after each first-page result, and
 * onResume reloads only while it is set.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDbShaiDanFragment extends AbsListDbFragment {

    private ListView listView;
    private View cue;
    private TextView txt_tip;
    private ListDbShaiDanAdapeter mAdapeter;

    private ImageLoaderHm<ImageView> mImageLoaderHm;

    @Override
    protected BaseAdapter getBaseAdapter() {
        // The image loader is created here and shared with the adapter.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new ListDbShaiDanAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_db_normal_fragment;
    }

    @Override
    protected void initView(View v) {
        listView = (ListView) v.findViewById(R.id.listView1);
        // A one-pixel divider between rows.
        listView.setDividerHeight(1);
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView) v.findViewById(R.id.txt_tip);
        super.initView(v);
    }

    @Override
    protected void itemClick(int position) {

    }

    @Override
    protected NetRequest getNetRequest(int page) {
        return MyNetRequestConfig.DbShaiDanList(getActivity(), page, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        // Parsing happens before the flag check, so the list is built even when the flag reports
        // an error.
        ArrayList<DbShaiDanBean> sbList = DbShaiDanBean.setDbShareBeanList(json);
        JSONObject j = new JSONObject(json);
        int flag = j.getInt("flag");
        // On flag 1 an empty list shows the "no related records yet" cue; setData then replaces
        // the rows without a separate clear.
        if (flag == 1) {
            if (sbList.size() == 0) {
                cue.setVisibility(View.VISIBLE);
                txt_tip.setText("暂无相关记录~~~");
            } else {
                cue.setVisibility(View.GONE);
            }
            mAdapeter.setData(sbList);
        } else if (flag == -2) {
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("服务器连接异常，请稍后重试");
        } else {
            String msg = j.getString("msg");
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("" + msg);
        }

        // Clearing the flag here stops onResume from reloading until the flag is set again.
        AppShare.setDbListUpdate(getActivity(), false);

    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        ArrayList<DbShaiDanBean> sbList = DbShaiDanBean.setDbShareBeanList(json);
        mAdapeter.addData(sbList);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        // Reads resultObj.totalCount; a missing key throws a JSONException.
        JSONObject jsonObject = new JSONObject(json);
        JSONObject result = jsonObject.getJSONObject("resultObj");
        int totalRecords = result.getInt("totalCount");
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
        setTitleText("晒单分享");
    }


    @Override
    public void onResume() {
        // Reloads before super.onResume only when the shared update flag is set.
        if (AppShare.isDbListUpdate(getActivity())) {
            list(false);
        }
        super.onResume();
    }
}
