/*
 * Lists parcel-sending records for the current account, ten per page, and opens a detail screen
 * for a tapped row. Each request carries the device id and user id. The first response replaces
 * the adapter's rows, later pages are appended, and a tip view marks an empty list. onResume
 * reloads only while the shared JiJian update flag in AppShare is set, and each first-page load
 * clears it. The next-page action opens the screen for adding a new record.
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
import com.rl.ls.fragment.adpter.JiJianAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.JiJianBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ListJiJianFragment extends AbsListFragment {

	private JiJianAdpter mJiJianAdpter;
	private View tipLay;
	@Override
	protected int getBodyView() {
		return R.layout.list_jijian_fragment;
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
		setTitleText("快递寄件");
	}
	@Override
	protected BaseAdapter getBaseAdapter() {
		mJiJianAdpter = new JiJianAdpter(getActivity());
		return mJiJianAdpter;
	}

	@Override
	protected void itemClick(int arg2) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailJiJianFragment.class.getName());
		// The id comes from the adapter item at the tapped position, so it matches what the row
		// shows.
		i.putExtra("id", mJiJianAdpter.getItem(arg2).id);
		getActivity().startActivity(i);
	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		
		return MyNetRequestConfig.jijianList(getActivity(), pageNum, 10, UtilsGetSbid.getSbId(getActivity()),
				AccountShare.getUserBean(getActivity()).id);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		
		JiJianBean d = JiJianBean.parseListJson(json);
		int flag = new JSONObject(json).getInt("flag");
		// A flag of -1 marks the session as not current and finishes the hosting activity, but the
		// adapter is still filled below.
		if(flag==-1){
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		
		mJiJianAdpter.setData(d.items);
		// INVISIBLE rather than GONE keeps the tip view's space in the layout when rows exist.
		if(mJiJianAdpter.getCount()==0){
			tipLay.setVisibility(View.VISIBLE);
		}else{
			tipLay.setVisibility(View.INVISIBLE);
		}

		
		// Clearing the flag after the load stops onResume from reloading until something sets it
		// again.
		AppShare.setJiJianUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		JiJianBean d = JiJianBean.parseListJson(json);
		mJiJianAdpter.addData(d.items);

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
		Model.startNextAct(getActivity(), AddJiJianFragment.class.getName());
		return false;
	}
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("ListJiJian");
		// The reload is gated on the shared flag, so returning from a screen that changed nothing
		// keeps the current rows.
		if(AppShare.isJiJianUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListJiJian");
	}

}
