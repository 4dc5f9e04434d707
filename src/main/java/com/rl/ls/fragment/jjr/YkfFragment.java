/*
 * One tab of the appointment list, showing appointments requested with status "3" in pages of 10.
 * getDatas replaces the adapter's rows with the first page and loadMoreDatas appends later pages.
 * getTotalRecords reads resultObj.totalCount so the list base class can tell whether more remain.
 */
package com.rl.ls.fragment.jjr;

import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.MyYuYueAdapter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.MyYuYueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class YkfFragment extends AbsListJFragment{
	
	private MyYuYueAdapter myyAdapter;
	@Override
	protected int getBodyView() {
		return R.layout.list_myy_fragment;
	}
	@Override
	protected BaseAdapter getBaseAdapter() {
		myyAdapter = new MyYuYueAdapter(getActivity());
		return myyAdapter;
	}
	@Override
	protected void itemClick(int position) {
	}
	@Override
	protected NetRequest getNetRequest(int page) {
		// Page size is fixed at 10 and the status filter at "3".
		return MyNetRequestConfig.myyList(getActivity(),page,10,"3");
	}
	@Override
	protected void getDatas(String json) throws JSONException {
		MyYuYueBean myyb=MyYuYueBean.parseListJson(json);
		myyAdapter.setData(myyb.items);
	}
	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		MyYuYueBean myyb = MyYuYueBean.parseListJson(json);
		myyAdapter.addData(myyb.items);		
	}
	@Override
	protected int getTotalRecords(String json) throws JSONException {
		 // A missing resultObj or totalCount throws JSONException.
		 JSONObject jb =new JSONObject(json).getJSONObject("resultObj");
		 int totalRecords = jb.getInt("totalCount");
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
