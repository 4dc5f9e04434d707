/*
 * Base fragment for a paged list served by the MyNetApiConfig.HT endpoint, with a normal image
 * title bar. Subclasses give the adapter, the per-page request and the parsing of list and
 * total-count JSON. Loading starts in init with page 1 tagged "init"; a pull on the RefreshList
 * resends page 1 tagged "refresh", and the LoadMoreView footer asks for page mPage tagged
 * "loadmore". onNetEnd dispatches on the tag, keeps mPage in step and decides through
 * checkLoadMore whether more pages can be requested.
 */
package com.rl.ls.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.fwrestnet.RestSyncTask;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.view.RefreshList;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.LoadMoreView;

import org.json.JSONException;

public abstract class AbsListHtFragment extends AbsTitleNetFragment{
	protected RefreshList list;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_normal_fragment;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}
	/**
	 * Footer view; as the scroll listener it detects the end of the list and calls onMore.
	 */
	protected LoadMoreView mLoadMoreView;
	private BaseAdapter mAdpter;
	/**
	 * Page for the next load more; 2 after a good init or refresh, then +1 per good load more, so
	 * after init and one load more it is 3.
	 */
	private int mPage = 1 ;
	@Override
	protected void initView(View root) {
		list = ((RefreshList) root.findViewById(R.id.listView1));
		list.setRefreshListListener(new RefreshList.IRefreshListViewListener() {
			
			@Override
			public void onRefresh() {
				list(true);
		
			}
		});
		mLoadMoreView = new LoadMoreView(getActivity());
		// Added with the one-argument form, so the footer is a clickable row; the check in
		// onItemClick drops taps on it.
		list.addFooterView(mLoadMoreView);
		list.setOnScrollListener(mLoadMoreView);
		// Held so checkLoadMore can read the current item count.
		mAdpter=getBaseAdapter();
		list.setAdapter(mAdpter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Removes header rows from the position; e.g. with one header, position 1 is
				// adapter item 0.
				int i = position - list.getHeaderViewsCount();
				// An index at or past the adapter count is the footer row, so no item is opened.
				if (i >= mAdpter.getCount()) {
					return;
				}
				AbsListHtFragment.this.itemClick(i);
			}
		});
		mLoadMoreView.setOnMoreListener(new LoadMoreView.OnMoreListener() {
			@Override
			public boolean onMore(AbsListView view) {
				// Uses mPage as it stands; it is only advanced when a load-more response parses.
				RestSyncTask r = RestNetCallHelper.callNet(getActivity(),
						MyNetApiConfig.HT,
						getNetRequest(mPage), "loadmore",
						AbsListHtFragment.this, false, true);
				// Tells the footer whether callNet returned a task.
				return (r != null);
			}
		});
	}
	protected abstract BaseAdapter getBaseAdapter();
	
	protected abstract void itemClick(int i);
	@Override
	protected void init(Bundle savedInstanceState) {
		list(false);
		super.init(savedInstanceState);
	}
	/**
	 * Both modes fetch page 1: true is a pull-to-refresh with tag "refresh", false is a first load
	 * with tag "init".
	 */
	protected void list(boolean b) {
		if(b){
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.HT,
					getNetRequest(1), "refresh",
					this,false,true);
		}else{
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.HT,
					getNetRequest(1), "init",
					this);
		}
	}
	@Override
	public void onNetEnd(String tag, int netcode, NetResponse result) {
		// netcode 1 is the only success; other codes and parse errors call refreshFail, and
		// stopRefresh then hides the header either way.
		if("refresh".equals(tag)){
			if(1==netcode){
				try {
					String json = result.body.toString();
					getDatas(json);
					list.refreshOk();
					mPage=2;
					checkLoadMore(json);
				} catch (JSONException e) {
					list.refreshFail();
				}
			}else{
				list.refreshFail();
			}
			stopRefresh();
		}else if("init".equals(tag)){
			// Failed parsing shows a toast; non-success codes get no handling here beyond
			// super.onNetEnd.
			if (1 == netcode) {
				try {
					String json = result.body.toString();
					getDatas(json);
					mPage=2;
					checkLoadMore(json);
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("获取数据失败");
					e.printStackTrace();
				}
			}
		}else if("loadmore".equals(tag)){
			// Footer loading ends first, whatever the result.
			mLoadMoreView.end();
			if (1 == netcode) {
				try {
					String json = result.body.toString();
					loadMoreDatas(json);
					mPage+=1;
					checkLoadMore(json);
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("数据加载失败");
					e.printStackTrace();
				}
			}
		}
		// Every tag, handled or not, reaches the base class.
		super.onNetEnd(tag, netcode, result);
	}
	/**
	 * Enables paging only if 0 < item count < total records, e.g. 20 of 35 keeps it on, 35 of 35
	 * turns it off; parse errors propagate to onNetEnd.
	 */
	protected void checkLoadMore(String json) throws JSONException {
		int records = getTotalRecords(json);
		if(mAdpter.getCount()>0&&mAdpter.getCount()<records){
			mLoadMoreView.setMoreAble(true);
		}else{
			mLoadMoreView.setMoreAble(false);
		}
	}
	/**
	 * Returns the total number of records reported in a response.
	 */
	protected abstract int getTotalRecords(String json) throws JSONException;

	/**
	 * Adds a load-more page's items to the adapter.
	 */
	protected abstract void loadMoreDatas(String json) throws JSONException;
	
	/**
	 * Sets the adapter's data from a first-page response.
	 */
	protected abstract void getDatas(String json) throws JSONException;
	
	/**
	 * Creates the request for the given page, with 1 as the first page.
	 */
	protected abstract NetRequest getNetRequest(int page);
	
	/**
	 * Hides the refresh header about 500 ms later: the wait runs off the main thread and
	 * list.stopRefresh runs in onPostExecute on the main thread.
	 */
	private void stopRefresh() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				list.stopRefresh();
			}
		}
		.execute();
	
	}
}
