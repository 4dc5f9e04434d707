/*
 * Builds the home screen for the prize-draw section. It shows an auto-advancing banner carousel, a
 * scrolling ticker of recent winners and a two-column goods grid that can be sorted by four tabs
 * and paged by pulling. Three requests share one callback, onNetEnd, which tells them apart by tag
 * ("imgtop", "newlucky", "init" and "loademore"). Two Timers and a Handler drive the periodic
 * work. Timer threads only post messages, so the views are touched and requests are sent on the
 * main thread. The lifecycle methods cancel and rebuild these timers, and the carousel cycle,
 * whenever the fragment is shown or hidden.
 */
package com.rl.ls.fragment.duobao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.ImgTopBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.AutoVerticalScrollTextView;
import com.rl.ls.view.dialog.AlertDialog;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class DbMainFragment extends AbsTitleNetFragment implements OnClickListener, Callback {
	/**
	 * 轮播图
	 */
	// region ViewPager
	private final Handler mHandler = new Handler(this);
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private TextView areaTitle;
	private ViewPager mViewPager;
	private RlPageIndicatorView mPageIndicatorView;
	private ViewPagerAdpter mViewPagerAdpter;// 轮播图适配器
	// The adapter is given this list itself, so a banner refresh empties and refills it in place
	// instead of replacing it.
	private final ArrayList<View> imageList = new ArrayList<View>();// 轮播图视图集合
	private RadioGroup rg_main_tab;
	private RadioGroup rg_main_tab_top;
	private PullToRefreshHeadGridView gv_main;
	private DbMainAdapter dbMainAdapter;
	private DbLJGMView dbljgmView;
	private RadioButton rb_renqi;
	private FrameLayout fLayout;

	// One-based page of the goods list. Pull-down resets it to 1 and pull-up increments it before
	// asking for the next page.
	private int pageNum = 1;
	private int findId = 1;// 查询类别 1，人气；2，最新；3，进度；4，人次。
	private LinearLayout db_ll_xiaoxi;
	private AutoVerticalScrollTextView db_txt_xiaoxi;
	// Index into msgList of the ticker line being shown. The ticker timer increments it and the
	// ticker handler wraps it back to 0.
	private int number = 0;
	// One highlighted winner line per recent winner. It is rebuilt each time the recent-winner
	// request succeeds.
	private ArrayList<SpannableStringBuilder> msgList = new ArrayList<SpannableStringBuilder>();

	@Override
	public boolean handleMessage(Message msg) {
		PagerAdapter ad = mViewPager.getAdapter();
		if (ad == null || ad.getCount() < 2) {
			return true;
		}
		int count = ad.getCount();
		int i = mViewPager.getCurrentItem();
		i++;
		if (i == count) {
			i = 0;
		}
		mViewPager.setCurrentItem(i, true);
		nextScroll();
		return false;
	}

	private void nextScroll() {
		// Removing any pending message first keeps only one advance queued, so repeated calls
		// never speed up the carousel.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	private void stopScroll() {
		mHandler.removeMessages(0);
	}

	// endregion

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_db_main;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_main_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		getActivity().finish();
		return false;
	}

	@Override
	protected boolean onPageNext() {
		// Opening the personal center needs a session. Without one, a dialog is shown whose button
		// leads to the login page instead.
		String session = AccountShare.getSessionId(getActivity());
		if (StringUtils.isEmpty(session)) {
			new AlertDialog(getActivity()).builder().setMsg("请登录后操作~").setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Model.startNextAct(getActivity(), LoginFragment.class.getName());
				}
			}).show();
		} else {
			Model.startNextAct(getActivity(), DbMyCenterFragment.class.getName());
		}
		return false;
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initView(View v) {
		// The header holds the carousel, the entry icons, the ticker and the in-list sort tabs. It
		// is inflated with no parent because it is added below as the grid's header view.
		final View layoutHead = getActivity().getLayoutInflater().inflate(R.layout.db_head_main, null);
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		areaTitle = (TextView) layoutHead.findViewById(R.id.areaTitle);
		mViewPager = (ViewPager) layoutHead.findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) layoutHead.findViewById(R.id.pageIndicatorView);
		mViewPagerAdpter = new ViewPagerAdpter(imageList, getActivity());
		mViewPager.setAdapter(mViewPagerAdpter);
		// 手触碰到轮播图停止自动播放，松开后开始自动播放
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move events pause auto-advance while the finger is on the banner. Any
				// other action, such as up or cancel, restarts the 2-second countdown. Returning
				// false lets the pager still handle the swipe.
				if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
					nextScroll();
				} else {
					stopScroll();
				}
				return false;
			}
		});
		layoutHead.findViewById(R.id.iv_main_fenlei).setOnClickListener(this);
		layoutHead.findViewById(R.id.iv_main_shaidan).setOnClickListener(this);
		layoutHead.findViewById(R.id.iv_main_jiexiao).setOnClickListener(this);
		layoutHead.findViewById(R.id.iv_main_wenti).setOnClickListener(this);
		db_ll_xiaoxi = (LinearLayout) layoutHead.findViewById(R.id.db_ll_xiaoxi);
		db_txt_xiaoxi = (AutoVerticalScrollTextView) layoutHead.findViewById(R.id.db_txt_xiaoxi);
		v.findViewById(R.id.search).setOnClickListener(this);
		rg_main_tab = (RadioGroup) layoutHead.findViewById(R.id.rg_main_tab);
		rb_renqi = (RadioButton) layoutHead.findViewById(R.id.rb_renqi);
		// Floating copy of the sort tabs, kept outside the grid. It is shown once the header has
		// scrolled away.
		fLayout = (FrameLayout) v.findViewById(R.id.float_bar);
		rg_main_tab_top = (RadioGroup) fLayout.findViewById(R.id.rg_main_tab_top);
		dbljgmView = (DbLJGMView) v.findViewById(R.id.view_ljgm);
		gv_main = (PullToRefreshHeadGridView) v.findViewById(R.id.gv_main);
		gv_main.setMode(Mode.BOTH);
		HeaderGridView lv = gv_main.getRefreshableView();
		lv.addHeaderView(layoutHead);
		lv.setNumColumns(2);
		dbMainAdapter = new DbMainAdapter(getActivity(), mImageLoaderHm);
		gv_main.setAdapter(dbMainAdapter);
		gv_main.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the header row. Once the first visible item is at 1 or beyond, the
				// in-header tabs are off screen, so the floating bar takes their place.
				if (firstVisibleItem >= 1) {
					fLayout.setVisibility(View.VISIBLE);
				} else {
					fLayout.setVisibility(View.GONE);
				}
			}
		});
		gv_main.setOnRefreshListener(new OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// GetDataTask ends the refresh animation one second later, whether or not the page
				// request has answered by then.
				new GetDataTask().execute();
				pageNum = 1;
				initData(findId, pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				new GetDataTask().execute();
				// Incremented before the request, so the first pull-up asks for page 2.
				pageNum++;
				loadeMore(findId, pageNum);
			}

		});
		dbMainAdapter.setGMClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String session = AccountShare.getSessionId(getActivity());
				if (StringUtils.isEmpty(session)) {
					new AlertDialog(getActivity()).builder().setMsg("请登录后操作~").setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Model.startNextAct(getActivity(), LoginFragment.class.getName());
						}
					}).show();
				} else {
					// The adapter is expected to tag the clicked view with its goods item. The
					// stock shown is numb minus schedule of the first entry in qhs; for example
					// 100 minus 40 leaves 60.
					DbGoodsBean.Item dbGoodsBean = (DbGoodsBean.Item) view.getTag();
					dbljgmView.setInventoryNum(dbGoodsBean.qhs.get(0).numb - dbGoodsBean.qhs.get(0).schedule);
					dbljgmView.setPrice(dbGoodsBean.unitPrise);
					dbljgmView.setVisibility(View.VISIBLE);
					dbljgmView.setqhId(dbGoodsBean.qhs.get(0).id);
				}
			}
		});
	}

	// Starts the banner request and the recent-winner timer, then loads page 1 of the popularity
	// sort (findId 1). Both tab groups get the same listener logic. Each sets findId, resets
	// pageNum, clears the adapter and requests page 1 of the chosen sort.
	@Override
	protected void init(Bundle savedInstanceState) {
		// 请求数据
		getImgTop();
		// 最新揭晓定时器
		getNewLuckyTimer();
		rb_renqi.setChecked(true);
		initData(1, 1);
		rg_main_tab.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_renqi:
					pageNum = 1;
					findId = 1;
					dbMainAdapter.clear();
					initData(1, 1);
					break;
				case R.id.rb_zuixin:
					pageNum = 1;
					findId = 2;
					dbMainAdapter.clear();
					initData(2, 1);
					break;
				case R.id.rb_jindu:
					pageNum = 1;
					findId = 3;
					dbMainAdapter.clear();
					initData(3, 1);
					break;
				case R.id.rb_renci:
					pageNum = 1;
					findId = 4;
					dbMainAdapter.clear();
					initData(4, 1);
					break;
				}
			}
		});
		rg_main_tab_top.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_renqi_top:
					pageNum = 1;
					findId = 1;
					dbMainAdapter.clear();
					initData(1, 1);
					break;
				case R.id.rb_zuixin_top:
					pageNum = 1;
					findId = 2;
					dbMainAdapter.clear();
					initData(2, 1);
					break;
				case R.id.rb_jindu_top:
					pageNum = 1;
					findId = 3;
					dbMainAdapter.clear();
					initData(3, 1);
					break;
				case R.id.rb_renci_top:
					pageNum = 1;
					findId = 4;
					dbMainAdapter.clear();
					initData(4, 1);
					break;
				}
			}
		});
		// The parent's init is called only after the requests and listeners have been set up here.
		super.init(savedInstanceState);
	}

	/**
	 * 请求imgtop接口
	 */
	private void getImgTop() {
		// Goes through the common API config rather than the DB one. The answer comes back to
		// onNetEnd under the tag "imgtop".
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.getDBImgTop(getActivity()), "imgtop", this);
	}

	/**
	 * 请求newlucky接口
	 */
	private void getNewLucky() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB, MyNetRequestConfig.DBNewLuckyList(getActivity()), "newlucky", this);
	}

	/**
	 * 请求newlucky接口定时器
	 */

	private Timer timer01;

	// Fires immediately and then every 180000 ms (3 minutes). The timer thread only posts message
	// 1, so the request is made from the handler on the main thread.
	private void getNewLuckyTimer() {
		timer01 = new Timer();
		timer01.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000 * 60 * 3);
	}

	/**
	 * 最新揭晓滚动定时器
	 * 
	 * @param num
	 */
	private Timer timer02;

	// Cancels any running ticker timer before starting a new one, because a cancelled Timer cannot
	// be rescheduled. Every 3 seconds it posts message 199 and then advances number.
	private void sendMsgShow(int num) {
		if (timer02 != null) {
			timer02.cancel();
		}
		timer02 = new Timer();
		timer02.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(199);
				number++;
			}
		}, 0, 1000 * 3);
	}

	/**
	 * newlucky接口handler
	 */
	private final Handler handler = new Handler() {
		// Message 199 scrolls the ticker to the next line. If number has run past msgList, for
		// example 3 with 3 lines, it is reset to 0 before the lookup. Message 1 makes a fresh
		// recent-winner request.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 199:
				if (msg.what == 199) {
					db_txt_xiaoxi.next();
					if (number >= msgList.size()) {
						number = 0;
					}
					db_txt_xiaoxi.setText(msgList.get(number));
				}
				break;
			case 1:
				getNewLucky();
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		// Each entry opens StubActivity and passes the target fragment's class name in the
		// "fragment" extra.
		switch (v.getId()) {
		case R.id.search:// 搜索界面

			Intent s = new Intent(getActivity(), StubActivity.class);
			s.putExtra("fragment", ListDbSearchFragment.class.getName());
			getActivity().startActivity(s);
			break;
		case R.id.iv_main_fenlei:// 分类界面
			Intent fl = new Intent(getActivity(), StubActivity.class);
			fl.putExtra("fragment", DbFLFragment.class.getName());
			getActivity().startActivity(fl);
			break;
		case R.id.iv_main_shaidan:// 晒单界面
			Intent f2 = new Intent(getActivity(), StubActivity.class);
			f2.putExtra("fragment", ListDbShaiDanFragment.class.getName());
			getActivity().startActivity(f2);
			break;
		case R.id.iv_main_jiexiao:// 最新揭晓界面
			Intent zxjx = new Intent(getActivity(), StubActivity.class);
			zxjx.putExtra("fragment", DbZXJXFragment.class.getName());
			getActivity().startActivity(zxjx);
			break;
		case R.id.iv_main_wenti:// 常见问题界面
			Intent cjwt = new Intent(getActivity(), StubActivity.class);
			cjwt.putExtra("fragment", DbCJWTFragment.class.getName());
			getActivity().startActivity(cjwt);
			break;
		}
	}

	/**
	 * 请求商品列表
	 */
	private void initData(int findId, int pageNum) {
		// Sends page pageNum of sort findId, with findId sent as text. The tag "init" makes
		// onNetEnd replace the adapter's data instead of appending to it.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
				MyNetRequestConfig.DBMainGoodsList(getActivity(), new StringBuilder(String.valueOf(findId)).toString(), pageNum), "init", this);
	}

	/**
	 * 加载更多
	 */
	private void loadeMore(int findId, int pageNum) {
		// Same request as initData, but the "loademore" tag makes onNetEnd append the results to
		// the current list.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
				MyNetRequestConfig.DBMainGoodsList(getActivity(), new StringBuilder(String.valueOf(findId)).toString(), pageNum), "loademore", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Each branch acts only when type is 1 and the body's flag is 1. Any JSON error is printed
		// and dropped. The early returns skip the call to super.onNetEnd.
		if ("init".equals(id)) {
			if (1 == type) {
				if (netResponse == null) {
					return;
				}
				String json = netResponse.body.toString();
				if (StringUtils.isNotEmpty(json)) {
					try {
						JSONObject j = new JSONObject(json);
						int flag = j.getInt("flag");
						if (flag == 1) {
							ArrayList<DbGoodsBean.Item> goodsList = DbGoodsBean.parseArrayJson(json);
							dbMainAdapter.setData(goodsList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if ("loademore".equals(id)) {
			if (1 == type) {
				if (netResponse == null) {
					return;
				}
				String json = netResponse.body.toString();
				if (StringUtils.isNotEmpty(json)) {
					try {
						JSONObject j = new JSONObject(json);
						int flag = j.getInt("flag");
						if (flag == 1) {
							ArrayList<DbGoodsBean.Item> goodsList = DbGoodsBean.parseArrayJson(json);
							// An empty page shows an end-of-list toast and returns before anything
							// is added. pageNum is left at the page that was just asked for.
							if (goodsList.size() == 0) {
								ToastManager.getInstance(getActivity()).showText("duang~已经到底啦~");
								return;
							}
							dbMainAdapter.addData(goodsList);
							dbMainAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if ("imgtop".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				try {
					JSONObject j = new JSONObject(json);
					int flag = j.getInt("flag");
					if (flag == 1) {
						final ImgTopBean imgTop = ImgTopBean.parseJson(json);
						final ArrayList<ImgTopBean.Item> items = imgTop.items;
						// Builds the new page views in a separate list first, then swaps them into
						// imageList. Each page is tagged with its banner item, and the default
						// banner drawable is shown whenever DisplayImage returns false.
						final ArrayList<View> imageList1 = new ArrayList<View>();
						LayoutInflater inflater = getActivity().getLayoutInflater();
						if (items != null && items.size() > 0) {
							for (int i = 0; i < items.size(); i++) {
								final ImgTopBean.Item item = items.get(i);
								final String url = item.imgUrl;
								final View layout = inflater.inflate(R.layout.list_item_home_page, null);
								final ImageView mImg = (ImageView) layout.findViewById(R.id.page);
								if (url != null) {
									if (!mImageLoaderHm.DisplayImage(url, mImg, false))
										mImg.setImageResource(R.drawable.topic_banner);
								}
								layout.setTag(item);
								imageList1.add(layout);
							}
						}
						mPageIndicatorView.setCount(imageList1.size());
						imageList.clear();
						imageList.addAll(imageList1);
						mViewPagerAdpter.notifyDataSetChanged();
						// A new page-change listener is set on every banner load. It keeps the
						// indicator in step with the page and pauses auto-advance while the pager
						// is dragged.
						mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
						nextScroll();
					} else if (flag == -1) {
						ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if ("newlucky".equals(id)) {
			if (1 == type) {
				if (netResponse == null) {
					return;
				}
				String json = netResponse.body.toString();
				if (StringUtils.isNotEmpty(json)) {
					try {
						JSONObject j = new JSONObject(json);
						int flag = j.getInt("flag");
						if (flag == 1) {
							final DbNewLuckyBean newlucky = DbNewLuckyBean.parseListJson(json);
							final ArrayList<DbNewLuckyBean.Item> items = newlucky.items;
							// An empty list hides the ticker row. A failed flag hides it too.
							if (items.size() > 0) {// 判断集合长度是否显示最新揭晓滚动框
								db_ll_xiaoxi.setVisibility(View.VISIBLE);
								msgList = new ArrayList<SpannableStringBuilder>();
								for (int i = 0; i < items.size(); i++) {
									DbNewLuckyBean.Item it = items.get(i);
									String userName = it.nickName;
									String goodName = it.goodsname;
									String msg = "恭喜 " + userName + " 获得 " + goodName;
									// Highlights the user name in blue and the goods name in red
									// inside the ticker line.
									SpannableStringBuilder builder = (SpannableStringBuilder) matcherSearchText(Color.BLUE, Color.RED, msg, userName,
											goodName);
									msgList.add(builder);
								}
								db_ll_xiaoxi.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(getActivity(), StubActivity.class);
										i.putExtra("fragment", DbGoodsDetailFragment.class.getName());
										Bundle bundle = new Bundle();
										// The ticker row opens the detail page for the winner at
										// number modulo the item count. This keeps the index in
										// range even when number has run past the end.
										final int n = number % items.size();
										bundle.putString("qhid", items.get(n).qhId);
										bundle.putInt("status", items.get(n).status);
										i.putExtras(bundle);
										getActivity().startActivity(i);
									}
								});
								// Starts or restarts the 3-second ticker timer for the lines just
								// built.
								sendMsgShow(number);
							} else {
								db_ll_xiaoxi.setVisibility(View.GONE);
							}
						} else {
							db_ll_xiaoxi.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onNetEnd(id, type, netResponse);
	}

	// Keeps the page indicator in step with the selected banner page. It also pauses or resumes
	// auto-advance as the pager starts or stops moving.
	public class MyOnPageChangeListenerOne implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			mPageIndicatorView.setPosition(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i("byron", "" + state);
			// State 0 is the idle state, so auto-advance resumes once a swipe settles. Dragging
			// and settling both stop it.
			if (state == 0) {
				nextScroll();
			} else {
				stopScroll();
			}
		}
	}

	// Waits one second in the background, then refreshes the grid and closes the pull-to-refresh
	// indicator on the main thread.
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
			dbMainAdapter.notifyDataSetChanged();
			gv_main.onRefreshComplete();
		}
	}

	/**
	 * 字符串 高亮匹配的文字,不忽略大小写
	 * 
	 * @param color1
	 *            keyWord1 高亮的颜色 , color2 keyWord2 高亮的颜色 , string 原文 , keyWord1 / keyWord2 要高亮的文字 ;
	 * 
	 * @return CharSequence 高亮后CharSequence ;
	 */
	public static CharSequence matcherSearchText(int color1, int color2, String string, String keyWord1, String keyWord2) {
		// Colors only the first match of each keyword. For example, in "恭喜 Tom 获得 Pen" the span
		// for "Tom" covers 3 to 6 and the span for "Pen" covers 10 to 13. A keyword that is not
		// found gets no span.
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		int indexOf1 = string.indexOf(keyWord1);
		if (indexOf1 != -1) {
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(color1);
			builder.setSpan(blueSpan, indexOf1, indexOf1 + keyWord1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		int indexOf2 = string.indexOf(keyWord2);
		if (indexOf2 != -1) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(color2);
			builder.setSpan(redSpan, indexOf2, indexOf2 + keyWord2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	@Override
	public void onResume() {
		// Every time the page is shown, it goes back to the popularity tab and reloads page 1.
		pageNum = 1;
		findId = 1;
		initData(1, 1);
		rb_renqi.setChecked(true);
		// The timers are rebuilt only when one already exists. Because onPause and onStop cancel
		// them, a fresh Timer is needed each time.
		if (null != timer02) {// 判断是否为第一次运行
			timer02.cancel();
			sendMsgShow(0);
		}
		if (null != timer01) {
			timer01.cancel();
			getNewLuckyTimer();
		}

		// Reads the last payment result saved in AccountShare. Success opens the pay-success page,
		// and cancel or fail opens the purchase records. The flag is then set back to "normal" so
		// the redirect happens only once.
		String flag = AccountShare.getLast(getActivity());
		if ("success".equals(flag)) {
			AccountShare.setLast(getActivity(), "normal");
			// 到支付成功页面
			Model.startNextAct(getActivity(), DbPaySuccessFragment.class.getName());
		} else if ("cancel".equals(flag) || ("fail".equals(flag))) {
			Intent i = new Intent(getActivity(), StubActivity.class);
			i.putExtra("fragment", ListDbBuyNotesFragment.class.getName());
			getActivity().startActivity(i);
			AccountShare.setLast(getActivity(), "normal");
		}

		super.onResume();
	}

	@Override
	public void onStop() {
		// Cancels both timers and the carousel so no messages arrive while the page is not
		// visible.
		if (null != timer01) {
			timer01.cancel();
		}
		if (null != timer02) {
			timer02.cancel();
		}
		stopScroll();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (null != timer02) {
			timer02.cancel();
		}
		// Stops the image loader created in initView. The ticker timer and the carousel are
		// stopped here as well.
		mImageLoaderHm.stop();
		stopScroll();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Cancels both timers and the carousel. onResume rebuilds them when the page comes back.
		if (null != timer01) {
			timer01.cancel();
		}
		if (null != timer02) {
			timer02.cancel();
		}
		stopScroll();
		super.onPause();
	}
}
