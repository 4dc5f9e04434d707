/*
 * Base for paged list screens where the first load and pull-to-refresh go to MyNetApiConfig.EC and
 * load more goes to MyNetApiConfig.DB. initView builds the refreshable list, footer and subclass
 * adapter. Each reply comes back to onNetEnd tagged "init", "refresh" or "loadmore". The tag
 * selects getDatas or loadMoreDatas, sets or advances mPage, and checkLoadMore switches the footer
 * on or off. Subclasses provide the page request, item click handling, adapter, parsers and total
 * record count.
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

public abstract class AbsListDbNewFragment extends AbsTitleNetFragment {
	/**
	 * Page sent by the next load more; it becomes 2 once page 1 arrives and grows by one per
	 * parsed load-more reply.
	 */
	private int mPage = 1;
	protected RefreshList list;
	protected LoadMoreView mLoadMoreView;
	private BaseAdapter mAdpter;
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

	@Override
	protected void initView(View v) {
		list = (RefreshList) v.findViewById(R.id.listView1);
		list.setRefreshListListener(new RefreshList.IRefreshListViewListener() {
			@Override
			public void onRefresh() {
				list(true);
			}
		});
		mLoadMoreView = new LoadMoreView(getActivity());
		list.addFooterView(mLoadMoreView);
		list.setOnScrollListener(mLoadMoreView);
		mAdpter = getBaseAdapter();
		list.setAdapter(mAdpter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the header count gives a zero-based data index; one header turns
				// list position 1 into 0.
				position = position - list.getHeaderViewsCount();
				itemClick(position);
			}
		});
		mLoadMoreView.setOnMoreListener(new LoadMoreView.OnMoreListener() {
			@Override
			public boolean onMore(AbsListView view) {
				RestSyncTask r = RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB, getNetRequest(mPage), "loadmore", AbsListDbNewFragment.this, false, true);
				// The boolean reports to LoadMoreView whether callNet returned a task.
				return r != null;
			}
		});
	}
	
	/** 获取网络请求 */
	protected abstract NetRequest getNetRequest(int page);
	/** 列表项点击，position 已减去头部数量 */
	protected abstract void itemClick(int position);
	/** 获取适配器 */
	protected abstract BaseAdapter getBaseAdapter();
	/** 获取listItems */
	protected abstract void getDatas(String json) throws JSONException;
	/** 加载更多，获取listItems */
	protected abstract void loadMoreDatas(String json) throws JSONException;
	/** 获取总记录数 */
	protected abstract int getTotalRecords(String json) throws JSONException;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Page 1 is asked for before the superclass init runs, without the false, true flags used
		// by refresh and load more.
		list(false);
		super.init(savedInstanceState);
	}

	protected void list(boolean isRefresh) {
		if (isRefresh) {
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC, getNetRequest(1), "refresh", AbsListDbNewFragment.this, false, true);
		} else {
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC, getNetRequest(1), "init", AbsListDbNewFragment.this);
		}
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("refresh".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					getDatas(json);
					list.refreshOk();
					// A fresh page 1 replaces the items, so the following load more targets page
					// 2.
					mPage = 2;
					checkLoadMore(json);
				} catch (JSONException e) {
					list.refreshFail();
				}
			} else {
				list.refreshFail();
			}
			// Called for every refresh outcome, so the pull header is closed even after an error.
			stopRefresh();
		} else if ("init".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					getDatas(json);
					mPage = 2;
					checkLoadMore(json);
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("获取数据失败");
					e.printStackTrace();
				}
			}
		} else if ("loadmore".equals(id)) {
			// The footer is released first, whatever the reply type or parse result.
			mLoadMoreView.end();
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					loadMoreDatas(json);
					// Incremented only after loadMoreDatas succeeds; a failed request retries the
					// same page.
					mPage++;
					checkLoadMore(json);
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("数据加载失败");
					e.printStackTrace();
				}
			}
		}
		// Every tag is also passed to the superclass handler once list state is updated.
		super.onNetEnd(id, type, netResponse);
	}

	protected void checkLoadMore(String json) throws JSONException {
		int pageCount = getTotalRecords(json);
		// Enables the footer only while some rows are shown and fewer than the total: 10 of 30
		// enables it, 0 of 30 or 30 of 30 disables it.
		if (mAdpter.getCount() > 0 && mAdpter.getCount() < pageCount) {
			mLoadMoreView.setMoreAble(true);
		} else {
			mLoadMoreView.setMoreAble(false);
		}
	}

	private void stopRefresh() {
		// stopRefresh is delayed by 500 ms: the sleep runs off the UI thread and onPostExecute
		// closes the header on it.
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
		}.execute();
	}
}
