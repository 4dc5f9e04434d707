/*
 * Shows the detail page for one shop item. init reads the item id from the launching intent and
 * requests ECGoodsInfo. onNetEnd parses the reply into a GoodsInfoBean, then fills the picture
 * pager and its dot indicator, the name and prices, two WebViews with the detail and description
 * HTML, and the two buy panels. The two tab labels switch which WebView is visible; add-to-cart,
 * buy and the cart button first pass Model.checkLogin, and the back key closes an open buy panel
 * before leaving. onNetEnd relies on the views found in initView.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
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

public class GoodsInfoAct extends AbsNetFragmentAct implements View.OnClickListener, NetCallBack {

	/**
	 * Request code passed to Model.checkLogin by every login-gated button.
	 */
	private static final int LOGIN_FOR_SHOP = 1;
	private ViewPager mViewPager;
	private ViewPagerAdpter mViewPagerAdpter;	
	/**
	 * This list is shared with mViewPagerAdpter in initView, so onNetEnd refills it in place
	 * before notifying the adapter.
	 */
	private ArrayList<View> imageList = new ArrayList<View>();
	private RlPageIndicatorView mPageIndicatorView;
	private TextView title;
	private TextView newPrice;
	private TextView oldPrice;
	private TextView picInfo;
	//商品信息
	private WebView webViewInfo;
	private TextView picInfoLine;
	//商品参数
	private WebView linearLayoutParameter;
	private TextView parameterInfo;
	private TextView parameterInfoLine;
	private ImageLoaderHm<View> mImageLoaderHm; 
	private GoodsInfoBean goodsInfoBean;
	private RlBuyView buyView;
	private RlBuyViewForAddCart buyViewforaddcart;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_goods_info;
	}
	
	@Override
	protected void onDestroy() {
		 // Stops the image loader created in init before teardown; the null check covers a destroy
		 // that happens before init has run.
		 if(mImageLoaderHm!=null){
			 mImageLoaderHm.stop();
		 }
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mViewPagerAdpter= new ViewPagerAdpter(imageList,this);
		mViewPager.setAdapter(mViewPagerAdpter);
		mPageIndicatorView = (RlPageIndicatorView)findViewById(R.id.pageIndicatorView);
		title = (TextView)findViewById(R.id.title);
		newPrice = (TextView)findViewById(R.id.newPrice);
		oldPrice = (TextView)findViewById(R.id.oldPrice);
		// setFlags replaces the paint's flags with the strikethrough flag alone, which crosses out
		// the old price.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		picInfo = (TextView)findViewById(R.id.picInfo);
		parameterInfo = (TextView)findViewById(R.id.parameterInfo);
		picInfoLine = (TextView)findViewById(R.id.picInfoLine);
		parameterInfoLine = (TextView)findViewById(R.id.parameterInfoLine);
		picInfo.setOnClickListener(this);
		parameterInfo.setOnClickListener(this);
		
		webViewInfo = (WebView)findViewById(R.id.webViewInfo);
		linearLayoutParameter = (WebView)findViewById(R.id.linearLayoutParameter);
		
		//开启JavaScript支持
		webViewInfo.getSettings().setDefaultTextEncodingName("UTF-8");
		webViewInfo.getSettings().setJavaScriptEnabled(true);	
		webViewInfo.getSettings().setSupportZoom(true);
		webViewInfo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//一列
		webViewInfo.getSettings().setLoadWithOverviewMode(true);//屏幕宽度
		
		linearLayoutParameter.getSettings().setDefaultTextEncodingName("UTF-8");
		linearLayoutParameter.getSettings().setJavaScriptEnabled(true);
		linearLayoutParameter.getSettings().setSupportZoom(true);
		linearLayoutParameter.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//一列
		linearLayoutParameter.getSettings().setLoadWithOverviewMode(true);//屏幕宽度
		
		findViewById(R.id.shop).setOnClickListener(this);
		findViewById(R.id.addCart).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		buyView = (RlBuyView) findViewById(R.id.buyView);
		buyViewforaddcart = (RlBuyViewForAddCart) findViewById(R.id.buyViewforaddcart);
		SysApplication.getInstance().addActivity(this);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this,750);
		String id = getIntent().getStringExtra("id");
        // The reply comes back through onNetEnd tagged "ECGoodsInfo", and that tag is how onNetEnd
        // recognises it.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC, MyNetRequestConfig.ECGoodsInfo(this, id), "ECGoodsInfo", this);
	}
	
	@Override
	public void onNetNoStart(String method) {
		
	}

	@Override
	public void onNetStart(String method) {
		
	}

	@Override
	public void onNetEnd(String method, int type, NetResponse netResponse) {
		// Only the ECGoodsInfo reply with type 1 is handled, and other types are ignored without a
		// message. The body is parsed twice: once here to read flag, and again in full by
		// parseDetailJson.
		if ("ECGoodsInfo".equals(method) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				// A flag of 1 means a usable result; any other value shows the server's msg as a
				// toast and leaves the page as it was.
				if (flag == 1) {
					goodsInfoBean = GoodsInfoBean.parseDetailJson(json);
					ArrayList<GoodsInfoBean.Dsgoodspic> items = goodsInfoBean.dsgoodspic;
					ArrayList<View> imageIdListOne = new ArrayList<View>();
					LayoutInflater inflater = getLayoutInflater();
					
					// When the bean has no pictures (dsgoodspic is null if the array was empty),
					// no pages are built and the indicator below gets a count of 0.
					if(items!=null && items.size()>0){
						for (int i = 0; i < items.size(); i++) {
							View layout = inflater.inflate(R.layout.list_item_home_page, null);
							ImageView mImg = (ImageView)layout.findViewById(R.id.page);
							TextView mtv = (TextView)layout.findViewById(R.id.name);
							String title = goodsInfoBean.title;
							// An empty title hides the caption with INVISIBLE, so the page keeps
							// the caption's space.
							if(StringUtils.isNotEmpty(title)){
								mtv.setText(title);
								mtv.setVisibility(View.VISIBLE);
							} else {
								mtv.setVisibility(View.INVISIBLE);
							}
				            final String url = items.get(i).gUrl;
				            
				            // Both buy panels get each picture's URL in turn, so after the loop
				            // they hold the last one: with three pictures, they hold the third.
				            buyViewforaddcart.setHeadPic(url);
				            buyView.setHeadPic(url);
				            if(url!=null){
				            	if(!mImageLoaderHm.DisplayImage(url, mImg, false)){
					            	mImg.setImageResource(R.drawable.pic_no02);
					            }
				            }
				            // The tag is the whole picture list, not just this picture, so tapping
				            // any page opens PicViewAct with all the pictures under "pics".
				            layout.setTag(items);
				            layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
                                     ArrayList<GoodsInfoBean.Dsgoodspic> items = (ArrayList<GoodsInfoBean.Dsgoodspic>) v.getTag();
                                     Intent i = new Intent();
                                     i.setClass(GoodsInfoAct.this, PicViewAct.class);
                                     Bundle mBundle = new Bundle();
                    				 mBundle.putSerializable("pics", items);
                    				 i.putExtras(mBundle);
									startActivity(i);
								}
							});
				            imageIdListOne.add(layout);
						}
					}
					// The indicator count and the number of pager pages stay equal because both
					// come from imageIdListOne.
					mPageIndicatorView.setCount(imageIdListOne.size());
					imageList.clear();
					imageList.addAll(imageIdListOne);
					mViewPagerAdpter.notifyDataSetChanged();
					// A new listener is set on each successful reply, and its only job is to move
					// the indicator dot.
					mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
					
					title.setText(goodsInfoBean.name);
					// newPrice shows the price exactly as received, while oldPrice gets a ￥
					// prefix.
					newPrice.setText(goodsInfoBean.prise);
					oldPrice.setText("￥"+goodsInfoBean.oriPrise);
					buyViewforaddcart.setPrice(goodsInfoBean.prise);
					buyView.setPrice(goodsInfoBean.prise);
					// detail fills the first tab's WebView and description fills the second's,
					// both loaded as HTML strings.
					webViewInfo.loadDataWithBaseURL(null, goodsInfoBean.detail, "text/html","utf-8", null);
					linearLayoutParameter.loadDataWithBaseURL(null, goodsInfoBean.description, "text/html","utf-8", null);
					buyView.setType(goodsInfoBean);
					buyViewforaddcart.setType(goodsInfoBean);
				} else {
					ToastManager.getInstance(this).showText(j.getString("msg"));
				}
			} catch (JSONException e) {
				// A JSONException from reading flag, from parseDetailJson or from reading msg
				// lands here before any view has been changed.
				e.printStackTrace();
			}
		}
	}

	// 初始化指引小点页面响应函数
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Keeps the dot indicator on the page the pager has just selected.
			mPageIndicatorView.setPosition(arg0);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View view) {
		// The two tab labels exclude each other. The chosen one turns red with its underline
		// shown, and its WebView becomes VISIBLE while the other goes GONE and takes no space.
		if(view.getId() == R.id.picInfo){
			picInfo.setTextColor(getResources().getColor(R.color.ec_color_red));
			parameterInfo.setTextColor(getResources().getColor(R.color.black));
			picInfoLine.setVisibility(View.VISIBLE);
			parameterInfoLine.setVisibility(View.INVISIBLE);
			webViewInfo.setVisibility(View.VISIBLE);
			linearLayoutParameter.setVisibility(View.GONE);
			
		} else if(view.getId() == R.id.parameterInfo){
			picInfo.setTextColor(getResources().getColor(R.color.black));
			parameterInfo.setTextColor(getResources().getColor(R.color.ec_color_red));
			picInfoLine.setVisibility(View.INVISIBLE);
			parameterInfoLine.setVisibility(View.VISIBLE);
			webViewInfo.setVisibility(View.GONE);
			linearLayoutParameter.setVisibility(View.VISIBLE);
			
		} else if(view.getId() == R.id.addCart){
			// The buy panel opens only when checkLogin returns true; otherwise this handler shows
			// nothing.
			if (Model.checkLogin(this, LOGIN_FOR_SHOP)) {
				buyViewforaddcart.setVis(true);
			}
		} else if(view.getId() == R.id.buy){
			if (Model.checkLogin(this, LOGIN_FOR_SHOP)) {
				buyView.setVis(true);
			}
		}
		else if(view.getId() == R.id.back){
			this.finish();
		}else if(view.getId() == R.id.shop){
			if(Model.checkLogin(this, LOGIN_FOR_SHOP)){
				Intent i = new Intent(this, ShoppingCarAct.class);
				i.putExtra("in_flag", true);
				startActivity(i);
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        int id = keyCode;
        switch (id) {
				case  KeyEvent.KEYCODE_BACK:
						// If either buy panel reports 0 from getVis, back hides both and stays on
						// the page; only when neither does will back finish the activity. Back is
						// always consumed, and other keys go to the default handling.
						if(buyViewforaddcart.getVis() == 0 || buyView.getVis() == 0){
							buyViewforaddcart.setVis(false);
							buyView.setVis(false);
						}else{
							this.finish();
						}
					consumed = true;
		            break;
				default:
		            break;
        }
        consumed = consumed ? true : super.onKeyDown(keyCode, event);
        return consumed;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String userId;
	
	@Override
	protected void onResume() {
		// userId is read again from AccountShare on every resume, so it reflects the account
		// stored at that moment.
		userId = AccountShare.getUserBean(this).id;
		super.onResume();
	}
}
