/*
 * Lists all orders in pages, using its own body layout, which supplies the cue view that is shown
 * when the list is empty. initView finds that view and gives the adapter a refresh listener that
 * calls list(true). getDatas parses the orders with EcOrderBean.setEcBeanList, hands them to the
 * adapter, toggles the cue view and clears the ec-order update flag in AppShare. onResume reloads
 * whenever AppShare.isOrdersUpdate returns true.
 */
package com.rl.ls.fragment.shop.old;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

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
    private EcOrderListAdapeter mListOrderAdapter;
    private PopupWindow ppwd;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    private View cv, cue;

    @Override
    protected BaseAdapter getBaseAdapter() {
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mListOrderAdapter = new EcOrderListAdapeter(getActivity(), mImageLoaderHm);
        return mListOrderAdapter;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        // cue is assigned only here, so getDatas needs initView to have run before the first
        // response arrives; otherwise cue.setVisibility throws NullPointerException.
        cue = v.findViewById(R.id.cue);

        // The refresh trigger belongs to the adapter; a click passes true to list, the same value
        // onResume uses for its reload.
        mListOrderAdapter.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list(true);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // list(false) is called ahead of super.init, so it runs before the base class's own init
        // step.
        list(false);
        super.init(savedInstanceState);
    }

    @Override
    protected void itemClick(int position) {
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_ec_order_fragment;
    }

    @Override
    protected NetRequest getNetRequest(int pageNum) {
        // Unlike the group-buy lists, this builder takes only the page number and 10, with no
        // extra argument.
        return MyNetRequestConfig.EcAllOrder(getActivity(), pageNum, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        mListOrderAdapter.setData(ebList);
        // The cue view is shown for an empty first page and hidden again when data arrives.
        if (ebList.size() == 0) {
            cue.setVisibility(View.VISIBLE);
        } else {
            cue.setVisibility(View.GONE);
        }
        // The flag is cleared only after setEcBeanList succeeds; a JSONException skips both
        // setData and this step.
        AppShare.setEcOrderUpdate(getActivity(), false);
    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        mListOrderAdapter.addData(ebList);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        // For {"resultObj":{"totalCount":12}} this returns 12.
        JSONObject jsonObj = new JSONObject(json);
        JSONObject rtnObj = jsonObj.getJSONObject("resultObj");
        int totalRecords = rtnObj.getInt("totalCount");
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
        // Reloads on resume only when the order-update flag is set; the flag is read here but
        // not cleared.
        boolean isRefresh = AppShare.isOrdersUpdate(getActivity());
        if (isRefresh) {
            list(true);
        }
        super.onResume();
    }

}
