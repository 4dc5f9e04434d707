/*
 * Lists parcel-collection records for the current account, ten per page, and opens a detail screen
 * for a tapped row. Requests carry the device id and user id. The first response replaces the
 * adapter's rows and later pages are appended. A tip view is shown when the list is empty.
 * onResume reloads only while the shared Ds update flag in AppShare is set, and each first-page
 * load clears it. The next-page action opens the screen for adding a record.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.DsAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.DsBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDsFragment extends AbsListFragment {


	private DsAdpter mDsAdpter;
	private View tipLay;
	@Override
	protected int getBodyView() {
		return R.layout.list_ds_fragment;
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		tipLay = v.findViewById(R.id.tipLay);
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}
	@Override
	protected void initTitle() {
		setTitleText("快递代收");
	}
	@Override
	protected BaseAdapter getBaseAdapter() {
		mDsAdpter = new DsAdpter(getActivity());
		return mDsAdpter;
	}

	@Override
	protected void itemClick(int arg2) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailDsFragment.class.getName());
		i.putExtra("id", mDsAdpter.getItem(arg2).id);
		getActivity().startActivity(i);
	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		
		return MyNetRequestConfig.dsList(getActivity(), pageNum, 10, UtilsGetSbid.getSbId(getActivity()),
				AccountShare.getUserBean(getActivity()).id);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		
		DsBean d = DsBean.parseListJson(json);
		int flag = new JSONObject(json).getInt("flag");
		// A flag of -1 marks the session as not current and finishes the hosting activity, but the
		// adapter is still filled below.
		if(flag==-1){
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		
		mDsAdpter.setData(d.items);
		// INVISIBLE rather than GONE keeps the tip view's space in the layout when rows exist.
		if(mDsAdpter.getCount()==0){
			tipLay.setVisibility(View.VISIBLE);
		}else{
			tipLay.setVisibility(View.INVISIBLE);
		}

		
		// Clearing the flag after the load stops onResume from reloading until something sets it
		// again.
		AppShare.setDsUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		DsBean d = DsBean.parseListJson(json);
		mDsAdpter.addData(d.items);

	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// The total comes from resultObj.totalCount; a missing key throws JSONException to the
		// caller.
		int totalRecords = new JSONObject(json).getJSONObject("resultObj").getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected boolean onPageNext() {
		Model.startNextAct(getActivity(), AddDsFragment.class.getName());
		return false;
	}
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("ListDs");
		// The reload is gated on the shared flag, so an unchanged list is not fetched again on
		// every resume.
		if(AppShare.isDsUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListDs");
	}

}
