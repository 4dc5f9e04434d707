/*
 * Lists orders page by page, with the same adapter, request, parsing, empty-list cue and row click
 * as ListOrderAllFragment. getBaseAdapter creates the adapter that initView, getDatas,
 * loadMoreDatas and itemClick all use. A full reload through list(true) comes both from init and
 * from the adapter's refresh click. Compared with ListOrderAllFragment, it uses title bar type 0,
 * sets no title text, and its init only calls list(true) without passing the bundle to the base
 * init.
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

public class ListOrderNewFragment extends AbsListFragment {
	private ImageLoaderHm<View> mImageLoaderHm;
	private ListOrderAdapter mListOrderAdapter;
	private View cue;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter is created here and then used by initView, so this method must run before
		// initView.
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
				// The refresh click reloads from scratch with list(true), the same call that init
				// makes.
				list(true);

			}
		});

	}

	@Override
	protected void init(Bundle data) {
		list(true);
	}

	@Override
	protected void itemClick(int position) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailCarryOrderFragment.class.getName());
		// The cast relies on the adapter holding OrderBean.Item rows, and the row's id becomes the
		// orderId extra.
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
		// The request uses the same order-list call as ListOrderAllFragment, with 10 records per
		// page.
		return MyNetRequestConfig.AllOrderList(getActivity(),
				pageNum + "", "10");
	}

	@Override
	protected void getDatas(String data) throws JSONException {
		OrderBean d= OrderBean.parseListJson(data);
		mListOrderAdapter.setData(d.items);
		if (mListOrderAdapter.getCount() == 0) {
			// The cue shows only when the replaced list holds no rows, so an empty resultList
			// turns it on and any row hides it.
			cue.setVisibility(View.VISIBLE);
		} else {
			cue.setVisibility(View.GONE);
		}

	}

	@Override
	protected void loadMoreDatas(String data) throws JSONException {
		OrderBean d= OrderBean.parseListJson(data);
		// Rows from later pages are appended, and the cue is left as the last full load set it.
		mListOrderAdapter.addData(d.items);
	}

	@Override
	protected int getTotalRecords(String data) throws JSONException {
		JSONObject obj = new JSONObject(data);
		JSONObject pageobj = obj.getJSONObject("resultObj");
		// The total is read from resultObj.totalCount, and a missing key throws JSONException.
		int totalRecords = pageobj.getInt("totalCount");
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

}
