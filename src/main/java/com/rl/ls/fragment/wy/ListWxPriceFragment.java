/*
 * Lists repair price entries page by page through the shared list base class, and tapping a row
 * does nothing. Each response's resultObj is parsed as an array of prices: the first page replaces
 * the adapter data and later pages are appended. An empty first page shows a short toast instead
 * of a placeholder view.
 */
package com.rl.ls.fragment.wy;

import android.widget.BaseAdapter;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.WxPriceAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.WxBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修价目表
 * 
 */
public class ListWxPriceFragment extends AbsListFragment {
	private WxPriceAdpter mWxPriceAdpter;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("价目表");
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		mWxPriceAdpter = new WxPriceAdpter(getActivity());
		return mWxPriceAdpter;
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// Only the page number is sent, as a string; no page size or user id is passed, unlike the
		// other lists here.
		return MyNetRequestConfig.wxPriceList(getActivity(), pageNum + "");
	}

	@Override
	protected void getDatas(String json) throws JSONException {

		ArrayList<WxBean.Price> prices = WxBean.parsePriceListJson(json);
		
		JSONObject object = new JSONObject(json);
		int flag = object.getInt("flag");
		
		// A flag of -1 refreshes the session state and finishes the host activity.
		if (flag == -1) {
			Model.updateSessionId(getActivity(), false);
			this.getActivity().finish();
		}

		mWxPriceAdpter.setData(prices);

		// The empty check runs after setData, so it reflects the newly parsed first page.
		if (mWxPriceAdpter.getCount() == 0) {
			ToastManager.getInstance(getActivity()).showText("暂无数据");
		}
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {

		ArrayList<WxBean.Price> prices = WxBean.parsePriceListJson(json);

		mWxPriceAdpter.addData(prices);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {

		JSONObject jo = new JSONObject(json);
		// Total record count used by the base class to decide whether more pages exist. resultObj
		// is the price array itself (parsePriceListJson), so the count is its length.
		int totalCount = jo.getJSONArray("resultObj").length();
		return totalCount;
	}

}
