/*
 * Shows a paged list of current group-buy goods, ten per page, requested with the type argument
 * "3", by overriding the hooks of AbsListEcFragment. getNetRequest builds the request for a page.
 * getDatas parses the first response, fills the adapter and switches the cue panel between hidden,
 * empty and error states. loadMoreDatas appends later pages, and getTotalRecords reads the total
 * from the same kind of response. Tapping a row opens GoodsInfoAct for that item, and the title
 * bar's next button opens the expired group-buy list.
 */
package com.rl.ls.fragment.shop;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListEcFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购商品
 **/
public class ListEcGroupFragment extends AbsListEcFragment {

    // 适配器
    private EcGroupAdapeter mAdapeter;
    // 图片
    private ImageLoaderHm<ImageView> mImageLoaderHm;

    private View cue;
    private TextView txt_tip;

    @Override
    protected BaseAdapter getBaseAdapter() {
        // The image loader is made here so it can be handed to the adapter; both are created again
        // each time this method is called.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcGroupAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // getDatas writes to cue and txt_tip, so both must be looked up before a first-page
        // response is handled.
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView)  v.findViewById(R.id.txt_tip);
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_normal_fragment;
    }

    @Override
    protected void itemClick(int arg2) {
        EcGroupBean.Item item= mAdapeter.getItem(arg2);
        Intent i = new Intent();
        i.setClass(getActivity(), GoodsInfoAct.class);
        i.putExtra("id", item.id);
        getActivity().startActivity(i);
    }

    @Override
    protected NetRequest getNetRequest(int page) {
        return MyNetRequestConfig.ECGroupList(getActivity(), page, 10, "3");
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        EcGroupBean gb = EcGroupBean.parseListJson(json);
        JSONObject j = new JSONObject(json);
        // A flag of 1 is a normal result and -2 is a connection failure with a fixed message; any
        // other value shows the server's msg text. If flag or msg is missing, getInt or getString
        // throws JSONException.
        int flag =  j.getInt("flag");
        if(flag == 1){
            if( gb.items.size() == 0){
                cue.setVisibility(View.VISIBLE);
                txt_tip.setText("团购商品空空如也...");
            }else{
                cue.setVisibility(View.GONE);
            }
            // The adapter is only updated on flag 1, so after an error the rows already in the
            // adapter stay there.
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
        EcGroupBean gb = EcGroupBean.parseListJson(json);
        // Later pages are appended without checking flag or whether the item list is empty.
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
        return 7;
    }

    @Override
    protected boolean onPageNext() {
        Model.startNextAct(getActivity(), ListEcGroupOldFragment.class.getName());
        return false;
    }

    @Override
    protected void initTitle() {
        setTitleText("团购商品");
        setTitleBtnImg(R.drawable.icon_guoqi);
    }

    @Override
    public void onResume() {
        String id =AccountShare.getUserBean(getActivity()).id;
        if(StringUtils.isNotEmpty(id)){

        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
