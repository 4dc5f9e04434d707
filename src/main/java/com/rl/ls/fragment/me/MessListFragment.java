/*
 * Shows a paged list of the user's messages on top of AbsListFragment: getNetRequest builds the
 * request for a page, getDatas replaces the adapter's data with the parsed first load,
 * loadMoreDatas appends later pages, and getTotalRecords reads the record count from the reply. A
 * local broadcast receiver, registered in init and removed in onDestroy, reloads the list whenever
 * the action named by R.string.action_msg_receiver is sent.
 */
package com.rl.ls.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.MessAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.MessageBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessListFragment extends AbsListFragment {

	private MessAdpter mMessAdpter;
	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The receiver is registered before the base init runs; a registration failure is only
		// logged and does not stop init.
		try {
			localBroadcastManager = LocalBroadcastManager
					.getInstance(getActivity());
			IntentFilter filter = new IntentFilter(
					getString(R.string.action_msg_receiver));
			localBroadcastManager.registerReceiver(broadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.init(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is logged so that super.onDestroy still runs.
		try {
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			list(false);
		}
	};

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
		setTitleText("我的消息");
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		// getDatas and loadMoreDatas dereference this field, so they depend on this method having
		// run first.
		mMessAdpter = new MessAdpter(getActivity());
		return mMessAdpter;
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.messageList(getActivity(), page);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		ArrayList<MessageBean> d = MessageBean.parseListJson(json);
		mMessAdpter.setData(d);
		// The count is checked after replacement, so an empty reply both clears the list and shows
		// the notice; appended pages never show it.
		if (mMessAdpter.getCount() == 0) {
			ToastManager.getInstance(getActivity()).showText("暂无数据");
		}
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<MessageBean> d = MessageBean.parseListJson(json);
		mMessAdpter.addData(d);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);

		// The count sits at result.scommerce.WY_MESSAGE_LIST.object.totalRecords; any missing
		// level throws JSONException to the caller.
		int totalRecords = j.getJSONObject("result")
					.getJSONObject("scommerce")
				.getJSONObject("WY_MESSAGE_LIST")
				.getJSONObject("object")
				.getInt("totalRecords");
		
		return totalRecords;
	}

}
