/*
 * Lists after-sale orders with EcRefundOrder. It uses its own adapter and bean,
 * EcOrderRefundListAdapeter and EcOrderRefundBean.setRefundList, in place of the shared order
 * ones. It has no initView override, so unlike the other order lists it gives the adapter no
 * refresh listener. getDatas clears the ec-order update flag after a successful parse, and
 * onResume reloads when AppShare.isOrdersUpdate is true.
 */
package com.rl.ls.fragment.shop.old;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEcOrderRefundFragment extends AbsListFragment {
	private EcOrderRefundListAdapeter mAdapeter;
	private View cue;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter is stored in mAdapeter, which getDatas and loadMoreDatas use.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdapeter = new EcOrderRefundListAdapeter(getActivity(),mImageLoaderHm);
		return mAdapeter;
	}
	@Override
	protected void itemClick(int position) {
	}
	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.EcRefundOrder(getActivity(), page, 10);		
	}

	@Override
	protected void getDatas(String json) throws JSONException {	
		// Refund responses are parsed with setRefundList rather than EcOrderBean.setEcBeanList.
		ArrayList<EcOrderRefundBean> ebList = EcOrderRefundBean.setRefundList(json);
		if (ebList.size() == 0) {
			// This ToastManager is imported from com.base.utils, not com.rl.tools as in the other
			// lists.
			ToastManager.getInstance(getActivity()).showText("订单空空如也...");
		}
		mAdapeter.setData(ebList);
		// This is skipped when parsing throws, so a failed response leaves the flag unchanged.
		AppShare.setEcOrderUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<EcOrderRefundBean> ebList = EcOrderRefundBean.setRefundList(json);
		mAdapeter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Reads resultObj.totalCount, e.g. 4 for {"resultObj":{"totalCount":4}}; missing keys
		// throw JSONException.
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
		setTitleText("售后订单");
	}
	
	@Override
	public void onResume() {
		// Reload on resume only when the order-update flag is set; it is not cleared here.
		boolean isRefresh=AppShare.isOrdersUpdate(getActivity());
		if (isRefresh) {
			list(true);
		}
		super.onResume();
	}

}
