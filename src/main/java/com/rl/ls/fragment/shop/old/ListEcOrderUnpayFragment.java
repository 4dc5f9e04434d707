/*
 * Lists unpaid orders with EcUnpayOrder, using the shared EcOrderListAdapeter and
 * EcOrderBean.setEcBeanList. The adapter gets a refresh listener that calls list(true). getDatas
 * clears the ec-order update flag after each successful parse, and loadMoreDatas only appends.
 * onResume reloads when AppShare.isOrdersUpdate is true.
 */
package com.rl.ls.fragment.shop.old;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEcOrderUnpayFragment extends AbsListFragment {
	private EcOrderListAdapeter mAdapeter;
	private View cue;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdapeter = new EcOrderListAdapeter(getActivity(),mImageLoaderHm);
		return mAdapeter;
	}
	@Override
	protected void initView(View v){
		super.initView(v);
		// The listener is attached after super.initView, and the adapter already exists because
		// getBaseAdapter created it.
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
		return MyNetRequestConfig.EcUnpayOrder(getActivity(), page, 10);		
	}

	@Override
	protected void getDatas(String json) throws JSONException {	
		ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
		// The toast is shown and the empty list is still passed to setData.
		if (ebList.size() == 0) {
			ToastManager.getInstance(getActivity()).showText("订单空空如也...");
		}
		mAdapeter.setData(ebList);
		// This runs only after setEcBeanList and setData succeed; a JSONException leaves the flag
		// set.
		AppShare.setEcOrderUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
		mAdapeter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Returns resultObj.totalCount, e.g. 3 for {"resultObj":{"totalCount":3}}.
		JSONObject jsonObj = new JSONObject(json);
		JSONObject rtnObj = jsonObj.getJSONObject("resultObj");
		int totalRecords =  rtnObj.getInt("totalCount");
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
		setTitleText("未付款订单");
	}
	
	@Override
	public void onResume() {
		// Reload on resume only when the order-update flag is set; it is not cleared here.
		boolean isRefresh=AppShare.isOrdersUpdate(getActivity());
		if (isRefresh) {
			// true is the same value the adapter's refresh listener passes.
			list(true);
		}
		super.onResume();
	}

}
