/*
 * Shows the signed-in user's own cards as a paged list and keeps it current. getNetRequest asks
 * for pages of 10 through cardMyList. getDatas replaces the adapter contents, shows or hides the
 * empty-list tip and clears the shared card-update flag. loadMoreDatas appends items, and
 * getTotalRecords reads resultObj.totalCount. onResume reloads whenever that flag is still set,
 * and the adapter's refresh callback reloads with list(false).
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.rl.ls.utils.UtilsGetSbid;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMyCardFragment extends AbsListFragment {
	private  ImageLoaderHm<View> mImageLoaderHm;	
	/**
	 * Assigned only in getBaseAdapter; itemClick, getDatas and loadMoreDatas all read it, so they
	 * depend on that method having run first.
	 */
	private CardAdpter mCardAdpter;
	/**
	 * Looked up in initView and toggled only by getDatas, never by loadMoreDatas.
	 */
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
		// pageNextComplete runs before the add-card screen is opened, and the method still returns
		// false.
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
		// Reloads only while the shared card-update flag is set; getDatas clears it, so coming
		// back without a change does not refetch.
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
		// Mode 2 with a refresh listener, unlike the new-card list, which uses mode 1 and no
		// listener; the listener reloads via list(false).
		mCardAdpter = new CardAdpter(getActivity(),mImageLoaderHm, 2);
		mCardAdpter.setRefreshListener(new CardAdpter.Refresh() {
			@Override
			public void onRefresh() {
				list(false);
			}
		});
		return mCardAdpter;
	}
	@Override
	protected void itemClick(int arg2) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailCardFragment.class.getName());
		// Passes the id of the card at the tapped position, so the detail screen opens for exactly
		// that row.
		i.putExtra("id", mCardAdpter.getItem(arg2).id);
		getActivity().startActivity(i);
	}
	
	/* (non-Javadoc)
	 * @see com.rl.ls.fragment.AbsListFragment#getNetRequest(int)
	 */
	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// Requests page pageNum with 10 items, keyed by the id from UtilsGetSbid and the logged-in
		// user's id.
		return MyNetRequestConfig.cardMyList(getActivity(),UtilsGetSbid.getSbId(getActivity()),AccountShare.getUserBean(getActivity()).id,pageNum,10);
	}
	/* (non-Javadoc)
	 * @see com.rl.ls.fragment.AbsListFragment#getDatas(java.lang.String)
	 */
	@Override
	protected void getDatas(String json) throws JSONException {
		Log.e("--->", json);
		CardBean d = CardBean.parseMyListJson(json);
		mCardAdpter.setData(d.items);
		// Cleared as soon as a response is parsed, so the next onResume does not reload again.
		AppShare.setCardUpdate(getActivity(), false);
		// Counted after setData, e.g. 0 parsed items makes tipLay VISIBLE and 3 makes it GONE.
		if(mCardAdpter.getCount()==0){
			tipLay.setVisibility(View.VISIBLE);
		}else{
			tipLay.setVisibility(View.GONE);
		}
	}
	/* (non-Javadoc)
	 * @see com.rl.ls.fragment.AbsListFragment#loadMoreDatas(java.lang.String)
	 */
	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		CardBean d = CardBean.parseMyListJson(json);
		// Appends rather than replaces, and the tip visibility is left as getDatas set it.
		mCardAdpter.addData(d.items);
	}
	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// org.json throws JSONException if resultObj or totalCount is missing or totalCount is not
		// a number, and this method passes that up to its caller.
		JSONObject object = new JSONObject(json);
		object = object.getJSONObject("resultObj");
		int totalRecords = object.getInt("totalCount");
		return totalRecords;
	}
	
}
