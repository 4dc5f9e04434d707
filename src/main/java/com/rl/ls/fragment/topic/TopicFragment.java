/*
 * Builds the topic home screen: a grid with two header views and, below them, a two-column grid of
 * topic kinds. The first header is an image banner that advances by itself, and the second is a
 * horizontal strip of hot topics that scrolls back and forth on a timer. init sends three
 * requests, and onNetEnd matches each reply by its id ("TopicAd", "TopicHotList" or
 * "TopicKindList") and fills the matching adapter. The banner runs on mHandler messages with what
 * 0, and the strip runs on a Timer that posts what 1 to a second handler. The lifecycle callbacks
 * start and stop both loops, and the title action leads through the camera or gallery to
 * TopicAddFragment.
 */
package com.rl.ls.fragment.topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.duobao.DbMainFragment;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.fragment.shop.HomeFragment;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.fragment.wy.carry.ListCarryFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.ImgTopBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.MyRecyclerView;
import com.rl.ls.view.SelectPicPopupWindow;
import com.rl.ls.view.dialog.AlertDialog;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;
import com.ui.abs.AbsTitleNetFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class TopicFragment extends AbsTitleNetFragment implements
		OnClickListener, Callback {
	private RlPageIndicatorView mPageIndicatorView;
	private MyRecyclerView mRecyclerView;
	private TextView btn_topic_more;
	private ViewPager mViewPager;
	private ViewPagerAdpter mViewPagerAdpter;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private GalleryAdapter mGalleryAdapter;
	private HeaderGridView hg;
	private Handler handler;
	private TopicKindAdapter kindAdapter;
	private Timer timer;
	// Delivers the banner advance message (what 0) back to this fragment's handleMessage, on the
	// thread that created the fragment.
	private final Handler mHandler = new Handler(this);
	// Holds the banner pages and is shared with mViewPagerAdpter, so clearing it, refilling it and
	// then calling notifyDataSetChanged updates the pager.
	private final ArrayList<View> imageList = new ArrayList<View>();
	// Holds the hot topics and is replaced on each hot-list reply, so the size checks in onResume
	// and in the strip handler read the latest list.
	private ArrayList<TopicBean> topList = new ArrayList<TopicBean>();
	// Set to the hot-list item count and used as the strip's step size in pixels per tick.
	private int directionX = 0;
	// Child count plus the last reported scroll position, compared against the list size to detect
	// the ends of the strip; it stays 0 until the scroll listener fires.
	private int currentPosition = 0;
	// Counts down the ticks the strip keeps moving past an end before it reverses direction.
	private int keepTime = 0;
	private TimerTask task;
	// Signed horizontal step for the next tick: +directionX moves the strip right and -directionX
	// moves it left.
	int cp = 0;
	/* 用来标识请求照相功能的activity */
	private static final int REQUEST_CODE_INITIAL_PIC_FROM_CAMERA = 1;

	/* 用来标识请求gallery的activity */
	private static final int REQUEST_CODE_INITIAL_PIC_FROM_GALLERY = 2;

	SelectPicPopupWindow menuWindow; // 弹出框

	@Override
	public boolean handleMessage(Message msg) {
		PagerAdapter ad = mViewPager.getAdapter();
		if (ad == null || ad.getCount() < 2)
			return true;
		int count = ad.getCount();
		int p = mViewPager.getCurrentItem() + 1;
		if (p == count)
			p = 0;
		mViewPager.setCurrentItem(p, true);
		nextScroll();
		return false;
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_topic;
	}

	@Override
	protected int getBodyView() {
		return R.layout.topic_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 4;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		String userId = AccountShare.getUserBean(getActivity()).id;
		if (StringUtils.isNotEmpty(userId)) {
			initPopubWindow();
		} else {
			new AlertDialog(getActivity()).builder().setMsg("请登录后操作~")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Model.startNextAct(getActivity(),
									LoginFragment.class.getName());
						}
					}).show();
		}
		return false;
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initView(View v) {
		// This one loader serves the banner, the hot strip and the kind grid, and onDestroy stops
		// it.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layoutHead = inflater.inflate(R.layout.home_head, null);
		View layoutHead2 = inflater.inflate(R.layout.head_recyclerview, null);
		mRecyclerView = (MyRecyclerView) layoutHead2
				.findViewById(R.id.id_recyclerview_horizontal);
		btn_topic_more = (TextView) layoutHead2
				.findViewById(R.id.btn_topic_more);
		btn_topic_more.setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mGalleryAdapter = new GalleryAdapter(getActivity(), topList,
				mImageLoaderHm);
		mRecyclerView.setAdapter(mGalleryAdapter);
		// Every touch event on the strip cancels the timer and starts a new one, so auto-scrolling
		// pauses for the 2000 ms initial delay. It does nothing before the first timer exists.
		mRecyclerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (timer != null) {
					timer.cancel();
					startTimer();
				}
				return false;
			}
		});
		mViewPager = (ViewPager) layoutHead.findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) layoutHead
				.findViewById(R.id.pageIndicatorView);
		hg = (HeaderGridView) v.findViewById(R.id.list_topic);
		// The banner is added first and the hot strip second, so both sit above the two-column
		// kind items.
		hg.addHeaderView(layoutHead);
		hg.addHeaderView(layoutHead2);
		kindAdapter = new TopicKindAdapter(getActivity(), mImageLoaderHm);
		hg.setAdapter(kindAdapter);
		hg.setNumColumns(2);
		mViewPagerAdpter = new ViewPagerAdpter(imageList, getActivity());
		mViewPager.setAdapter(mViewPagerAdpter);
		v.findViewById(R.id.message).setOnClickListener(this);
		v.findViewById(R.id.search).setOnClickListener(this);
		// A down or move event cancels the pending banner advance, and any other action re-arms
		// the 2000 ms delay. Returning false lets the pager still handle the swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					// 停止滚动
					stopScroll();
				} else {
					// 开始滚动
					nextScroll();
				}
				return false;
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		initData();
		super.init(savedInstanceState);
	}

	private void initData() {
		// Each call carries an id string, and onNetEnd dispatches the reply by that id.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.topicAd(getActivity()), "TopicAd", this);
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.topicKindAllList(getActivity()),
						"TopicKindList", this);
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.topicHotList(getActivity(), 1, 10),
				"TopicHotList", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Each branch handles only replies with type 1 and reads the reply's flag; a flag of 1
		// means the body is parsed, and a JSONException is printed and otherwise ignored.
		if ("TopicAd".equals(id) && 1 == type) {
			ImgTopBean imgTop;
			String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {
					imgTop = ImgTopBean.parseJson(json);
					ArrayList<ImgTopBean.Item> items = imgTop.items;
					ArrayList<View> images = new ArrayList<View>();
					LayoutInflater inflater = getActivity()
							.getLayoutInflater();
					// Each item becomes one banner page, so a null or empty list yields zero pages
					// and an indicator count of 0.
					if (items != null && items.size() > 0) {
						for (int i = 0; i < items.size(); i++) {
							ImgTopBean.Item item = items.get(i);
							String url = item.imgUrl;
							View layout = inflater.inflate(
									R.layout.list_item_home_page, null);
							ImageView mImg = (ImageView) layout
									.findViewById(R.id.page);
							// The fallback banner drawable is used when DisplayImage returns
							// false; a null url leaves the image unset.
							if (url != null
									&& !mImageLoaderHm.DisplayImage(url, mImg,
											false)) {
								mImg.setImageResource(R.drawable.topic_banner);
							}
							// The item is stored as the view's tag and read back on click. Its
							// status picks the destination: 0 opens the web url, 1 the shop home,
							// 2 the carry list, 3 DbMainFragment and 4 a new topic screen; any
							// other status does nothing.
							layout.setTag(item);
							images.add(layout);
							layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ImgTopBean.Item itemTag = (ImgTopBean.Item) v
											.getTag();
									switch (itemTag.status) {
									case 0:
										intentToWeb(itemTag);
										break;
									case 1:
										intentToEc(itemTag);
										break;
									case 2:
										intentToCarry(itemTag);
										break;
									case 3:
										intentToDb(itemTag);
										break;
									case 4:
										intentToTopic(itemTag);
										break;
									}
								}
							});
						}
					}
					mPageIndicatorView.setCount(images.size());
					imageList.clear();
					imageList.addAll(images);
					mViewPagerAdpter.notifyDataSetChanged();
					// The page listener is attached once the pages are in place, and nextScroll
					// starts the banner loop, which handleMessage drops when there are fewer than
					// two pages.
					mViewPager
							.setOnPageChangeListener(new MyOnPageChangeListenerOne());
					nextScroll();
				} else if (flag == -1) {
					ToastManager.getInstance(getActivity()).showText(
							j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ("TopicHotList".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {
					topList.clear();
					topList = TopicBean.parseDetailJson(json);
					mGalleryAdapter.setData(topList);
					int count = topList.size();
					// The count is used as the step, the countdown and the initial direction, so
					// with 10 topics the strip moves +10 px per tick and starts out moving right.
					keepTime = count;
					directionX = count;
					cp = count;
					mRecyclerView
							.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {
								@Override
								public void onChange(View view, int position) {
									// Adding the child count turns the position into an estimate
									// of the right-most visible index, which is compared with
									// topList.size().
									currentPosition = mRecyclerView
											.getChildCount() + position;
								}
							});
					// On each tick, reaching the right end (currentPosition >= size) while moving
					// right spends keepTime, then flips cp to -directionX and resets keepTime. The
					// left end (currentPosition < childCount + 1) mirrors this for leftward
					// motion. With 10 topics the strip runs 10 more ticks of +10 px past the right
					// end before stepping -10 px.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								if (currentPosition >= topList.size()) {
									if ((keepTime > 0) && (cp > 0)) {
										keepTime = keepTime - 1;
									} else {
										cp = -directionX;
										keepTime = topList.size();
									}
								}
								if (currentPosition < mRecyclerView
										.getChildCount() + 1) {
									if ((keepTime > 0) && (cp < 0)) {
										keepTime = keepTime - 1;
									} else {
										cp = directionX;
										keepTime = topList.size();
									}
								}
								// The horizontal step is cp, applied as one smooth scroll per
								// tick.
								mRecyclerView.smoothScrollBy(cp,
										mRecyclerView.getScrollY());
								break;
							}
							super.handleMessage(msg);
						}
					};
					// The timer starts only after the handler exists, because its task posts to
					// that handler.
					startTimer();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Replaces the kind grid's data with the parsed list; any flag other than 1 shows the
		// reply's msg as a toast.
		if ("TopicKindList".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {
					ArrayList<TopicKindBean.Item> items = new ArrayList<TopicKindBean.Item>();
					items = TopicKindBean.parseArrayJson(json);
					kindAdapter.setData(items);
				} else {
					ToastManager.getInstance(getActivity()).showText(
							j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The base class receives every reply after the id-specific branches run.
		super.onNetEnd(id, type, netResponse);
	}

	private void intentToWeb(ImgTopBean.Item item) {
		// A click does nothing when the item has no url.
		if (StringUtils.isNotEmpty(item.url)) {
			Intent intent = new Intent(getActivity(), StubActivity.class);
			intent.putExtra("fragment", WebFragment.class.getName());
			intent.putExtra("url", item.url);
			getActivity().startActivity(intent);
		}
	}

	private void intentToEc(ImgTopBean.Item item) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", HomeFragment.class.getName());
		getActivity().startActivity(intent);
	}

	private void intentToCarry(ImgTopBean.Item item) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", ListCarryFragment.class.getName());
		getActivity().startActivity(intent);
	}

	private void intentToDb(ImgTopBean.Item item) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", DbMainFragment.class.getName());
		getActivity().startActivity(intent);
	}

	private void intentToTopic(ImgTopBean.Item item) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		// Status 4 opens a new TopicFragment inside StubActivity, which sends its own three
		// requests.
		intent.putExtra("fragment", TopicFragment.class.getName());
		getActivity().startActivity(intent);
	}

	// The TimerTask runs on the Timer's own thread, so it only posts what 1 and the scrolling runs
	// on the handler's thread. The first post comes after 2000 ms and then every 100 ms. Callers
	// reach this only after the hot-list reply has set timer or filled topList, and that reply
	// also creates the handler.
	private void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 2000, 100);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search:
			Model.startNextAct(getActivity(),
					TopicSearchFragment.class.getName());
			break;
		case R.id.btn_topic_more:
			Intent topicIntent = new Intent(getActivity(), StubActivity.class);
			topicIntent.putExtra("fragment",
					ListTopicKindFragment.class.getName());
			topicIntent.putExtra("title", "精选话题");
			topicIntent.putExtra("id", "");
			getActivity().startActivity(topicIntent);
			break;
		case R.id.message:
			String userId = AccountShare.getUserBean(getActivity()).id;
			if (StringUtils.isNotEmpty(userId)) {
				Intent msgIntent = new Intent(getActivity(),
						StubActivity.class);
				msgIntent
						.putExtra("fragment", TopicMsgFragment.class.getName());
				getActivity().startActivity(msgIntent);
			} else {
				new AlertDialog(getActivity()).builder().setMsg("请登录后操作~")
						.setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Model.startNextAct(getActivity(),
										LoginFragment.class.getName());
							}
						}).show();
			}
			break;
		}
	}

	/**
	 * 弹出窗口初始化
	 */
	private void initPopubWindow() {
		// The chooser is anchored to the grid at the bottom, centred horizontally.
		menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(hg, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private final OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before either choice starts an activity.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "image.jpg"));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent,
						REQUEST_CODE_INITIAL_PIC_FROM_CAMERA);
				break;
			case R.id.btn_pick_photo:
				// 相册选择
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent,
						REQUEST_CODE_INITIAL_PIC_FROM_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results that are not RESULT_OK are ignored, and super.onActivityResult is always called.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_INITIAL_PIC_FROM_CAMERA:
				String path = Environment.getExternalStorageDirectory()
						+ "/image.jpg";
				Intent cameraIntent = new Intent(getActivity(),
						StubActivity.class);
				cameraIntent.putExtra("fragment",
						TopicAddFragment.class.getName());
				cameraIntent.putExtra("path", path);
				cameraIntent.putExtra("type", "xiangji");
				getActivity().startActivity(cameraIntent);
				break;
			case REQUEST_CODE_INITIAL_PIC_FROM_GALLERY:
				// TopicAddFragment receives this uri with type "xiangce", while the camera branch
				// passes a file path with type "xiangji".
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(uri, proj, null,
						null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						cursor.getString(column_index);
					}
				}
				Intent pickIntent = new Intent(getActivity(),
						StubActivity.class);
				pickIntent.putExtra("fragment",
						TopicAddFragment.class.getName());
				pickIntent.putExtra("uri", uri);
				pickIntent.putExtra("type", "xiangce");
				getActivity().startActivity(pickIntent);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// An idle state (0, ViewPager.SCROLL_STATE_IDLE) re-arms the banner advance and a dragging or
	// settling state cancels it; onPageSelected keeps the indicator on the current page.
	public class MyOnPageChangeListenerOne implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.i("byron", "" + arg0);
			if (arg0 == 0) {
				nextScroll();
			} else {
				stopScroll();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			mPageIndicatorView.setPosition(arg0);
		}
	}

	// Removing any pending what 0 message first keeps at most one advance queued, so repeated
	// calls only push the next advance 2000 ms later.
	private void nextScroll() {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	private void stopScroll() {
		mHandler.removeMessages(0);
	}

	@Override
	public void onDestroy() {
		// The image loader is stopped, the hot-list timer cancelled and pending banner advances
		// removed so no callback touches views after destruction.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		if (timer != null) {
			timer.cancel();
		}
		stopScroll();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Re-arms the banner, and restarts the strip timer only once topics are loaded, cancelling
		// the old timer so only one runs.
		nextScroll();
		if (topList.size() > 0) {
			if (timer != null) {
				timer.cancel();
			}
			startTimer();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Halts both loops; the timer reference stays set, so later touches and onResume replace
		// it.
		stopScroll();
		if (timer != null) {
			timer.cancel();
		}
		super.onPause();
	}
}
