/*
 * Shows a paged list of 维修投诉 records for the signed-in user, fetched ten at a time through the
 * shared list base class. getNetRequest builds each page's request. getDatas replaces the adapter
 * contents with the first page, and loadMoreDatas appends later pages, while getTotalRecords
 * reports the server's totalCount. An AppShare update flag controls refreshing: onResume reloads
 * only when the flag is set, and each first-page load clears it. Tapping a row opens that record's
 * detail screen, and the title-bar next action opens the add screen.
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
import com.rl.ls.fragment.adpter.WxAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.WxBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修投诉
 * 
 */
public class ListWxFragment extends AbsListFragment {
	private WxAdpter mWxAdpter;

	private View tipLay;

	@Override
	protected int getBodyView() {
		return R.layout.list_wx_fragment;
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
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		pageNextComplete();
		Model.startNextAct(getActivity(), AddWxFragment.class.getName());
		return false;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("ListWx"); // 统计页面
		// The reload happens only while the update flag is set, and getDatas clears it, so coming
		// back to this screen without a new flag keeps the current list.
		if (AppShare.isWxUpdate(getActivity())) {
			list(false);
		}
		super.onResume();
	}

	@Override
	protected void initTitle() {
		setTitleText("维修投诉");
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		mWxAdpter = new WxAdpter(getActivity());
		return mWxAdpter;
	}

	@Override
	protected void itemClick(int position) {

		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", DetailWxFragment.class.getName());
		// The record id comes from the adapter item at the tapped position, so the position must
		// index the adapter's current data.
		intent.putExtra("id", mWxAdpter.getItem(position).id);
		getActivity().startActivity(intent);

	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// The page number and the page size of 10 are sent as strings, together with the sbid and
		// the logged-in user's id.
		return MyNetRequestConfig.wxList(getActivity(), pageNum + "", 10 + "",
				UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id
				);
	}

	@Override
	protected void getDatas(String json) throws JSONException {

		WxBean bean = WxBean.parseListJson(json);
		
		JSONObject object = new JSONObject(json);
		int flag = object.getInt("flag");
		
		// A flag of -1 from the server triggers a session update and finishes the host activity.
		if (flag == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		
		mWxAdpter.setData(bean.items);

		// INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
		if (mWxAdpter.getCount() == 0) {
			tipLay.setVisibility(View.VISIBLE);
		} else {
			tipLay.setVisibility(View.INVISIBLE);
		}
		AppShare.setWxUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {

		WxBean bean = WxBean.parseListJson(json);

		mWxAdpter.addData(bean.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {

		JSONObject jo = new JSONObject(json);
		int totalCount = jo.getJSONObject("resultObj").getInt("totalCount");
		return totalCount;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListWx"); // 统计页面
	}

}
