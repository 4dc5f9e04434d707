/*
 * Lists completed shop orders, ten per page, using the same order adapter, flag handling and
 * AppShare update flag as the all-orders list. Unlike that list, it is titled as completed orders
 * and does not override init to start a load of its own. A refresh click in the adapter reloads
 * the list, and resuming the screen reloads it when AppShare reports the orders as changed.
 */
package com.rl.ls.fragment.shop;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单
 **/
public class ListEcOrderOverFragment extends AbsListFragment {
    // 适配器
    private EcOrderListAdapeter mAdapeter;
    // 图片加载对象
    private ImageLoaderHm<ImageView> mImageLoaderHm;

    private View cue;
    private TextView txt_tip;

    @Override
    protected BaseAdapter getBaseAdapter() {
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcOrderListAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_normal_fragment;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView)  v.findViewById(R.id.txt_tip);
        // Depends on getBaseAdapter having set mAdapeter before this point; otherwise this line
        // throws NullPointerException.
        mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list(true);
            }
        });
    }

    @Override
    protected void itemClick(int arg2) {
    }

    @Override
    protected NetRequest getNetRequest(int page) {
        return MyNetRequestConfig.EcOverOrder(getActivity(), page, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        JSONObject j = new JSONObject(json);
        int flag =  j.getInt("flag");
        if(flag == 1){
            // An empty result shows the cue without touching txt_tip, so an earlier error message
            // can remain visible.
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

        // The flag is cleared here even on -2 or other failures, so onResume will not reload again
        // unless the update flag is set again.
        AppShare.setEcOrderUpdate(getActivity(), false);

    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {

        // Later pages are appended with no flag check.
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

        setTitleText("已完成订单");

    }

    @Override
    public void onResume() {

        // Checked on every resume; when it is true, list(false) runs before the base onResume.
        if(AppShare.isOrdersUpdate(getActivity())) {
            list(false);
        }
        super.onResume();
    }
}
