/*
 * Drives a shop home screen: a pull-to-refresh two-column goods grid topped by three header views,
 * which are an auto-advancing banner pager, a two-slot group-buy block and a title strip. Three
 * requests go out through RestNetCallHelper with this fragment as the callback. onNetEnd tells the
 * replies apart by their string id, parses each with its bean class and fills the matching views.
 * pageNum is shared by the pull handlers and onNetEnd: pull-down resets it, pull-up advances it,
 * and empty or failed pages step it back. Banner autoplay is a self-rescheduling Handler message
 * that touch, paging state and the lifecycle pause and resume.
 */
package com.rl.ls.fragment.shop.old;

import android.annotation.SuppressLint;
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
import com.rl.ls.utils.ShapedImageView;
import com.rl.ls.utils.StringUtils;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;
import com.rl.views.RlRefreshList;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, network callback through onNetEnd, and Handler callback for the
 * banner timer.
 */
public class HomeFragment extends AbsTitleNetFragment implements View.OnClickListener,RlRefreshList.IRefreshListViewListener, Handler.Callback {
	private TextView btn_tg02; // 团购按钮
	private TextView btn_tg01; // 团购按钮
	private TextView txt_name; // 名称
	private TextView txt_title; // 标题
	private TextView txt_name0; // 名称
	private TextView txt_title0; // 标题
	private ShapedImageView img_01; // 照片
	private ShapedImageView img_02; // 照片
	private PullToRefreshHeadGridView hg;
	private GAdapter gAdapter;
	private LinearLayout ll_head2;
	private LinearLayout ll_part01;
	private LinearLayout ll_part02;
	/**
	 * Goods ids of the first and second group-buy slots. They are set when the group list arrives,
	 * stay null until then, and are sent to the detail screen when the matching image is tapped.
	 */
	private String id_01;
	private String id_02;

	/**
	 * The what-code of the only message the banner Handler ever posts.
	 */
	private static final int MESSAGE_NEXT = 0;
	private ViewPager mViewPager;// 广告轮播
	private RlPageIndicatorView mPageIndicatorView;
	/**
	 * Built with this fragment as its callback, so each queued banner tick is delivered to
	 * handleMessage on the looper of the thread that created the fragment.
	 */
	private Handler mHandler = new Handler(this);
	private ImageLoaderHm<ImageView> mImageLoaderHm;// 图片加载控件
	private ViewPagerAdpter mViewPagerAdpter;
	/**
	 * This same list object is handed to mViewPagerAdpter in initView, so the banner reply refills
	 * it in place and then only notifies the adapter.
	 */
	private ArrayList<View> imageList = new ArrayList<View>(); // 广告图列表
	/**
	 * Last goods page asked for; the home list request sends it with a page size of 6.
	 */
	private int pageNum = 1;

