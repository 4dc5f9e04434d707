/*
 * Shows one goods item's details. init sends an ECGoodsInfo request with the intent's id, and
 * onNetEnd handles the reply. If resultObj is missing or empty, onNetEnd shows a dialog that
 * closes the screen; otherwise it passes the whole response to GoodsInfoBean.parseDetailJson and
 * fills the picture pager, the prices and two WebViews from the result. The parsed bean also goes
 * to the two buy panels, which the add-cart and buy buttons open only after Model.checkLogin
 * succeeds. The back key closes an open buy panel before leaving, and onResume hides both panels
 * when the stored last flag is not "normal".
 */
package com.rl.ls.fragment.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.shop.GoodsInfoBean.Dsgoodspic;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.utils.SysApplication;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class GoodsInfoAct extends AbsNetFragmentAct implements
		OnClickListener, NetCallBack {

	/**
	 * Request code that all three login-gated buttons (cart, add-cart, buy) pass to
	 * Model.checkLogin.
	 */
	private final static int LOGIN_FOR_SHOP = 1;
	private ViewPager mViewPager;// 页卡内容
	private ViewPagerAdpter mViewPagerAdpter;
	private RlPageIndicatorView mPageIndicatorView;
	/**
	 * Backing list shared with mViewPagerAdpter; onNetEnd replaces its contents in place and
	 * notifies the adapter, so this list object must not be swapped for another.
	 */
	private ArrayList<View> imageList = new ArrayList<View>();
	private String userId;
	private TextView title, newPrice, oldPrice, picInfo, parameterInfo,
			picInfoLine, parameterInfoLine;

	private RlBuyViewForAddCart buyViewforaddcart;
	private RlBuyView buyView;
	private WebView webViewInfo, linearLayoutParameter;
	private GoodsInfoBean goodsInfoBean;
	private ImageLoaderHm<View> mImageLoaderHm;
	private double sendprise;

	@Override
	protected int getContentView() {
		return R.layout.activity_goods_info;
	}

	@Override
	protected void onDestroy() {
		// The loader is only created in init, so the null check covers a destroy that comes before
		// init ran.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPagerAdpter = new ViewPagerAdpter(imageList, this);
		mViewPager.setAdapter(mViewPagerAdpter);
		mPageIndicatorView = (RlPageIndicatorView) findViewById(R.id.pageIndicatorView);

		title = (TextView) findViewById(R.id.title);
		newPrice = (TextView) findViewById(R.id.newPrice);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		// Strike-through shows the original price as crossed out next to the activity price.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		picInfo = (TextView) findViewById(R.id.picInfo);
		parameterInfo = (TextView) findViewById(R.id.parameterInfo);
		picInfoLine = (TextView) findViewById(R.id.picInfoLine);
		parameterInfoLine = (TextView) findViewById(R.id.parameterInfoLine);
		picInfo.setOnClickListener(this);
		parameterInfo.setOnClickListener(this);

		webViewInfo = (WebView) findViewById(R.id.webViewInfo);
		linearLayoutParameter = (WebView) findViewById(R.id.linearLayoutParameter);

		// Both WebViews get the same settings (UTF-8 default, JavaScript, zoom, single-column
		// layout, overview mode), so the two tabs render alike.
		webViewInfo.getSettings().setDefaultTextEncodingName("UTF-8");
		webViewInfo.getSettings().setJavaScriptEnabled(true);
		webViewInfo.getSettings().setSupportZoom(true);
		webViewInfo.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		webViewInfo.getSettings().setLoadWithOverviewMode(true);

		linearLayoutParameter.getSettings().setDefaultTextEncodingName("UTF-8");
		linearLayoutParameter.getSettings().setJavaScriptEnabled(true);
		linearLayoutParameter.getSettings().setSupportZoom(true);
		linearLayoutParameter.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		linearLayoutParameter.getSettings().setLoadWithOverviewMode(true);

		// 购物车
		findViewById(R.id.shop).setOnClickListener(this);
		findViewById(R.id.addCart).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		buyView = (RlBuyView) findViewById(R.id.buyView);
		buyViewforaddcart = (RlBuyViewForAddCart) findViewById(R.id.buyViewforaddcart);
		// Registers this screen in SysApplication's activity list.
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Created before the request is sent, since onNetEnd uses it to load the pager pictures
		// and onDestroy stops it.
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		// 给出商品id向服务器请求商品详细信息
		String id = getIntent().getStringExtra("id");
		// The action tag "ECGoodsInfo" is what onNetEnd matches on; the goods id comes from the
		// launching intent's "id" extra.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.ECGoodsInfo(this, id), "ECGoodsInfo", this);

	}

	@Override
	public void onNetNoStart(String action) {
	}

	@Override
	public void onNetStart(String action) {

	}

	// 从服务器端解析商品信息数据,加载图片
	@Override
	public void onNetEnd(String action, int flag, NetResponse netResponse) {
		// Only a successful call (flag 1) for this action is handled; every other callback is
		// ignored.
		if ("ECGoodsInfo".equals(action) && 1 == flag) {
			String json = netResponse.body.toString();
			// Any JSONException, whether from this parsing or from parseDetailJson, is only
			// printed, so a malformed body leaves the screen as initView set it up.
			try {

				JSONObject j = new JSONObject(json);
				// {"flag":1,"resultObj":
				if (j.getInt("flag") == 1) {
					JSONObject obj = j.optJSONObject("resultObj");
					// optJSONObject returns null when resultObj is absent or not an object, so an
					// absent, null or empty resultObj all lead to the non-cancelable dialog whose
					// button finishes the screen.
					if (obj == null || "null".equals(obj)
							|| obj.length() == 0) {// 判断是否有数据
						// 展示弹出框
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("提示");
						builder.setMessage("此商品已下架~~~");
						builder.setCancelable(false);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										GoodsInfoAct.this.finish();
									}
								});
						builder.create().show();
					} else {
						// 解析数据，加载图片
						goodsInfoBean = GoodsInfoBean.parseDetailJson(json);
						// 轮播图片
						ArrayList<Dsgoodspic> items = goodsInfoBean.dsgoodspic;
						ArrayList<View> imageIdListOne = new ArrayList<View>();
						LayoutInflater inflater = getLayoutInflater();
						// dsgoodspic is null when the response had no pictures, so this guard
						// leaves the pager empty and the indicator count at 0.
						if (items != null && items.size() > 0) {
							for (int i = 0; i < items.size(); i++) {
								View layout = inflater.inflate(
										R.layout.list_item_home_page, null);
								ImageView mImg = (ImageView) layout
										.findViewById(R.id.page);
								TextView mtv = (TextView) layout
										.findViewById(R.id.name);
								String itemTitle = goodsInfoBean.title;
								if (StringUtils.isNotEmpty(itemTitle)) {
									mtv.setText(itemTitle);
									mtv.setVisibility(View.VISIBLE);
								} else {
									mtv.setVisibility(View.INVISIBLE);
								}
								String url = items.get(i).gUrl;
								// Called for every slide, so both buy panels end up with the last
								// picture's URL; with three pictures, the third URL stays.
								buyViewforaddcart.setHeadPic(url);
								buyView.setHeadPic(url);

								if (url != null) {
									// When DisplayImage returns false, the placeholder pic_no02 is
									// set instead.
									if (!mImageLoaderHm.DisplayImage(url, mImg,
											false)) {
										mImg.setImageResource(R.drawable.pic_no02);
									}
								}
								// Each slide carries the whole picture list rather than its own
								// entry, so tapping any slide opens PicViewAct with all the
								// pictures.
								layout.setTag(items);
								layout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ArrayList<Dsgoodspic> items = (ArrayList<Dsgoodspic>) v
												.getTag();
										Intent i = new Intent();
										i.setClass(GoodsInfoAct.this,
												PicViewAct.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("pics", items);// 压入数据
										i.putExtras(mBundle);
										GoodsInfoAct.this.startActivity(i);
									}
								});
								imageIdListOne.add(layout);
							}
						}
						// The indicator count, the backing list and the adapter are updated
						// together so that the dots match the pages; the listener then moves the
						// dot on each page change.
						mPageIndicatorView.setCount(imageIdListOne.size());
						imageList.clear();
						imageList.addAll(imageIdListOne);
						mViewPagerAdpter.notifyDataSetChanged();
						mViewPager
								.setOnPageChangeListener(new MyOnPageChangeListenerOne());

						title.setText(goodsInfoBean.name);
						newPrice.setText("￥ " + goodsInfoBean.prise);
						oldPrice.setText("￥" + goodsInfoBean.oriPrise);
						buyViewforaddcart.setPrice(goodsInfoBean.prise);
						buyView.setPrice(goodsInfoBean.prise);
						// detail goes to the picture-info tab and description to the parameter
						// tab, both loaded as inline HTML with no base URL.
						webViewInfo.loadDataWithBaseURL(null,
								goodsInfoBean.detail, "text/html", "utf-8",
								null);
						linearLayoutParameter.loadDataWithBaseURL(null,
								goodsInfoBean.description, "text/html",
								"utf-8", null);
						// 将goodsInfoBean设置给addcart
						buyView.setType(goodsInfoBean);
						buyViewforaddcart.setType(goodsInfoBean);
					}
				} else {
					// On a server flag other than 1, the server's msg is shown as a toast; if msg
					// is missing, getString throws and control lands in the catch.
					ToastManager.getInstance(this).showText(
							(j.getString("msg")));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The two tab labels swap their red and black colors, the visibility of their underlines
		// and which WebView shows; the hidden WebView is GONE, so it takes no space.
		if (v.getId() == R.id.picInfo) {
			picInfo.setTextColor(getResources().getColor(R.color.ec_color_red));
			parameterInfo.setTextColor(getResources()
					.getColor(R.color.black));
			picInfoLine.setVisibility(View.VISIBLE);
			parameterInfoLine.setVisibility(View.INVISIBLE);
			webViewInfo.setVisibility(View.VISIBLE);
			linearLayoutParameter.setVisibility(View.GONE);
		} else if (v.getId() == R.id.parameterInfo) {
			picInfo.setTextColor(getResources().getColor(R.color.black));
			parameterInfo.setTextColor(getResources().getColor(
					R.color.ec_color_red));
			picInfoLine.setVisibility(View.INVISIBLE);
			parameterInfoLine.setVisibility(View.VISIBLE);
			webViewInfo.setVisibility(View.GONE);
			linearLayoutParameter.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.addCart) {
			// When checkLogin returns false, the panel stays closed.
			if (Model.checkLogin(this, LOGIN_FOR_SHOP)) {
				buyViewforaddcart.setVis(true);
			}
		} else if (v.getId() == R.id.buy) {
			if (Model.checkLogin(this, LOGIN_FOR_SHOP)) {
				buyView.setVis(true);
			}
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.shop) {
			if (Model.checkLogin(this, LOGIN_FOR_SHOP)) {

				// in_flag true is passed along to ShoppingCarAct.
				Intent i = new Intent(this, ShoppingCarAct.class);
				i.putExtra("in_flag", true);
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 回退键
			// Back closes both buy panels if either one is open and otherwise finishes; in both
			// cases it returns true, so the key is consumed.
			if (buyViewforaddcart.getVis() == View.VISIBLE
					|| buyView.getVis() == View.VISIBLE) {
				buyViewforaddcart.setVis(false);
				buyView.setVis(false);
			} else {
				GoodsInfoAct.this.finish();
			}
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListenerOne implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int idex) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(final int index) {
			// Moves the indicator dot to the selected page index.
			mPageIndicatorView.setPosition(index);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results, including those for the login request code, are only forwarded to the
		// superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// The user id is reloaded from AccountShare on every resume.
		userId = AccountShare.getUserBean(GoodsInfoAct.this).id;
		String flag = AccountShare.getLast(getActivity());
		// When the stored last flag is anything other than "normal", it is reset to "normal" and
		// both buy panels are hidden, so they are not left open on return.
		if (!"normal".equals(flag)) {
			AccountShare.setLast(getActivity(), "normal");
			buyView.setVisibility(View.GONE);
			buyViewforaddcart.setVisibility(View.GONE);
		}
		super.onResume();
	}

}
