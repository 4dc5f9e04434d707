/*
 * Shows one status-filtered order list, chosen by the int intent extra "command": 0 pending
 * payment, 1 pending shipment, 2 pending receipt. initTitle reads it into type, sets the title and
 * calls listOrders, which adds the load-more footer and fetches page 1 through the matching Order
 * query; it uses list and the adapter, so initView must run before initTitle. onMore later pages
 * with the same query, picked again from type, and appends rows. Any other type sets no title,
 * sends no request and adds no footer, leaving mLoadMoreView null.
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
import com.rl.ui.adpter.OrderListAdapter;
import com.rl.views.RlLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表
 * intent type   不同状态订单  type:0  待付款
 *															type:1  待发货
 * 															type:2  待收货
 *
 */
public class OrderListAct extends AbsTitleNetFragmentAct
		implements AdapterView.OnItemClickListener, RlLoadMoreView.OnMoreListener {
	/**
	 * Key of the int extra read in initTitle; when it is missing, type defaults to 0, the
	 * pending-payment list.
	 */
	public static final String EXTRA_KEY_COMMAND = "command";

	private ListView list;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	private OrderListAdapter mOrderListAdapter;
	private RlLoadMoreView mLoadMoreView;

	/**
	 * 1-based page shared by all three queries, advanced by each accepted onMore before its
	 * request; PAGE_LIMIT is both the size asked for and the threshold for expecting more rows.
	 */
	private int page = 1;
	private int PAGE_LIMIT = 20;
	private int type;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		// type is read once here and later decides in onMore which query continues the paging, so
		// first and later pages always come from the same Order method.
		type = getIntent().getIntExtra(EXTRA_KEY_COMMAND, 0);
		switch (type) {
		case 0:
			// 待付款
			setTitleText("待付款");
			listOrders(type);
			break;
		case 1:
			// 待发货
			setTitleText("待发货");
			listOrders(type);
			break;
		case 2:
			// 待收货
			setTitleText("待收货");
			listOrders(type);
			break;
		}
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
		mOrderListAdapter = new OrderListAdapter(this, mImageLoaderHm);
		list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mOrderListAdapter);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		
	}

	/**
	 * The three cases differ only in the Order method and handler interface used: listOrders,
	 * listOrderSend or listOrderRecive. Each inflates a fresh footer, makes it the list's footer
	 * and scroll listener, and leaves it idle and not more-able so no load-more can start before
	 * page 1 returns.
	 */
	public void listOrders(int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The progress is shown before the switch, and only the handlers of cases 0–2 close it.
		showProgress("加载中");
		Order order = FACTORY.getOrder(this);
		switch (type) {
		case 0:
			mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(
					R.layout.list_footer, null);
			mLoadMoreView.setOnMoreListener(this);
			list.addFooterView(mLoadMoreView);
			list.setOnScrollListener(mLoadMoreView);
			mLoadMoreView.end();
			mLoadMoreView.setMoreAble(false);

			map.put("page", page + "");
			map.put("pageLimit", PAGE_LIMIT + "");
			order.listOrders(getResources(), map, new Order.ListOrderHandler() {
				@Override
				public void onSuccees(ArrayList<EntityInfo> eilist) {
					// A full page hints at more rows: 20 results enable the footer, while 7 keep
					// it disabled, so onMore never fetches.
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
					// On error the progress closes and the footer stays not more-able, so the list
					// cannot page further.
					closeProgress();
				}
			});
			break;
		case 1:
			mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(
					R.layout.list_footer, null);
			mLoadMoreView.setOnMoreListener(this);
			list.addFooterView(mLoadMoreView);
			list.setOnScrollListener(mLoadMoreView);
			mLoadMoreView.end();
			mLoadMoreView.setMoreAble(false);

			map.put("page", page + "");
			map.put("pageLimit", PAGE_LIMIT + "");
			order.listOrderSend(getResources(), map, new Order.ListOrderSendHandler() {
				@Override
				public void onSuccees(ArrayList<EntityInfo> eilist) {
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
			break;
		case 2:
			mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(
					R.layout.list_footer, null);
			mLoadMoreView.setOnMoreListener(this);
			list.addFooterView(mLoadMoreView);
			list.setOnScrollListener(mLoadMoreView);
			mLoadMoreView.end();
			mLoadMoreView.setMoreAble(false);

			map.put("page", page + "");
			map.put("pageLimit", PAGE_LIMIT + "");
			order.listOrderRecive(getResources(), map,
					new Order.ListOrderReciveHandler() {
						@Override
						public void onSuccees(ArrayList<EntityInfo> eilist) {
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
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

	@Override
	public boolean onMore(AbsListView view) {
		// 加载更多
		if (type == 0) {
			// The guard drops scroll triggers while a request is in flight or after a short or
			// failed page, so no page is requested twice at once.
			if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
				mLoadMoreView.loading();
				// page is incremented before the anonymous map's initializer reads it, so the
				// first accepted onMore sends page 2.
				page = page + 1;
				Order order = FACTORY.getOrder(this);
				order.listOrders(getResources(), new HashMap<String, Object>() {
					{
						put("page", page + "");
						put("pageLimit", PAGE_LIMIT + "");
					}
				}, new Order.ListOrderHandler() {
					@Override
					public void onSuccees(ArrayList<EntityInfo> eilist) {
						mLoadMoreView.end();
						mOrderListAdapter.addDatas(eilist);
						// Page 2 returning 20 rows keeps paging on; returning 5 appends them and
						// turns it off.
						if (eilist.size() < PAGE_LIMIT) {
							mLoadMoreView.setMoreAble(false);
						} else {
							mLoadMoreView.setMoreAble(true);
						}
					}

					@Override
					public void onError(String msg) {
						// A failed page turns paging off, while page keeps its incremented value.
						mLoadMoreView.end();
						// 加载失败
						mLoadMoreView.setMoreAble(false);
					}
				});
			}
		} else if (type == 1) {
			// Same flow as type 0, with listOrderSend for pending-shipment orders.
			if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
				mLoadMoreView.loading();
				page = page + 1;
				Order order = FACTORY.getOrder(this);
				order.listOrderSend(getResources(), new HashMap<String, Object>() {
					{
						put("page", page + "");
						put("pageLimit", PAGE_LIMIT + "");
					}
				}, new Order.ListOrderSendHandler() {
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
		} else if (type == 2) {
			// Same flow as type 0, with listOrderRecive for pending-receipt orders.
			if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
				mLoadMoreView.loading();
				page = page + 1;
				Order order = FACTORY.getOrder(this);
				order.listOrderRecive(getResources(), new HashMap<String, Object>() {
					{
						put("page", page + "");
						put("pageLimit", PAGE_LIMIT + "");
					}
				}, new Order.ListOrderReciveHandler() {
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
		}

		return true;
	}
}
