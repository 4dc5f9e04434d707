/*
 * Lists past group-buy goods through the same AbsListFragment hooks, bean parsing and total-count
 * reading as ListEcGroupFragment. It differs in four ways: it has its own adapter, it sends a
 * different last argument to ECGroupList, it has no title button, and a tapped row opens no detail
 * page. Tapping any row only shows a dialog saying the group buy has expired.
 */
package com.rl.ls.fragment.shop.old;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.tools.ToastManager;
import com.ui.views.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEcGroupOldFragment extends AbsListFragment {
    private View cue;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    private EcGroupOldAdapeter mAdapeter;

    @Override
    protected BaseAdapter getBaseAdapter() {
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcGroupOldAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected void itemClick(int position) {
        // The position is ignored, so every row shows the same dialog and no adapter item is
        // looked up.
        DialogUtil.showDefaultDialog(getActivity(), "该团购商品已过期,快去参与其他团购吧");
    }

    @Override
    protected NetRequest getNetRequest(int page) {
        // Apart from the page number, this request differs from ListEcGroupFragment's only in the
        // last argument, "-13".
        return MyNetRequestConfig.ECGroupList(getActivity(), page, 10, "-13");
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        EcGroupBean gb = EcGroupBean.parseListJson(json);
        // The empty list still goes to setData after the toast.
        if (gb.items.size() == 0) {
            ToastManager.getInstance(getActivity()).showText("往期团购商品空空如也...");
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
        // A response without resultObj or without an integer totalCount throws JSONException to
        // the caller instead of returning a count.
        JSONObject jsonObj = new JSONObject(json);
        JSONObject rtnObj = jsonObj.getJSONObject("resultObj");
        int totalRecords = rtnObj.getInt("totalCount");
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
        this.setTitleText("往期团购商品");
    }
}
