/*
 * Shows one merchant's goods as a two-pane menu: a category list on the left and a sectioned goods
 * list on the right, both built on the same `list` that the "detail" response fills. Quantity
 * changes arrive through setPriceCount or the cart popup. Both keep the cart list held by MyApp in
 * step and recompute the badge, the total and the checkout button against the minimum order amount
 * from the "other" response. Cart entries are the same item objects as in the goods list, so a
 * count changed in one place shows in the other once the adapters are notified. Checkout hands the
 * total, delivery fee, merchant id and cart to PayToOrderFragment inside StubActivity.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.BadgeView;
import com.rl.ls.utils.LogTracker;
import com.ui.abs.AbsTitleNetFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailGoodsFragment extends AbsTitleNetFragment {
	private View mView;

	private RightGoodsAdapter goodsAdapter;
	private LeftKindleAdapter kindleAdapter;
	private ListView left_listView;
	private ListView m_listview;
	private ListView list_car;

	/**
	 * When false, the next onScroll call skips re-highlighting the left list and sets this back to
	 * true, so the highlight set by a category click is not overwritten by the scroll that the
	 * click itself causes.
	 */
	private boolean isScroll = true;

	private Button food_order_con;
	private TextView food_order_fee;
	private TextView food_move_fee;

	private String temp;
	private double price;
	/**
	 * Running cart total, recomputed by setPriceCount and showNum; the checkout listeners read it
	 * at click time, not when they are installed.
	 */
	private double prices;
	/**
	 * Minimum order amount from the "other" response; stays 0.0 when the server sends no usable
	 * value, so any non-empty cart can check out.
	 */
	private double qsj;
	private double psf;
	// 商家Id
	private String shanghuId;
	private LinearLayout carry_det;
	private LinearLayout cue_carry;
	private LinearLayout lv_ln;
	private View cv;
	private PopupWindow ppwd;
	private RelativeLayout m_list_bt;
	private LinearLayout lv_empty;
	private int buyNum = 0;
	// 商品数量
	private BadgeView buyNumView;

	// 小球---
	private ImageView ball;
	private ViewGroup anim_mask_layout;
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * Shared by reference with both adapters, so onNetEnd refills it in place (clear then addAll)
	 * rather than replacing it.
	 */
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	private int POP_TYPE = 1;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail_none;
	}

	@Override
	protected int getBodyView() {
		return R.layout.details_goods_fragment_new;
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initView(View v) {
		// Registers this instance with the application object, so code outside this fragment can
		// reach the current menu page through MyApp.
		MyApp.getInstense().setDetailGoodsFragment(this);
		// 拿到右侧listView
		PinnedHeaderListView right_listview = (PinnedHeaderListView) v
				.findViewById(R.id.pinnedListView);
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);

		kindleAdapter = new LeftKindleAdapter(getActivity(), list);
		goodsAdapter = new RightGoodsAdapter(getActivity(), list,
				mImageLoaderHm, kindleAdapter,this);
		right_listview.setAdapter(goodsAdapter);
		// 拿到左侧listView
		left_listView = (ListView) v.findViewById(R.id.left_listview);
		left_listView.setAdapter(kindleAdapter);
		// 拿到弹出列表
		m_listview = (ListView) v.findViewById(R.id.m_listview);

		// 点餐详情布局
		this.carry_det = (LinearLayout) v.findViewById(R.id.carry_det);

		this.lv_ln = (LinearLayout) v.findViewById(R.id.lv_ln);
		// 提示点餐;
		this.cue_carry = (LinearLayout) v.findViewById(R.id.cue_carry);

		this.m_list_bt = (RelativeLayout) v.findViewById(R.id.m_list_bt);

		buyNumView = (BadgeView) v.findViewById(R.id.buyNumView);
		
		mView = (View) v.findViewById(R.id.view);
		
		
		// 点击左侧listview目录
		left_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 设置点击不更新状态
				isScroll = false;
				// 设置点击背景变化
				for (int i = 0; i < left_listView.getChildCount(); i++) {
					if (i == position) {
						left_listView.getChildAt(i).setBackgroundColor(
								Color.rgb(255, 255, 255));
					} else {
						left_listView.getChildAt(i).setBackgroundColor(0);
					}
				}
				// 设置listView滚动项目;
				int rightSection = 0;
				// Each earlier section takes its item count plus one header row. For example, with
				// sections of 3 and 2 items, clicking category 2 gives (3+1)+(2+1)=7, the header
				// row of the third section.
				for (int i = 0; i < position; i++) {
					rightSection += goodsAdapter.getCountForSection(i) + 1;
				}
				right_listview.setSelection(rightSection);
			}
		});
		// 右侧列表滚动监听
		right_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Highlights the left row whose index equals the section of the first visible
				// right-hand item, comparing against visible child indexes of the left list.
				if (isScroll) {
					// 根据item目录滚动设置左侧目录背景变化

					for (int i = 0; i < left_listView.getChildCount(); i++) {
						if (i == goodsAdapter
								.getSectionForPosition(firstVisibleItem)) {
							left_listView.getChildAt(i).setBackgroundColor(
									Color.rgb(255, 255, 255));
						} else {
							left_listView.getChildAt(i).setBackgroundColor(0);
						}
					}
				} else {
					isScroll = true;
				}
			}
		});
		price = 0.0;
		// 结算按钮
		this.food_order_con = (Button) v.findViewById(R.id.food_order_con);
		food_order_con.setClickable(false);
		// 价格
		this.food_order_fee = (TextView) v.findViewById(R.id.food_order_fee);
		if (price == 0.0) {
			food_order_fee.setText("￥ 0");
		} else {
			food_order_fee.setText("￥ " + price);
		}

		// 起送价
		this.food_move_fee = (TextView) v.findViewById(R.id.food_move_fee);
		food_move_fee.setVisibility(View.INVISIBLE);
		// 订单小球图标
		this.food_order_car = (ImageView) v.findViewById(R.id.food_order_car);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The merchant id comes from the hosting activity's intent; both requests below and the
		// checkout intent depend on it.
		shanghuId = getActivity().getIntent().getStringExtra("shanghuId");
		// The two requests are told apart in onNetEnd by their ids, "detail" and "other", and
		// their responses may arrive in either order.
		detail();
		otherFee();

		super.init(savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			temp = savedInstanceState.getString("temp");
			System.out.println("onCreate: temp = " + temp);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temp", temp);
	}

	private void detail() {
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.kindList(getActivity(), shanghuId),
						"detail", this);
	}

	private void otherFee() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.SellerMsg(getActivity(), shanghuId), "other",
				this);
	}

	/**
	 * Opens StubActivity, which is given the class name of the fragment to host, and passes the
	 * delivery fee that onNetEnd stored in psf at the time of the click.
	 */
	private void confirm(double allPrice, ArrayList<GoodsBean.Item> itemsList) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment",
				PayToOrderFragment.class.getName());
		intent.putExtra("allPrice", allPrice);
		intent.putExtra("psf", psf);
		intent.putExtra("shanghuId", shanghuId);
		intent.putExtra("list", itemsList);
		getActivity().startActivity(intent);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// 集合
		if ("detail".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			// Clearing and refilling the same list object keeps the adapters' references valid
			// before they are notified.
			list.clear();
			list.addAll(GoodsBean.getGoodsBeanList(json));
			// 判断list是否有商品
			int count = list.size();
			// With no categories the empty-menu hint replaces the detail layout, and the early
			// return also skips super.onNetEnd for this response.
			if (count == 0) {
				cue_carry.setVisibility(View.VISIBLE);
				carry_det.setVisibility(View.GONE);
				return;
			}
			goodsAdapter.notifyDataSetChanged();
			kindleAdapter.notifyDataSetChanged();
		}
		// 起送价
		if ("other".equals(id) && 1 == type) {
			// 起送价
			JSONObject object;
			try {
				String json = netResponse.body.toString();
				object = new JSONObject(json);
				JSONObject otherFeeLi = object.getJSONObject("resultObj");
				JSONArray array = otherFeeLi.getJSONArray("resultList");
				// Only the first entry of resultList is read. A missing key throws a
				// JSONException, which is caught below and leaves psf and qsj as they were.
				JSONObject obj = array.getJSONObject(0);
				psf = obj.optDouble("sendRates", 0);
				String q = obj.getString("leastMoney");
				// Treats a missing value, the literal text "null" and an empty string alike: the
				// minimum label is hidden and qsj becomes 0.0.
				if (q == null || "null".equals(q) || "".equals(q)) {
					food_move_fee.setVisibility(View.INVISIBLE);
					qsj = 0.0;
				} else {
					food_move_fee.setVisibility(View.VISIBLE);
					qsj = Double.valueOf(q);

					// Whole amounts drop the decimal: 20.0 shows as "20元起送", while 20.5 shows as
					// "20.5元起送"; an amount of exactly 0 hides the label.
					if ((qsj % 1) == 0) {
						if (qsj == 0.0) {
							food_move_fee.setVisibility(View.INVISIBLE);
						} else {
							int q1 = new Double(qsj).intValue();
							food_move_fee
									.setText(new StringBuilder().append(q1)
											.append("元起送").toString());
						}

					} else {
						food_move_fee.setText(new StringBuilder().append(qsj)
								.append("元起送").toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onNetEnd(id, type, netResponse);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Takes the goods item at (section, position) and copies its current count into the cart entry
	 * with the same id, or appends the item object itself if none matches. It then rebuilds the
	 * total, the checkout button, the badge and the cart-icon listener.
	 */
	public void setPriceCount(int section, int position) {
		prices = 0;
		boolean isExist = false;
		GoodsBean.Item item = list.get(section).items.get(position);
		for (int i = 0; i < MyApp.getInstense().getItemsList().size(); i++) {
			if (MyApp.getInstense().getItemsList().get(i).id.equals(item.id)) {
				MyApp.getInstense().getItemsList().get(i).count = item.count;
				isExist = true;
			}
		}
		if (!isExist) {
			MyApp.getInstense().getItemsList().add(item);
		}
		// Multiplies each entry's price by its count through Double.valueOf and sums them; for
		// example 2 × 12.5 plus 1 × 8 gives 33.0, shown as "￥ 33.00".
		for (int i = 0; i < MyApp.getInstense().getItemsList().size(); i++) {
			prices += Double.valueOf(MyApp.getInstense().getItemsList().get(i).price)
					* Double.valueOf(MyApp.getInstense().getItemsList().get(i).count);

		}
		if (prices == 0.0) {
			food_order_fee.setText("￥ 0");
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			String dStr = df.format(prices);

			food_order_fee.setText("￥ " + dStr);
		}

		// 移除数量为0的商品
		for (int i = 0; i < MyApp.getInstense().getItemsList().size(); i++) {
			if (MyApp.getInstense().getItemsList().get(i).count == 0) {
				MyApp.getInstense().getItemsList().remove(i);
			}

		}

		// Three states: the minimum is met and the cart is non-empty, so checkout is enabled; the
		// cart is empty, so the button shows "点单" disabled; otherwise the shortfall is shown on a
		// grey, disabled button.
		if (qsj <= prices && MyApp.getInstense().getItemsList().size() > 0) {
			food_order_con.setClickable(true);
			food_order_con.setText("去结算");
			food_order_con.setBackgroundColor(Color.parseColor("#fa5858"));
			food_order_con.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					double allPrice = prices;
					confirm(allPrice, MyApp.getInstense().getItemsList());
				}
			});
		} else if (MyApp.getInstense().getItemsList().size() == 0) {
			food_order_con.setText("点单");
			food_order_con.setBackgroundColor(Color.parseColor("#fa5858"));
			food_order_con.setClickable(false);
		} else {
			// For example qsj 20 and prices 15 give 5.0, shown as "还差5元"; prices 12.5 gives 7.5,
			// shown as "还差7.5元".
			double less = qsj - prices;
			food_order_con.setBackgroundColor(Color.parseColor("#C0C0C0"));
			food_order_con.setClickable(false);
			if ((less % 1) == 0) {
				int less1 = new Double(less).intValue();
				food_order_con.setText("还差" + less1 + "元");
			} else {
				food_order_con.setText("还差" + less + "元");
			}
		}

		// The badge shows the total quantity across entries, not the number of distinct goods.
		int mc = 0;
		for (int i = 0; i < MyApp.getInstense().getItemsList().size(); i++) {
			mc += MyApp.getInstense().getItemsList().get(i).count;
		}
		// 把数值设置当前购物车中
		buyNumView.setText(new StringBuilder().append(mc).toString());

		// 购物车;展开关闭弹出界面
		food_order_car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart icon's listener is installed inside setPriceCount, so the icon responds
				// only after the first call, and it opens the popup only when the cart has
				// entries.
				if (MyApp.getInstense().getItemsList().size() > 0) {
					initPopubWindow();
				}

			}
		});
	}

	private ImageView food_order_car;

	/**
	 * Each call adds a new full-screen transparent layer on top of the activity's decor view and
	 * returns it as the container for the flying ball.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window coordinates by turning them into left and top margins of
	 * a wrap-content layout.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Adds v to a new overlay at startLocation and flies it toward the cart icon over 400 ms, then
	 * hides it and increments buyNum.
	 */
	public void setAnim(final View v, int[] startLocation) {
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				startLocation);
		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		food_order_car.getLocationInWindow(endLocation);// 获取订单栏的位置

		// The horizontal target is a fixed x of 40, not the cart icon's x. For a start of (600,
		// 300) and a cart at y 1200, endX is -560 and endY is 900.
		int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		// Passing false lets each translation keep its own interpolator, linear for x and
		// accelerating for y, so the ball follows a curve; setDuration on the set applies 400 ms
		// to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the ball when it lands keeps the set's end position from leaving a
				// visible ball over the cart.
				v.setVisibility(View.GONE);
				buyNum++;
				buyNumView.setBadgePosition(2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * Binds the inline list under the menu to a new adapter over the shared cart list and makes it
	 * visible.
	 */
	private void initBottomListView() {
		PopAdapter popAdapter = new PopAdapter(getActivity(), MyApp.getInstense()
				.getItemsList());
		m_listview.setVisibility(View.VISIBLE);
		m_listview.setAdapter(popAdapter);
	}

	private void initPopubWindow() {
		// The popup window and its content view are created once and reused. Each opening rebinds
		// a fresh adapter and listeners, dims the window, and shows the popup above the bottom bar
		// by offsetting it from the bottom by the heights of m_list_bt and mView.
		if (ppwd == null) {
			cv = View.inflate(getActivity(), R.layout.popwindow_car, null);
			ppwd = new PopupWindow(cv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		list_car = (ListView) cv.findViewById(R.id.list_car);
		PopAdapter popAdapter = new PopAdapter(getActivity(), MyApp.getInstense()
				.getItemsList());
		list_car.setAdapter(popAdapter);

		lv_empty = (LinearLayout) cv.findViewById(R.id.lv_empty);
		lv_empty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts are zeroed before clearing because the cart entries are the same objects
				// the goods list shows, so the right-hand list displays 0 after it is notified.
				for (GoodsBean.Item cartItem : MyApp.getInstense().getItemsList()) {
					cartItem.count = 0;
				}
				MyApp.getInstense().getItemsList().clear();
				ppwd.dismiss();
				goodsAdapter.notifyDataSetChanged();
				kindleAdapter.notifyDataSetChanged();
				showNum();
			}
		});
		// 设置背景颜色变暗
		ColorDrawable cd = new ColorDrawable(0);
		// A background drawable, here fully transparent, lets outside touches dismiss the
		// PopupWindow.
		ppwd.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Dims the whole activity to half opacity while the popup is open; the dismiss listener
		// below restores alpha 1.
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		// 点击外边可取消；
		ppwd.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		ppwd.setFocusable(true);
		ppwd.update();
		ppwd.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		// 根据父容器view得到windowtoken;
		ppwd.showAtLocation(m_list_bt, Gravity.BOTTOM, 0,
				m_list_bt.getMeasuredHeight() + mView.getMeasuredHeight());

		
	}

	/** 购物车列表适配器 */
	class PopAdapter extends BaseAdapter {
		/**
		 * Holds the shared cart list by reference, so the add and minus buttons change MyApp's
		 * cart directly.
		 */
		private List<GoodsBean.Item> mList;
		private Context mContext;

		public PopAdapter(Context c, List<GoodsBean.Item> items) {
			mContext = c;
			mList = items;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = View.inflate(mContext, R.layout.list_item_car_goods, null);
			}
			TextView name = (TextView) v.findViewById(R.id.car_goods_name);
			TextView price = (TextView) v.findViewById(R.id.car_goods_price);
			TextView num = (TextView) v.findViewById(R.id.car_goods_num);

			final ImageButton btn_min = (ImageButton) v
					.findViewById(R.id.car_btn_min);
			final ImageButton btn_add = (ImageButton) v
					.findViewById(R.id.car_btn_add);
			final GoodsBean.Item i = mList.get(position);
			name.setText(i.name);
			num.setText(new StringBuilder().append(i.count).toString());
			DecimalFormat df = new DecimalFormat("0.00");
			// Line price is count × unit price; for example 3 × 2.5 shows as "￥7.50".
			double pp=(double)(i.count*i.price);
			String dStr = df.format(pp);
			price.setText("￥" + dStr);
			btn_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ITEM数量;
					mList.get(position).count++;
					// Refreshes this list, both menu adapters and the totals, because the count
					// lives on an item object that all of them show.
					notifyDataSetChanged();
					goodsAdapter.notifyDataSetChanged();
					kindleAdapter.notifyDataSetChanged();
					showNum();
				}
			});
			btn_min.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mList.get(position).count--;
					if (mList.get(position).count == 0) {
						// The row leaves the cart when its count reaches 0, and an empty cart
						// closes the popup so no blank window stays open.
						mList.remove(position);
					}
					// 当集合被清空,关闭弹出窗口
					if (mList.size() == 0) {
						ppwd.dismiss();
					}
					notifyDataSetChanged();
					goodsAdapter.notifyDataSetChanged();
					kindleAdapter.notifyDataSetChanged();
					showNum();

				}
			});

			return v;
		}
	}

	/** 改变数量 */
	private void showNum() {

		// Recomputes the badge, the total and the button from the cart list alone. Unlike
		// setPriceCount, it formats zero as "￥0.00" without the space and does not touch the
		// cart-icon listener.
		List<GoodsBean.Item> tList = MyApp.getInstense().getItemsList();
		int count = 0;
		double price = 0;
		for (int i = 0; i < tList.size(); i++) {
			GoodsBean.Item tItem = tList.get(i);
			count += tItem.count;

			// Accumulates count × price over every entry; for example 2 × 12.5 plus 1 × 8 gives
			// 33.0.
			price = price + tItem.count * tItem.price;
		}
		LogTracker.traceE("showNum---" + count);
		buyNumView.setText(new StringBuilder().append(count).toString());
		// 价格
		prices = price;
		DecimalFormat df = new DecimalFormat("0.00");
		String dStr = df.format(prices);
		food_order_fee.setText("￥" + dStr);
		if (qsj <= prices && tList.size() > 0) {
			food_order_con.setClickable(true);
			food_order_con.setText("去结算");
			food_order_con.setBackgroundColor(Color.parseColor("#fa5858"));
			food_order_con.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					double allPrice = prices;
					confirm(allPrice, MyApp.getInstense().getItemsList());
				}
			});
		} else if (tList.size() == 0) {
			food_order_con.setText("点单");
			food_order_con.setBackgroundColor(Color.parseColor("#fa5858"));
			food_order_con.setClickable(false);
		} else {
			double less = qsj - prices;
			food_order_con.setBackgroundColor(Color.parseColor("#C0C0C0"));
			food_order_con.setClickable(false);
			if ((less % 1) == 0) {
				int less1 = new Double(less).intValue();
				food_order_con.setText("还差" + less1 + "元");
			} else {
				food_order_con.setText("还差" + less + "元");
			}
		}
	}
	//缓存清除
	@Override
	public void onDestroy() {
		// Empties MyApp's shared cart when this page is destroyed, so its entries do not carry
		// over to later pages.
		MyApp.getInstense().itemsList.clear();
		super.onDestroy();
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
		return false;
	}

}
