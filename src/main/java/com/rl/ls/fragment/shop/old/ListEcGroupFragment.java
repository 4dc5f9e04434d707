/*
 * Shows a paged list of group-buy goods by filling in the AbsListFragment hooks. getBaseAdapter
 * creates the image loader and the adapter. getNetRequest builds the request for a page, and
 * getDatas and loadMoreDatas parse each response with EcGroupBean.parseListJson and pass the items
 * to setData or addData. getTotalRecords reads the count from the same JSON, a tapped row opens
 * GoodsInfoAct, and the title button opens ListEcGroupOldFragment.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.tools.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEcGroupFragment extends AbsListFragment {
    private View cue;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    private EcGroupAdapeter mAdapeter;

    @Override
    protected BaseAdapter getBaseAdapter() {
        // The adapter is kept in mAdapeter, which itemClick, getDatas and loadMoreDatas use
        // directly, so those hooks need this method to have run first.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcGroupAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected void itemClick(int position) {
        EcGroupBean.Item item = mAdapeter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), GoodsInfoAct.class);
        intent.putExtra("id", item.id);
        getActivity().startActivity(intent);
    }

    @Override
    protected NetRequest getNetRequest(int page) {
        // Only the page number varies here; ListEcGroupOldFragment calls the same builder with
        // "-13" in place of "3".
        return MyNetRequestConfig.ECGroupList(getActivity(), page, 10, "3");
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        EcGroupBean gb = EcGroupBean.parseListJson(json);
        // An empty result shows a toast but is still passed to setData; loadMoreDatas has no such
        // check.
        if (gb.items.size() == 0) {
            ToastManager.getInstance(getActivity()).showText("商品空空如也...");
        }
        mAdapeter.setData(gb.items);
    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        EcGroupBean gb = EcGroupBean.parseListJson(json);
        mAdapeter.addData(gb.items);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        // For {"resultObj":{"totalCount":25}} this returns 25; a missing resultObj or totalCount
        // throws JSONException out of this method.
        JSONObject jsonObj = new JSONObject(json);
        JSONObject rtnObj = jsonObj.getJSONObject("resultObj");
        int totalRecords = rtnObj.getInt("totalCount");
        return totalRecords;
    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    // The title button opens the list of expired group-buy goods
    @Override
    protected boolean onPageNext() {
        Model.startNextAct(getActivity(), ListEcGroupOldFragment.class.getName());
        return false;
    }

    @Override
    protected void initTitle() {
        this.setTitleText("团购商品");
        this.setTitleBtnImg(R.drawable.icon_guoqi);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
