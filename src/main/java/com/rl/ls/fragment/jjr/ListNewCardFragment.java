/*
 * Lists cards from cardList as a paged list, using CardAdpter in mode 1 with no refresh listener.
 * Each page asks for 10 items. getDatas replaces the adapter contents, shows the empty tip when
 * nothing came back and clears the shared card-update flag that onResume checks. loadMoreDatas
 * appends items, and getTotalRecords reads resultObj.totalCount. A row tap opens the card detail
 * screen, and the next button opens the add-card screen, just as in the user's own card list.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.CardAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.CardBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;

import org.json.JSONException;
import org.json.JSONObject;

public class ListNewCardFragment extends AbsListFragment {
	private  ImageLoaderHm<View> mImageLoaderHm;	
	/**
	 * Created in getBaseAdapter; every later read of items or data goes through it, so that method
	 * must run first.
	 */
	private CardAdpter mCardAdpter;
	private View tipLay;
	@Override
	protected int getBodyView() {
		return R.layout.list_fragment;
	}
	@Override
	protected void initView(View v) {
		super.initView(v);
		tipLay = v.findViewById(R.id.tipLay);
	}
	@Override
	protected int getTitleBarType() {
		return 0;
	}
	@Override
	protected boolean onPageBack() {
		return false;
	}
	@Override
	protected boolean onPageNext() {
		// pageNextComplete is called before the add-card screen starts, and false is returned.
		pageNextComplete();
		Model.startNextAct(getActivity(), AddCardFragment.class.getName());
		return false;
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		list(true);
	}
	@Override
	public void onResume() {
		// A set update flag forces a full reload; getDatas resets it after parsing, so later
		// resumes skip the fetch.
		if (AppShare.isCardUpdate(getActivity())) {
			list(true);
		}
		super.onResume();
	}
	@Override
	protected void initTitle() {
	}
	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		// Mode 1 and no refresh listener, so the adapter itself never triggers a reload here.
		mCardAdpter = new CardAdpter(getActivity(),mImageLoaderHm, 1);
		return mCardAdpter;
	}
	@Override
	protected void itemClick(int arg2) {
			Intent i = new Intent(getActivity(), StubActivity.class);
			i.putExtra("fragment", DetailCardFragment.class.getName());
			// The tapped position picks the card whose id goes into the extras for the detail
			// fragment.
			i.putExtra("id", mCardAdpter.getItem(arg2).id);
			getActivity().startActivity(i);
	}
	
	/* (non-Javadoc)
	 * @see com.rl.ls.fragment.AbsListFragment#getNetRequest(int)
	 */
	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// cardList rather than cardMyList, with the same id from UtilsGetSbid, the user id, the
		// page number and a page size of 10.
		return MyNetRequestConfig.cardList(getActivity(),UtilsGetSbid.getSbId(getActivity()),AccountShare.getUserBean(getActivity()).id,pageNum,10);
	}
	/* (non-Javadoc)
	 * @see com.rl.ls.fragment.AbsListFragment#getDatas(java.lang.String)
	 */
	@Override
	protected void getDatas(String json) throws JSONException {
		CardBean d = CardBean.parseListJson(json);
		mCardAdpter.setData(d.items);
		// Checked after setData replaces the items: 0 items shows tipLay, any other count hides
		// it.
		if(mCardAdpter.getCount()==0){
			tipLay.setVisibility(View.VISIBLE);
			LogTracker.traceD("空值。。");
		}else{
			tipLay.setVisibility(View.GONE);
		}
		// The flag is reset whether or not the list came back empty.
		AppShare.setCardUpdate(getActivity(), false);
		LogTracker.traceD("不空值。。"+mCardAdpter.getCount());
	}
	/* (non-Javadoc)
	 * @see com.rl.ls.fragment.AbsListFragment#loadMoreDatas(java.lang.String)
	 */
	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		CardBean d = CardBean.parseListJson(json);
		// Adds the parsed items to those already shown; tipLay stays as getDatas left it.
		mCardAdpter.addData(d.items);
	}
	@Override
	protected int getTotalRecords(String json) throws JSONException {
		LogTracker.traceD(json);
		JSONObject object = new JSONObject(json);
		// A missing resultObj or totalCount makes org.json throw JSONException, which this method
		// passes up to its caller.
		object = object.getJSONObject("resultObj");
		int totalRecords = object.getInt("totalCount");
		return totalRecords;
	}
	
}
