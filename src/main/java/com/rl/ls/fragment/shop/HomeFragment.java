/*
 * Builds the shop home screen: an auto-advancing banner pager, a strip of up to two group entries,
 * and a two-column goods grid that pages with pull-down and pull-up. It fills these views from
 * three network calls tagged "getImgTopEC", "ECGroupList" and "ECHomeList". onNetEnd sorts each
 * response by its flag string and response code, parses the JSON into bean objects and updates the
 * views. pageNum holds the goods page last asked for: pull-up raises it before the request, and
 * onNetEnd lowers it again when that page fails or comes back empty, so the next pull-up asks for
 * the same page again. The banner auto-scroll is a Handler message with what 0 that reschedules
 * itself every 2000 ms; touch, paging drags, onPause and onDestroy cancel it.
 */
package com.rl.ls.fragment.shop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.XCRoundRectImageView;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;
import com.rl.views.RlRefreshList;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler delivers the banner ticks to handleMessage.
 * RlRefreshList.IRefreshListViewListener supplies onRefresh.
 */
public class HomeFragment extends AbsTitleNetFragment implements
		View.OnClickListener, RlRefreshList.IRefreshListViewListener, Handler.Callback {

	private PullToRefreshHeadGridView hg;
	private GAdapter gAdapter;
	private ViewPager mViewPager;
	private RlPageIndicatorView mPageIndicatorView;
	private LinearLayout ll_head2, ll_part01, ll_part02;
	private TextView txt_name, txt_title, txt_name0, txt_title0, btn_tg01,
			btn_tg02;
	private XCRoundRectImageView img_01, img_02;
	private String id_01, id_02;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * Built with this fragment as its callback. Only message what 0 is ever posted to it, by
	 * nextScroll, so removeMessages(0) cancels every pending banner tick.
	 */
	private final Handler mHandler = new Handler(this);

	/**
	 * Moves the banner one page forward and wraps from the last page to the first. For example,
	 * with count 3 and current item 2, p becomes 3, equals count and resets to 0. It then
	 * schedules the next tick. With fewer than two pages it returns without rescheduling, so the
	 * ticking stops until nextScroll runs again.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null || adapter.getCount() < 2) {
			return true;
		}
		int count = adapter.getCount();
		int p = mViewPager.getCurrentItem() + 1;
		if (p == count) {
			p = 0;
		}
		mViewPager.setCurrentItem(p, true);
		nextScroll();
		return false;
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_ec;
	}

	@Override
	protected int getBodyView() {
		return R.layout.tab4_home;
	}

	@Override
	protected int getTitleBarType() {
		return 4;
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	/**
	 * Opens the shopping cart only when the stored user bean has an id. Otherwise it shows a login
	 * prompt toast. It returns false in both cases.
	 */
	@Override
	protected boolean onPageNext() {
		String id = AccountShare.getUserBean(getActivity()).id;
		if (id != null) {
			Model.startAct(getActivity(), ShoppingCarAct.class);
		} else
			ToastManager.getInstance(getActivity()).showText("请您先登录");
		return false;
	}

	/**
	 * Sends the banner, group and goods page 1 requests. Their results come back later through
	 * onNetEnd, tagged by the flag strings.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		initData();
		getHomeList(1);

		super.init(savedInstanceState);
	}

	private void initData() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.getImgTopEC(getActivity()), "getImgTopEC",
				HomeFragment.this);

		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECGroupList(getActivity(), 1, 2, "3"),
				"ECGroupList", HomeFragment.this);
	}

	/**
	 * Starts at 1 because init asks for page 1. It can fall to 0 when a pull-down reload of page 1
	 * fails; the next pull-up then asks for page 1 again.
	 */
	private int pageNum = 1;

	/**
	 * Asks for goods page p. The response is tagged "ECHomeList" and is appended to the grid in
	 * onNetEnd.
	 */
	private void getHomeList(int p) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECHomeList(getActivity(), p, 6),
				"ECHomeList", HomeFragment.this);
	}

	/**
	 * Inflates three header layouts and adds them to the grid in this order: banner pager, group
	 * strip, section title. It then wires the click, refresh and touch listeners.
	 */
	@Override
	protected void initView(View v) {
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View layoutHead = mInflater.inflate(R.layout.home_head, null);
		View layoutHead2 = mInflater.inflate(R.layout.home_head2, null);
		View layoutHead3 = mInflater.inflate(R.layout.title_ec_first, null);
		ll_head2 = ((LinearLayout) layoutHead2.findViewById(R.id.ll_head2));
		ll_part01 = ((LinearLayout) layoutHead2.findViewById(R.id.ll_part01));
		ll_part02 = ((LinearLayout) layoutHead2.findViewById(R.id.ll_part02));
		txt_name = ((TextView) layoutHead2.findViewById(R.id.txt_name));
		txt_title = ((TextView) layoutHead2.findViewById(R.id.txt_title));
		txt_name0 = ((TextView) layoutHead2.findViewById(R.id.txt_name0));
		txt_title0 = ((TextView) layoutHead2.findViewById(R.id.txt_title0));
		btn_tg01 = ((TextView) layoutHead2.findViewById(R.id.btn_tg01));
		btn_tg02 = ((TextView) layoutHead2.findViewById(R.id.btn_tg02));
		img_01 = ((XCRoundRectImageView) layoutHead2.findViewById(R.id.img_01));
		img_02 = ((XCRoundRectImageView) layoutHead2.findViewById(R.id.img_02));
		ll_head2.setOnClickListener(this);
		btn_tg01.setOnClickListener(this);
		btn_tg02.setOnClickListener(this);
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mViewPager = (ViewPager) layoutHead.findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) layoutHead
				.findViewById(R.id.pageIndicatorView);

		hg = (PullToRefreshHeadGridView) v.findViewById(R.id.list_goods);
		// BOTH turns on pull-down and pull-up, which are handled by the OnRefreshListener2 below.
		hg.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置GridView的headView
		HeaderGridView lv = hg.getRefreshableView();
		lv.addHeaderView(layoutHead);
		lv.addHeaderView(layoutHead2);
		lv.addHeaderView(layoutHead3);
		lv.setNumColumns(2);
		gAdapter = new GAdapter(getActivity(), mImageLoaderHm);
		hg.setAdapter(gAdapter);
		// 设置监听器
		hg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// This task only ends the pull animation after about a second. It does not wait
				// for the network responses, which arrive on their own.
				new GetDataTask().execute();
				// Pull-down resets paging, clears the grid and re-requests goods page 1, the banner
				// and groups.
				pageNum = 1;
				gAdapter.clear();
				getHomeList(1);

				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// The page number goes up before the request. onNetEnd takes it back down if the
				// page is empty or fails.
				new GetDataTask().execute();
				pageNum = pageNum + 1;
				getHomeList(pageNum);
			}
		});
		// The adapter gets the imageList field itself. Banner responses later refill that same
		// list object in place and then notify this adapter.
		mViewPagerAdpter = new ViewPagerAdpter(imageList, getActivity());
		mViewPager.setAdapter(mViewPagerAdpter);
		v.findViewById(R.id.search).setOnClickListener(this);
		v.findViewById(R.id.classfy).setOnClickListener(this);
		// DOWN and MOVE cancel the pending tick while the user holds the banner. Any other action,
		// such as UP or CANCEL, restarts the 2 s countdown. It returns false so the pager still
		// handles the swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					stopScroll();
					break;

				default:
					nextScroll();
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Sleeps 1000 ms on a background thread. Then, back on the UI thread, it notifies the grid
	 * adapter and ends the pull-to-refresh indicator. An interrupt only shortens the wait.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			gAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			hg.onRefreshComplete();
		}
	}

	private ViewPagerAdpter mViewPagerAdpter;
	private final ArrayList<View> imageList = new ArrayList<View>();

	/**
	 * Each block below matches one flag, and only response code 1 is parsed. A non-1 "ECHomeList"
	 * response still rolls back pageNum.
	 */
	@Override
	public void onNetEnd(String flag, int responseCode,
			NetResponse mResultBuffer) {
		super.onNetEnd(flag, responseCode, mResultBuffer);
		if ("getImgTopEC".equals(flag) && 1 == responseCode) {
			JSONObject j;
			// The body is parsed twice: here to read "flag" and "msg", and again inside the bean
			// parser.
			String jsonString = mResultBuffer.body.toString();
			try {
				j = new JSONObject(jsonString);
				int f = j.getInt("flag");
				if (f == 1) {
					// This local list hides the field of the same name. It is built completely and
					// then copied into the field, after the indicator count is set.
					ArrayList<View> imageList = new ArrayList<View>();
					LayoutInflater mInflater = getActivity()
							.getLayoutInflater();
					ImgTopEcBean imgTopEC = ImgTopEcBean
							.parseListJson(jsonString);
					for (int i = 0; i < imgTopEC.items.size(); i++) {
						View layout = mInflater.inflate(
								R.layout.list_item_home_page, null);
						ImageView mImg = (ImageView) layout
								.findViewById(R.id.page);
						String s = imgTopEC.items.get(i).gUrl;
						// A null URL leaves the inflated image as it is. If DisplayImage returns
						// false, the default banner drawable is shown.
						if (s != null) {
							if (!mImageLoaderHm.DisplayImage(s, mImg, false)) {
								final int res = R.drawable.banner_normal;
								mImg.setImageResource(res);
							}
						}
						// Storing the bean as the tag lets the click listener read the id of the
						// page that was tapped, so no index is needed.
						layout.setTag(imgTopEC.items.get(i));
						layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ImgTopEcBean.Item item = (ImgTopEcBean.Item) v.getTag();
								String id = item.id;
								Intent i = new Intent();
								i.setClass(getActivity(), GoodsInfoAct.class);
								i.putExtra("id", id);
								getActivity().startActivity(i);
							}
						});
						imageList.add(layout);
					}
					// On each successful load, the dot count follows the number of pages, a new
					// page-change listener replaces the old one, and auto-scroll restarts.
					mPageIndicatorView.setCount(imageList.size());
					this.imageList.clear();
					this.imageList.addAll(imageList);
					mViewPagerAdpter.notifyDataSetChanged();
					mViewPager
							.setOnPageChangeListener(new MyOnPageChangeListenerOne());
					nextScroll();
				} else {
					ToastManager.getInstance(getActivity()).showText(
							j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ("ECHomeList".equals(flag) && 1 == responseCode) {
			JSONObject j;
			String jsonString = mResultBuffer.body.toString();
			try {
				j = new JSONObject(jsonString);
				int f = j.getInt("flag");
				if (f == 1) {
					HomeListEcBean homeListEc = HomeListEcBean
							.parseListJson(jsonString);
					ArrayList<HomeListEcBean.Item> items = homeListEc.items;
					// Items are appended even when the list is empty. An empty page means the end
					// of the data: a toast is shown and pageNum is taken back. For example, an
					// empty page 3 leaves pageNum at 2, so the next pull-up asks for 3 again.
					gAdapter.addData(items);
					if (items.size() == 0) {
						ToastManager.getInstance(getActivity()).showText(
								"Duang~~~已经到底啦");
						pageNum--;
					}
					LogTracker.traceE("页数==" + pageNum);
				} else {
					ToastManager.getInstance(getActivity()).showText(
							j.getString("msg"));
					pageNum--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pageNum--;
			}
		}

		if ("ECHomeList".equals(flag) && 1 != responseCode) {
			pageNum--;
		}

		if ("ECGroupList".equals(flag) && 1 == responseCode) {
			JSONObject j;
			String jsonString = mResultBuffer.body.toString();
			try {
				j = new JSONObject(jsonString);
				int f = j.getInt("flag");
				if (f == 1) {
					EcGroupBean ecGroup = EcGroupBean.parseListJson(jsonString);
					ArrayList<EcGroupBean.Item> itemList = ecGroup.items;

					// The count is capped at 2. Zero groups hide the strip, one shows only the
					// first slot, and two or more fill both slots; any further groups are ignored.
					int count = itemList.size();
					switch (count > 2 ? 2 : count) {
					case 0:
						ll_head2.setVisibility(View.GONE);
						break;
					case 1:
						ll_head2.setVisibility(View.VISIBLE);
						ll_part01.setVisibility(View.VISIBLE);
						ll_part02.setVisibility(View.GONE);
						// Kept for the img_01 click, which opens goods detail with this id. It
						// stays null until a group response arrives.
						id_01 = itemList.get(0).id;
						String mn = itemList.get(0).name;
						String mt = itemList.get(0).title;
						txt_name.setText(mn);
						// An empty or missing title falls back to a fixed slogan so the slot never
						// shows blank text.
						if (StringUtils.isNotEmpty(mt))
							txt_title.setText(mt);
						else
							txt_title.setText("新品及时送 好货齐分享");
						String url01 = itemList.get(0).gUrl;
						// Here an empty URL is skipped, and a failed display falls back to the
						// pic_no02 placeholder.
						if (StringUtils.isNotEmpty(url01)) {
							if (!mImageLoaderHm.DisplayImage(url01, img_01, false)) {
								final int res = R.drawable.pic_no02;
								img_01.setImageResource(res);
							}
						}
						break;
					case 2:
						ll_head2.setVisibility(View.VISIBLE);
						ll_part01.setVisibility(View.VISIBLE);
						ll_part02.setVisibility(View.VISIBLE);
						id_01 = itemList.get(0).id;
						String mn01 = itemList.get(0).name;
						String mt01 = itemList.get(0).title;
						txt_name.setText(mn01);
						if (StringUtils.isNotEmpty(mt01))
							txt_title.setText(mt01);
						else
							txt_title.setText("新品及时送 好货齐分享");
						String url1 = itemList.get(0).gUrl;
						if (url1 != null) {
							if (!mImageLoaderHm.DisplayImage(url1, img_01, false)) {
								final int res = R.drawable.pic_no02;
								img_01.setImageResource(res);
							}
						}
						// The second group fills the second slot and id_02, which the img_02 click
						// uses.
						id_02 = itemList.get(1).id;
						String mn02 = itemList.get(1).name;
						String mt02 = itemList.get(1).title;
						txt_name0.setText(mn02);
						if (StringUtils.isNotEmpty(mt02))
							txt_title0.setText(mt02);
						else
							txt_title0.setText("好货齐分享 快来抢购吧");
						String url2 = itemList.get(1).gUrl;
						if (url2 != null) {
							if (!mImageLoaderHm.DisplayImage(url2, img_02, false)) {
								final int res = R.drawable.pic_no02;
								img_02.setImageResource(res);
							}
						}
						break;

					default:
						break;
					}
				} else {
					ToastManager.getInstance(getActivity()).showText(
							j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both group buttons open the same StubActivity, which is told which fragment to host by its
	 * class name. The image taps open goods detail with the stored group ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent i = new Intent(getActivity(), SearchAct.class);
			startActivity(i);
			break;
		case R.id.classfy:
			Intent i1 = new Intent(getActivity(), MyClassfyAct.class);
			startActivity(i1);
			break;
		case R.id.btn_tg01:
			Intent i21 = new Intent(getActivity(),
					StubActivity.class);
			i21.putExtra("fragment", ListEcGroupFragment.class.getName());
			startActivity(i21);
			break;
		case R.id.img_01:
			Intent intent = new Intent();
			intent.setClass(getActivity(), GoodsInfoAct.class);
			intent.putExtra("id", id_01);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_tg02:
			Intent i2 = new Intent(getActivity(),
					StubActivity.class);
			i2.putExtra("fragment", ListEcGroupFragment.class.getName());
			startActivity(i2);
			break;
		case R.id.img_02:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), GoodsInfoAct.class);
			intent1.putExtra("id", id_02);
			getActivity().startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Called through the RlRefreshList listener. It empties the grid and asks for page 1 again,
	 * passing 10 where getHomeList passes 6.
	 */
	@Override
	public void onRefresh() {
		gAdapter.clear();
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECHomeList(getActivity(), 1, 10),
				"ECHomeList", HomeFragment.this);
	}

	/**
	 * Keeps the indicator dot on the selected page and pauses auto-scroll while the pager is being
	 * dragged or settling.
	 */
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			mPageIndicatorView.setPosition(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 圆点指示器开始滑动时不计算时间，等滑动停止了，开始计时recall
			Log.i("byron", "" + state);
			if (state == 0) {// 空闲
				nextScroll();
			} else {
				stopScroll();
			}
		}
	}

	/**
	 * Removing the pending message first keeps at most one tick queued. Repeated calls from touch,
	 * idle state and handleMessage therefore restart the 2 s countdown instead of stacking faster
	 * advances.
	 */
	private void nextScroll() {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	private void stopScroll() {
		mHandler.removeMessages(0);
	}

	/**
	 * Stops the image loader and cancels the pending tick, so that handleMessage does not run
	 * after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		stopScroll();
		super.onDestroy();
	}

	/**
	 * Restarts the banner countdown each time the fragment becomes visible. onPause below cancels
	 * it.
	 */
	@Override
	public void onResume() {
		nextScroll();
		super.onResume();
	}

	@Override
	public void onPause() {
		stopScroll();
		super.onPause();
	}
}
