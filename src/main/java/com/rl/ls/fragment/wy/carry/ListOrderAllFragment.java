/*
 * Shows the user's orders as a paged list on top of AbsListFragment, which supplies the paging and
 * calls back into the hooks overridden here. getBaseAdapter builds the ListOrderAdapter that every
 * later hook uses. getDatas replaces its rows with the parsed response and loadMoreDatas appends
 * to them, both through OrderBean.parseListJson. The cue view found in initView is shown only when
 * the replaced list is empty, so getDatas depends on initView having run first. Tapping a row
 * opens StubActivity hosting DetailCarryOrderFragment for that order's id.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderAllFragment extends AbsListFragment {
	private ImageLoaderHm<View> mImageLoaderHm;
	private ListOrderAdapter mListOrderAdapter;
	private View cue;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter created here is used by initView, so this must run before initView or the
		// setRefreshOnClickListener call there meets a null field.
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(),
				750);
		mListOrderAdapter = new ListOrderAdapter(getActivity(), mImageLoaderHm);
		return mListOrderAdapter;
	}

	@Override
	protected void initView(View parent) {
		super.initView(parent);
		cue = parent.findViewById(R.id.cue);
		mListOrderAdapter.setRefreshOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's refresh click reloads through the same list(true) call that init
				// makes.
				list(true);

			}
		});

	}

	@Override
	protected void init(Bundle data) {
		// The first request is started before the bundle is passed on to the base init.
		list(true);
		super.init(data);
	}

	@Override
	protected void itemClick(int position) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailCarryOrderFragment.class.getName());
		// Adapter items are OrderBean.Item objects, and the row's id is sent as the orderId extra
		// that the detail fragment receives.
		i.putExtra("orderId",
				((OrderBean.Item) mListOrderAdapter.getItem(position)).id);
		getActivity().startActivity(i);
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_normal_fragment;
	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// Page number and page size go out as strings, so each page asks for 10 records.
		return MyNetRequestConfig.AllOrderList(getActivity(),
				pageNum + "", "10");
	}

	@Override
	protected void getDatas(String data) throws JSONException {
		OrderBean d= OrderBean.parseListJson(data);
		mListOrderAdapter.setData(d.items);
		if (mListOrderAdapter.getCount() == 0) {
			cue.setVisibility(View.VISIBLE);
		} else {
			cue.setVisibility(View.GONE);
		}

	}

	@Override
	protected void loadMoreDatas(String data) throws JSONException {
		OrderBean d= OrderBean.parseListJson(data);
		mListOrderAdapter.addData(d.items);
	}

	@Override
	protected int getTotalRecords(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);
		JSONObject pageobj = obj.getJSONObject("resultObj");
		// The total is read from resultObj.totalCount, and a response without it throws
		// JSONException.
		int totalRecords = pageobj.getInt("totalCount");
		return totalRecords;
	}


	@Override
	protected boolean onPageNext() {
		return false;
	}
	@Override
	protected int getTitleBarType() {
		return 2;
	}
	@Override
	protected void initTitle() {
		setTitleText("我的订单");
	}
}