	/**
	 * Advances the banner one page and wraps to the first page after the last. For example, with 3
	 * pages and page 2 showing, the next index is 3, which equals the count, so it becomes 0. With
	 * fewer than two pages it returns without rescheduling, so the loop stays stopped until
	 * nextScroll is called again.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		PagerAdapter aa = mViewPager.getAdapter();
		if (aa == null || aa.getCount() < 2) {
			return true;
		}

		int count = aa.getCount();
		int i = mViewPager.getCurrentItem() + 1;
		if (i == count) {
			i = 0;
		}
		mViewPager.setCurrentItem(i, true);
		// Rescheduling after every move keeps the banner turning every 2 seconds.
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
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		// Login is judged only by whether the stored user bean has an id: with one the cart opens,
		// and without it a toast asks the user to log in first.
		String userId = AccountShare.getUserBean(getActivity()).id;
		if (userId != null) {
			Model.startAct(getActivity(), ShoppingCarAct.class);
		} else {
			ToastManager.getInstance(getActivity()).showText("请您先登录");
		}
		return false;
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The banner, the group list and the first goods page are requested before the base class
		// init runs; their replies come back through onNetEnd.
		initData();
		getHomeList(1);
		super.init(savedInstanceState);
	}

	private void initData() {
		// Requests the banner images, then the group-buy list as page 1 with size 2, which matches
		// the two header slots.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.getImgTopEC(getActivity()), "getImgTopEC", this);
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECGroupList(getActivity(), 1, 2, "3"), "ECGroupList", this);
	}
	private void getHomeList(int pageNum){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECHomeList(getActivity(),pageNum, 6), "ECHomeList", this);

	}
	@Override
	protected void initView(View v) {
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// The three headers are inflated with no parent and added to the grid in this order:
		// banner pager, group-buy block, then the title strip.
		View llHead = mInflater.inflate(R.layout.home_head, null);
        View llHead2 = mInflater.inflate(R.layout.home_head2, null);
        View llHead3 = mInflater.inflate(R.layout.title_ec_first, null);
		ll_head2 = (LinearLayout)llHead2.findViewById(R.id.ll_head2);
		ll_part01 = (LinearLayout)llHead2.findViewById(R.id.ll_part01);
		ll_part02 = (LinearLayout)llHead2.findViewById(R.id.ll_part02);
		txt_name = (TextView)llHead2.findViewById(R.id.txt_name);
		txt_title = (TextView)llHead2.findViewById(R.id.txt_title);
		txt_name0 = (TextView)llHead2.findViewById(R.id.txt_name0);
		txt_title0 = (TextView)llHead2.findViewById(R.id.txt_title0);
		btn_tg01 = (TextView)llHead2.findViewById(R.id.btn_tg01);
		btn_tg02 = (TextView)llHead2.findViewById(R.id.btn_tg02);
		img_01 = (ShapedImageView)llHead2.findViewById(R.id.img_01);
		img_02 = (ShapedImageView)llHead2.findViewById(R.id.img_02);

		ll_head2.setOnClickListener(this);
		btn_tg01.setOnClickListener(this);
		btn_tg02.setOnClickListener(this);
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		// One loader serves the banner, the group-buy images and the grid adapter, and it is
		// stopped in onDestroy.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mViewPager = (ViewPager) llHead.findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) llHead.findViewById(R.id.pageIndicatorView);

		hg = (PullToRefreshHeadGridView)v. findViewById(R.id.list_goods);
		// BOTH turns on pull-down to reload and pull-up to fetch the next page.
		hg.setMode(PullToRefreshBase.Mode.BOTH);
		HeaderGridView lv = hg.getRefreshableView();
        lv.addHeaderView(llHead);
        lv.addHeaderView(llHead2);
        lv.addHeaderView(llHead3);
		gAdapter = new GAdapter(getActivity(), mImageLoaderHm);
		hg.setAdapter(gAdapter);
		lv.setNumColumns(2);

		hg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<HeaderGridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// The time of this refresh, shown as the header's last-updated label.
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// GetDataTask only waits a second and then closes the refresh header; the data
				// itself comes from the requests issued below.
				new GetDataTask().execute();
				// Pull-down resets paging to 1, empties the grid and reloads the first page of goods
				// together with the banner and group list.
				pageNum=1;
				gAdapter.clear();
				initData();
				getHomeList(pageNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<HeaderGridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				new GetDataTask().execute();
				// The page counter is moved forward before the request; onNetEnd steps it back
				// when the page comes back empty or fails, so the next pull asks for the same
				// page again.
				pageNum++;
				getHomeList(pageNum);

			}

		});

		// The adapter wraps imageList, which stays empty until the banner reply fills it.
		mViewPagerAdpter = new ViewPagerAdpter(imageList, getActivity());
		mViewPager.setAdapter(mViewPagerAdpter);

		v.findViewById(R.id.search).setOnClickListener(this);
		v.findViewById(R.id.classfy).setOnClickListener(this);
		// Pressing or dragging the banner halts autoplay, and any other action, such as up or
		// cancel, restarts the 2-second countdown. Returning false leaves the touch for the pager
		// to turn pages with.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					stopScroll();
				} else {
					nextScroll();
				}
				return false;
			}

		});
	}

	@SuppressLint("InflateParams")
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		super.onNetEnd(id, type, netResponse);
		// type 1 is the only result parsed here; for any other type only the goods list steps its
		// page counter back.
		if ("getImgTopEC".equals(id) && 1 == type) {
			final String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {// 加载数据
					// Banner views are built into a fresh list and swapped into imageList only
					// after the whole reply has parsed, so a JSONException leaves the old banners
					// showing.
					ArrayList<View> newImageList = new ArrayList<View>();
					LayoutInflater inflater = getActivity().getLayoutInflater();
					ImgTopECBean mImgTopECBean = ImgTopECBean.parseListJson(json);
					for (int i = 0; i < mImgTopECBean.items.size(); i++) {
						View v = inflater.inflate(R.layout.list_item_home_page, null);
						ImageView mImg = (ImageView) v.findViewById(R.id.page);
						// 加载图片
						String url = mImgTopECBean.items.get(i).gUrl;
						// A null URL leaves the layout's own image in place; when DisplayImage
						// returns false, banner_normal is shown instead.
						if (url != null) {
							if (!mImageLoaderHm.DisplayImage(url, mImg, false)) {
								mImg.setImageResource(R.drawable.banner_normal);
							}
						}
						// The bean item is stored as the view's tag so that the click handler
						// reads the goods id from whichever banner was tapped.
						v.setTag(mImgTopECBean.items.get(i));
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ImgTopECBean.Item item = (ImgTopECBean.Item) v.getTag();
								String goodsId = item.id;
								Intent i = new Intent();
								i.setClass(getActivity(), GoodsInfoAct.class);
								i.putExtra("id", goodsId);
								getActivity().startActivity(i);
							}
						});
						newImageList.add(v);
					}
					// The indicator gets the new page count before the pages themselves are
					// swapped in.
					mPageIndicatorView.setCount(newImageList.size());
					imageList.clear();
					imageList.addAll(newImageList);
					mViewPagerAdpter.notifyDataSetChanged();

					// The listener is set again on every banner reply, and the countdown restarts
					// once the new pages are in.
					mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
					nextScroll();
				} else {
					ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 首页列表
		if ("ECHomeList".equals(id) && 1 == type) {
			final String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {// 加载数据
					// Items are appended, not replaced; pull-down empties the adapter before its
					// request, so page 1 starts fresh.
					HomeListECBean mHomeListECBean = HomeListECBean.parseListJson(json);
				    ArrayList<HomeListECBean.Item> items = mHomeListECBean.items;
					gAdapter.addData(items);

					// An empty page means there are no more goods. For example, pull-up moves
					// pageNum from 3 to 4; if page 4 comes back empty, pageNum drops back to 3, so
					// the next pull asks for 4 again.
					if (items.size()==0){
						ToastManager.getInstance(getActivity()).showText("已经到底啦");
						pageNum--;
					}
					LogTracker.traceE("页数=="+pageNum);
				} else {
					ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
					pageNum--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pageNum--;
			}
		}
		if ("ECHomeList".equals(id) && 1 != type) {
			pageNum--;
		}
		// 拼团拼购首页
		if ("ECGroupList".equals(id) && 1 == type) {
			final String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {// 成功
					EcGroupBean mEcGroupBean = EcGroupBean.parseListJson(json);
					ArrayList<EcGroupBean.Item> itemList = mEcGroupBean.items;
					int count = itemList.size();
					// Only two slots exist, so any further groups are ignored; the capped count
					// decides which parts show.
					if (count > 2) count = 2;
					switch (count){
						case 0:
							ll_head2.setVisibility(View.GONE);
							break;
						case 1:
							ll_head2.setVisibility(View.VISIBLE);
							ll_part01.setVisibility(View.VISIBLE);
							ll_part02.setVisibility(View.GONE);
							id_01 = itemList.get(0).id;
							final String name = itemList.get(0).name;
							final String title = itemList.get(0).title;
							// An empty title falls back to a fixed slogan. The image loads only
							// for a non-empty URL, and pic_no02 replaces it when DisplayImage
							// returns false.
							txt_name.setText(name);
							if (StringUtils.isNotEmpty(title)){
								txt_title.setText(title);
							}else{
								txt_title.setText("新品及时送 好货齐分享");
							}
							final String url = itemList.get(0).gUrl;
							if (StringUtils.isNotEmpty(url)){
								if (!mImageLoaderHm.DisplayImage(url, img_01, false)) {
									img_01.setImageResource(R.drawable.pic_no02);
								}
							}
							break;
						case 2:
							ll_head2.setVisibility(View.VISIBLE);
							ll_part01.setVisibility(View.VISIBLE);
							ll_part02.setVisibility(View.VISIBLE);
							id_01 = itemList.get(0).id;
							final String name01 = itemList.get(0).name;
							final String title01 = itemList.get(0).title;
							txt_name.setText(name01);
							if (StringUtils.isNotEmpty(title01)){
								txt_title.setText(title01);
							}else{
								txt_title.setText("新品及时送 好货齐分享");
							}
							final String url01 = itemList.get(0).gUrl;
							if (url01!=null){
								if (!mImageLoaderHm.DisplayImage(url01, img_01, false)) {
								img_01.setImageResource(R.drawable.pic_no02);
							    }
							}
							// The second slot mirrors the first, with its own views and fallback
							// slogan.
							id_02 = itemList.get(1).id;
							final String name02 = itemList.get(1).name;
							final String title02 = itemList.get(1).title;
							txt_name0.setText(name02);
							if (StringUtils.isNotEmpty(title02)){
								txt_title0.setText(title02);
							}else{
								txt_title0.setText("好货齐分享 快来抢购吧");
							}
							final String url02 = itemList.get(1).gUrl;
							if (url02!=null){
								if (!mImageLoaderHm.DisplayImage(url02, img_02, false)) {
								img_02.setImageResource(R.drawable.pic_no02);
							    }
							}
							break;
					}

				} else {
					ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
        Intent i;
		// Both group-buy buttons open the same list fragment inside StubActivity, named by class
		// in the fragment extra. The two images open goods details for the ids saved from the
		// group list reply.
		switch (v.getId()) {
		case R.id.search:// 搜索
			i = new Intent(getActivity(), SearchAct.class);
			startActivity(i);
			break;
		case R.id.classfy:// 分类
			i = new Intent(getActivity(), MyClassfyAct.class);
			startActivity(i);
			break;
		case R.id.btn_tg01: // 拼团button
			i = new Intent(getActivity(), StubActivity.class);
			i.putExtra("fragment", ListEcGroupFragment.class.getName());
			startActivity(i);
			break;
		case R.id.img_01: //details
			i = new Intent();
			i.setClass(getActivity(), GoodsInfoAct.class);
			i.putExtra("id", id_01);
			getActivity().startActivity(i);
			break;
		case R.id.btn_tg02: //拼团button
			i = new Intent(getActivity(), StubActivity.class);
			i.putExtra("fragment", ListEcGroupFragment.class.getName());
			startActivity(i);
			break;
		case R.id.img_02: //details
			i = new Intent();
			i.setClass(getActivity(), GoodsInfoAct.class);
			i.putExtra("id", id_02);
			getActivity().startActivity(i);
			break;
		default:
			break;
		}

	}
    @Override
    public void onRefresh() {
		// Clears the grid and asks for page 1 with size 10, leaving pageNum unchanged.
		gAdapter.clear();
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECHomeList(getActivity(),1, 10), "ECHomeList", this);

    }
	private void nextScroll() {
		// Removing the pending message first keeps at most one tick queued, so repeated calls just
		// restart the 2-second delay.
		mHandler.removeMessages(MESSAGE_NEXT);
		mHandler.sendEmptyMessageDelayed(MESSAGE_NEXT, 2000);
	}

	private void stopScroll() {
		mHandler.removeMessages(MESSAGE_NEXT);
	}
	@Override
	public void onDestroy() {
		// The loader exists only once initView has run.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		// Pending ticks are dropped so that none reaches handleMessage after the fragment is
		// destroyed.
		stopScroll();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Autoplay restarts on each resume and stops on pause, so the banner does not turn while
		// the screen is hidden.
		nextScroll();
		super.onResume();
	}

	@Override
	public void onPause() {
		stopScroll();
		super.onPause();
	}

	/**
	 * Keeps the page indicator on the selected banner and ties autoplay to the pager's scroll
	 * state.
	 */
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i("byron", "" + state);
			// SCROLL_STATE_IDLE restarts the countdown, while dragging or settling cancels it, so
			// a swipe never races a timer tick.
			if(state==ViewPager.SCROLL_STATE_IDLE){
				nextScroll();
			} else {
				stopScroll();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mPageIndicatorView.setPosition(position);
		}

	}

	/**
	 * Waits a second on a background thread, then on the main thread redraws the grid and closes
	 * the pull-to-refresh header, whether or not the network reply has arrived.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			gAdapter.notifyDataSetChanged();
			hg.onRefreshComplete();
		}
	}
}
