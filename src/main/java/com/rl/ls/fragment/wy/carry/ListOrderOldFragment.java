/*
 * Pages through past orders with the OldOrderList request, filling a ListOrderAdapter from
 * OrderBean.parseListJson. getDatas also checks the response flag and, on -1, marks the session as
 * no longer valid and finishes the activity. It uses the list_order_fragment layout, sets no
 * refresh listener on the adapter, and does nothing when a row is tapped.
 */
package com.rl.ls.fragment.wy.carry;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderOldFragment extends AbsListFragment{

	private ImageLoaderHm<View> mImageLoaderHm;
	private ListOrderAdapter mListOrderAdapter;
	private View cue;

	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(),
				750);
		// initView and both data hooks use this adapter, so it must exist before them.
		mListOrderAdapter = new ListOrderAdapter(getActivity(), mImageLoaderHm);
		return mListOrderAdapter;
	}

	@Override
	protected void initView(View parent) {
		super.initView(parent);
		cue = parent.findViewById(R.id.cue);

	}

	@Override
	protected void init(Bundle data) {
		list(true);
		super.init(data);
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected int getBodyView() {
		return R.layout.list_order_fragment;
	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// The fixed first argument "301" is sent before the page number and the page size of 10.
		return MyNetRequestConfig.OldOrderList(getActivity(), "301", pageNum
				+ "", "10");
	}

	@Override
	protected void getDatas(String data) throws JSONException {
		// Parsing runs before the flag check, so a response without resultObj.resultList throws
		// here and never reaches the session check.
		OrderBean d = OrderBean.parseListJson(data);
		JSONObject obj = new JSONObject(data);
		// flag -1: session is no longer valid
		if (obj.getInt("flag") == -1) {
			Model.updateSessionId(getActivity(), false);
			// There is no return after finish(), so the adapter is still filled from the same
			// response.
			getActivity().finish();
		}
		mListOrderAdapter.setData(d.items);
		if (mListOrderAdapter.getCount() == 0) {
			cue.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the cue but keeps its layout space, unlike the GONE used by the
			// other two order lists.
			cue.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void loadMoreDatas(String data) throws JSONException {
		OrderBean d = OrderBean.parseListJson(data);
		mListOrderAdapter.addData(d.items);

	}

	@Override
	protected int getTotalRecords(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);
		// The total is read from resultObj.totalCount, and a missing key throws JSONException.
		JSONObject pageobj = obj.getJSONObject("resultObj");
		int totalRecords = pageobj.getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}
	@Override
	protected int getTitleBarType() {
		return 0;
	}
	@Override
	protected void initTitle() {
	
	}


}
