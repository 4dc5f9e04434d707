/*
 * Lists items parsed by HdBean through HdAdpter and opens DetailZxhdFragment for a tapped row.
 * getDatas replaces the adapter's data, loadMoreDatas appends to it, and getTotalRecords reads
 * resultObj.totalCount from the same kind of reply. mHdAdpter is created only in getBaseAdapter,
 * so that must run before the other methods touch it.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.HdAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.HdBean;
import com.rl.ls.storage.AccountShare;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxhdFragment extends AbsListJFragment {
	private HdAdpter mHdAdpter;
	private String depid;
	private ImageLoaderHm<View> mImageLoaderHm;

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
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		mHdAdpter = new HdAdpter(getActivity(),mImageLoaderHm);
		return mHdAdpter;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		// Read after super.initView; it is sent with every list request.
		depid = AccountShare.getUserBean(getActivity()).depid;
	}

	@Override
	protected void itemClick(int position) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailZxhdFragment.class.getName());
		// The row's id is the only extra the detail page receives.
		i.putExtra("id", mHdAdpter.getItem(position).id);
		getActivity().startActivity(i);
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.getZxhd(getActivity(),depid);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		HdBean hd = HdBean.parseListJson(json);
		JSONObject js = new JSONObject(json);
		// flag -1 resets the session through Model.updateSessionId(false) and finishes the
		// activity. Parsing happens before this check, and the items are still handed to the
		// adapter afterwards.
		int id = js.getInt("flag");
		if (id==-1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		mHdAdpter.setData(hd.items);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		HdBean hd = HdBean.parseListJson(json);
		mHdAdpter.addData(hd.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// Throws when resultObj or totalCount is missing, leaving the error to the caller.
		int totalRecords = object.getJSONObject("resultObj")
				.getInt("totalCount");
		return totalRecords;
	}
}
