/*
 * Lists all of the user's shop orders, ten per page, through the hooks of AbsListFragment. When
 * the screen resumes, it reloads the list if AppShare reports the orders as changed. A refresh
 * click in the adapter reloads the list, row taps do nothing, and the title is left unset. Every
 * first-page response that is handled clears the order-update flag through AppShare.
 */
package com.rl.ls.fragment.shop;

import android.os.Bundle;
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

public class ListEcOrderAllFragment extends AbsListFragment {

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
    protected void initView(View v) {
        super.initView(v);
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView)  v.findViewById(R.id.txt_tip);
        // This needs mAdapeter, which is only assigned in getBaseAdapter, to be set already; if it
        // is not, this line throws NullPointerException.
        mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list(true);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A first load is started here with list(false), before the base init runs.
        list(false);
        super.init(savedInstanceState);
    }

    @Override
    protected void itemClick(int arg2) {

    }

    @Override
    protected int getBodyView() {
        return R.layout.list_normal_fragment;
    }

    @Override
    protected NetRequest getNetRequest(int pageNum) {
        return MyNetRequestConfig.EcAllOrder(getActivity(), pageNum, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);

        JSONObject j = new JSONObject(json);
        int flag =  j.getInt("flag");
        if(flag == 1){
            if( ebList.size() == 0){
                // On an empty result the cue is shown but txt_tip is not set, so it keeps the
                // layout's text or whatever an earlier error wrote there.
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

        // The update flag is cleared after every first-page response, whatever its flag value. It
        // is not cleared when a JSONException is thrown earlier in this method.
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
        return 0;
    }

    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onResume() {

        // The list reloads before super.onResume only when the stored update flag is set, so
        // returning to an unchanged screen keeps the current rows.
        if(AppShare.isOrdersUpdate(getActivity())) {
            list(false);
        }
        super.onResume();
    }
}
