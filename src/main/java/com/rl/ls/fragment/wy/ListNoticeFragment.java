/*
 * Lists property notices for the current account, ten per page, and reloads whenever a local
 * broadcast with the notice action arrives. The receiver is registered in init before the base
 * init runs and unregistered in onDestroy, so broadcasts can only trigger reloads between those
 * two calls. Requests carry the device id, user id and session id. The first response replaces the
 * adapter's rows, later pages are appended, and an empty result shows a toast.
 */
package com.rl.ls.fragment.wy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.NoticeAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.NoticeBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListNoticeFragment extends AbsListFragment{


	private NoticeAdpter mNoticeAdpter;
	
	
	
	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void init(Bundle savedInstanceState) {
		try{
			// Registration errors are caught and printed, so a failure here does not stop
			// super.init from running.
			localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			IntentFilter arg1 = new IntentFilter(getString(R.string.action_notice_receiver));	
			localBroadcastManager.registerReceiver(broadcastReceiver, arg1);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.init(savedInstanceState);
		
	}
	@Override
	public void onDestroy() {
		try{
			// If registration failed, localBroadcastManager can still be null; the resulting
			// exception is caught and printed, so super.onDestroy always runs.
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}



	/**
	 * Created when the field is initialised, so the same instance is both registered and
	 * unregistered. Each matching broadcast triggers list(false).
	 */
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
		// Both back and next return false without opening any screen.
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("物业通知");
	}



	
	@Override
	protected BaseAdapter getBaseAdapter() {

		mNoticeAdpter = new NoticeAdpter(getActivity());
		return mNoticeAdpter;
	}

	@Override
	protected void itemClick(int arg2) {
		
		Intent i = new Intent(getActivity(),StubActivity.class);
		i.putExtra("fragment", DetailNoticeFragment.class.getName());
		i.putExtra("id", mNoticeAdpter.getItem(arg2).id);
		getActivity().startActivity(i);
	}



	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// Besides paging and ids, this request also sends the session id from AccountShare.
		return MyNetRequestConfig.noticeList(getActivity(), pageNum, 10, UtilsGetSbid.getSbId(getActivity()),
				AccountShare.getUserBean(getActivity()).id,AccountShare.getSessionId(getActivity()));
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		
		ArrayList<NoticeBean> d = NoticeBean.parseArrayJsonNotice(json);
		int flag = new JSONObject(json).getInt("flag");
		// A flag of -1 marks the session as not current and finishes the hosting activity, but the
		// adapter is still filled below.
		if(flag==-1){
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		
		mNoticeAdpter.setData(d);
		
		if(mNoticeAdpter.getCount()==0){
			ToastManager.getInstance(getActivity()).showText("暂无物业通知");
		}
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<NoticeBean> d = NoticeBean.parseArrayJsonNotice(json);
		mNoticeAdpter.addData(d);
	}



	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// The total comes from resultObj.totalCount; a missing key throws JSONException.
		int totalRecords = new JSONObject(json).getJSONObject("resultObj").getInt("totalCount");
		return totalRecords;
	}

	@Override
	public void onResume() {
		// Only page tracking happens on resume; reloads here come from the broadcast receiver.
		super.onResume();
		MobclickAgent.onPageStart("ListNotice");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListNotice");
	}


}
