/*
 * Shows the expired group-buy goods, ten per page, requested with the type argument "-13". It uses
 * the same hooks and response handling as the current group-buy list, but with its own adapter.
 * Rows are not opened: tapping one only shows a dialog saying the deal has expired. Unlike the
 * current list, it sets no title button image and adds no onResume step.
 */
package com.rl.ls.fragment.shop;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListEcFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.ui.views.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购商品
 **/
public class ListEcGroupOldFragment extends AbsListEcFragment {

    // 适配器
    private EcGroupOldAdapeter mAdapeter;
    // 图片
    private ImageLoaderHm<ImageView> mImageLoaderHm;

    private View cue;
    private TextView txt_tip;

    @Override
    protected BaseAdapter getBaseAdapter() {
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcGroupOldAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView)  v.findViewById(R.id.txt_tip);
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_normal_fragment;
    }

    @Override
    protected void itemClick(int arg2) {
        // The tapped position is ignored, so every row shows the same dialog.
        DialogUtil.showDefaultDialog(getActivity(), "该团购商品已过期,快去参与其他团购吧");
    }

    @Override
    protected NetRequest getNetRequest(int page) {
        return MyNetRequestConfig.ECGroupList(getActivity(), page, 10, "-13");
    }

    @Override
    protected void getDatas(String json) throws JSONException {

        EcGroupBean gb = EcGroupBean.parseListJson(json);
        JSONObject j = new JSONObject(json);
        int flag =  j.getInt("flag");
        // The flag handling matches the current list. A flag of 1 fills the adapter and shows the
        // cue with "no related goods" text when the list is empty. A flag of -2 shows a fixed
        // connection error, and any other value shows msg from the response.
        if(flag == 1){
            if( gb.items.size() == 0){
                cue.setVisibility(View.VISIBLE);
                txt_tip.setText("暂无相关商品");
            }else{
                cue.setVisibility(View.GONE);
            }
            mAdapeter.setData(gb.items);

        }else if(flag == -2){
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("服务器连接异常，请稍后重试");
        }else {
            String msg = j.getString("msg");
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText(""+msg);

        }

    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        // Items from later pages are appended with no flag check.
        EcGroupBean gb = EcGroupBean.parseListJson(json);
        mAdapeter.addData(gb.items);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        JSONObject r = j.getJSONObject("resultObj");
        // Throws JSONException if resultObj or its totalCount is missing.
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
        setTitleText("往期团购商品");
    }


}
