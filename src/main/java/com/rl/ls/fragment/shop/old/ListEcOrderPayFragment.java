/*
 * Lists paid orders with EcPayOrder and the shared EcOrderListAdapeter, parsing and reloading like
 * the other order lists. The hosting activity's "ME" extra is read in initView and kept in is_me,
 * and onPageBack uses it. When that extra is true, going back sends the user to MainActivity with
 * ME set and finishes the current activity. getDatas clears the ec-order update flag after each
 * successful parse, and onResume reloads when AppShare.isOrdersUpdate is true.
 */
package com.rl.ls.fragment.shop.old;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEcOrderPayFragment extends AbsListFragment {
    private EcOrderListAdapeter mAdapeter;
    private View cue;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    /**
     * is_me stays false until initView runs, so onPageBack before then takes the plain path.
     */
    private boolean is_me = false;

    @Override
    protected BaseAdapter getBaseAdapter() {
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new EcOrderListAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // A missing "ME" extra defaults to false, which leaves back navigation to the base class
        // alone.
        is_me = getActivity().getIntent().getBooleanExtra("ME", false);
        mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list(true);
            }
        });
    }

    @Override
    protected void itemClick(int position) {
    }

    @Override
    protected NetRequest getNetRequest(int page) {
        return MyNetRequestConfig.EcPayOrder(getActivity(), page, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        if (ebList.size() == 0) {
            // The toast is only a notice; the empty list is still passed to setData.
            ToastManager.getInstance(getActivity()).showText("订单空空如也...");
        }
        mAdapeter.setData(ebList);
        // A JSONException from setEcBeanList skips this, so the flag stays as it was.
        AppShare.setEcOrderUpdate(getActivity(), false);
    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
        mAdapeter.addData(ebList);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        // Returns resultObj.totalCount, e.g. 30 for {"resultObj":{"totalCount":30}}.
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
        setTitleText("已支付订单");
    }

    @Override
    public void onResume() {
        // Reload on resume only when the order-update flag is set; it is not cleared here.
        boolean isRefresh = AppShare.isOrdersUpdate(getActivity());
        if (isRefresh) {
            list(true);
        }
        super.onResume();
    }

    // When opened from the "me" page, going back returns to the main screen on that tab
    @Override
    protected boolean onPageBack() {
        // With is_me set, a single intent carrying ME=true is both broadcast and used to start
        // MainActivity. setResult comes before finish so that RESULT_OK is delivered to any caller
        // waiting for a result.
        if (is_me) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("ME", true);
            getActivity().sendBroadcast(intent);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        // super.onPageBack runs in both cases, and its value is what this method returns.
        return super.onPageBack();
    }
}
