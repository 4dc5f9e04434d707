/*
 * Lists all of the user's orders page by page under the title "我的订单" (my orders). initView builds
 * the image loader, adapter and list, and init then adds the load-more footer and requests page 1
 * through Order.alllist; init uses list, so initView must run first. Scrolling to the footer calls
 * onMore, which requests the next page and appends it, while the footer's more-able flag, set from
 * each response size, decides whether another page is fetched.
 */
package com.rl.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormenix.core.share.models.Order;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.EntityInfo;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.AllOrderListAdapter;
import com.rl.views.RlLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllOrderListAct extends AbsTitleNetFragmentAct
		implements AdapterView.OnItemClickListener, RlLoadMoreView.OnMoreListener {
	private ListView list;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	private AllOrderListAdapter mOrderListAdapter;
	private RlLoadMoreView mLoadMoreView;

	/**
	 * 1-based page number, advanced only by onMore just before each further request; PAGE_LIMIT is
	 * both the page size asked for and the threshold for expecting more rows.
	 */
	private int page = 1;
	private int PAGE_LIMIT = 20;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的订单");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_order_list;
	}

	@Override
	protected void onDestroy() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);
		mOrderListAdapter = new AllOrderListAdapter(this, mImageLoaderHm);
		list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mOrderListAdapter);

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		mLoadMoreView.setOnMoreListener(this);
		list.addFooterView(mLoadMoreView);
		list.setOnScrollListener(mLoadMoreView);
		// The footer starts idle and not more-able, so no load-more request can start before page
		// 1 arrives.
		mLoadMoreView.end();
		mLoadMoreView.setMoreAble(false);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page + "");
		map.put("pageLimit", PAGE_LIMIT + "");
		showProgress();
		Order order = FACTORY.getOrder(this);
		order.alllist(getResources(), map, new Order.alllistHandler() {
			@Override
			public void onSuccees(ArrayList<EntityInfo> eilist) {
				// A full page hints at more rows: 20 results enable loading more, while 7 leave
				// the footer disabled; an error only closes the progress and keeps it disabled.
				if (eilist.size() < PAGE_LIMIT) {
					mOrderListAdapter.setDatas(eilist);
				} else {
					mOrderListAdapter.setDatas(eilist);
					mLoadMoreView.setMoreAble(true);
				}
				closeProgress();
			}

			@Override
			public void onError(String msg) {
				closeProgress();
			}
		});
	}

	void listOrders() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	@Override
	public boolean onMore(AbsListView view) {// 加载更多
		// The guard drops scroll triggers while a request is in flight or after a short or failed
		// page, so no page is requested twice at once.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			mLoadMoreView.loading();
			page = page + 1;
			Order order = FACTORY.getOrder(this);
			// The map is built after page is incremented, so the first accepted onMore sends page
			// 2.
			order.alllist(getResources(), new HashMap<String, Object>() {
				{
					put("page", page + "");
					put("pageLimit", PAGE_LIMIT + "");
				}
			}, new Order.alllistHandler() {
				@Override
				public void onSuccees(ArrayList<EntityInfo> eilist) {
					mLoadMoreView.end();
					mOrderListAdapter.addDatas(eilist);
					if (eilist.size() < PAGE_LIMIT) {
						mLoadMoreView.setMoreAble(false);
					} else {
						mLoadMoreView.setMoreAble(true);
					}
				}

				@Override
				public void onError(String msg) {
					mLoadMoreView.end();
					// 加载失败
					mLoadMoreView.setMoreAble(false);
				}
			});

		}
		return false;
	}
}
