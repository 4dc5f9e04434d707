/*
 * Shows one product's detail screen. init asks the commodity service for the entry named by the
 * "commodityEntityName" and "sku" intent extras. The two-argument success callback then fills the
 * screen from the returned page blocks and the per-SKU result: "assetInfo" feeds the image pager,
 * "commodityInfo" gives the title, the HTML description and the parameter rows, and
 * "specification" plus the SKU rows configure two purchase panels, one for buying and one for
 * adding to the cart. The callback writes into views looked up in initView, so those lookups must
 * already have happened. Clicks switch between the description and parameter tabs or open a panel,
 * and Back closes an open panel before leaving the screen.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.lormenix.cosmos.core.client.model.Block;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Advertisement;
import com.rl.model.AllType;
import com.rl.model.ChooseType;
import com.rl.model.GoodInfo;
import com.rl.model.GoodParameter;
import com.rl.model.Type;
import com.rl.tools.Utils;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.views.RlBuyView;
import com.rl.views.RlBuyViewForAddCart;
import com.rl.views.RlPageIndicatorView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsInfoAct extends AbsNetFragmentAct implements View.OnClickListener {

	/*商品图片区*/
	private ViewPager mViewPager;
	private ViewPagerAdpter mViewPagerAdpter;
	private RlPageIndicatorView mPageIndicatorView;
	private TextView title;
	private TextView newPrice;
	private TextView oldPrice;
	private TextView picInfo;
	private TextView parameterInfo;
	private TextView picInfoLine;
	private TextView parameterInfoLine;
	private WebView webViewInfo;
	private LinearLayout linearLayoutParameter;
	
	private RlBuyView buyView;
	private RlBuyViewForAddCart buyViewforaddcart;
	/**
	 * Picture entries built from the "assetInfo" block. They are only ever appended and never
	 * cleared, and the whole list is handed to the picture viewer on a tap.
	 */
	private ArrayList<Advertisement> topPic=new ArrayList<Advertisement>();
	
	
	/**
	 * Created in init and stopped in onDestroy; the null check there covers a destroy that happens
	 * before init ran.
	 */
	private ImageLoaderHm<View> mImageLoaderHm;
	@Override
	protected int getContentView() {
		return R.layout.mall_activity_goods_info;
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
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) findViewById(R.id.pageIndicatorView);
		title = (TextView) findViewById(R.id.title);
		newPrice = (TextView) findViewById(R.id.newPrice);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		// Strike-through on the paint renders the list price crossed out next to the offer price.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		picInfo = (TextView) findViewById(R.id.picInfo);
		parameterInfo = (TextView) findViewById(R.id.parameterInfo);
		picInfoLine = (TextView) findViewById(R.id.picInfoLine);
		parameterInfoLine = (TextView) findViewById(R.id.parameterInfoLine);
		picInfo.setOnClickListener(this);
		parameterInfo.setOnClickListener(this);
		webViewInfo = (WebView) findViewById(R.id.webViewInfo);
		linearLayoutParameter = (LinearLayout) findViewById(R.id.linearLayoutParameter);
		webViewInfo.getSettings().setDefaultTextEncodingName("UTF-8");
		webViewInfo.getSettings().setJavaScriptEnabled(true);// 设置支持js
		webViewInfo.getSettings().setSupportZoom(true);
		webViewInfo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webViewInfo.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
		
		findViewById(R.id.shop).setOnClickListener(this);
		findViewById(R.id.addCart).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);	
		buyView=(RlBuyView) findViewById(R.id.buyView);
		buyViewforaddcart=(RlBuyViewForAddCart) findViewById(R.id.buyViewforaddcart);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this,750);
		String commodityEntityName=getIntent().getStringExtra("commodityEntityName");
		String sku=getIntent().getStringExtra("sku");		
		// Each callback except onLoginOut closes this progress indicator; on the full success path
		// it is closed only after every view has been filled.
		showProgress();
		  Commodity mCommodity = FACTORY.getCommodity(this);
		  // The entity name is passed twice, with the fixed strings "product" and "commodity". In
		  // the two-argument success callback, obj2 carries the page blocks and obj carries the
		  // per-SKU result.
		  mCommodity.GoodInfo(getResources(), commodityEntityName, "product", "commodity", commodityEntityName,sku,
		    new Commodity.CommodityGetHandler() {

		     @Override
		     public void onSuccees(Object obj) {
		    	 // The one-argument success callback only dismisses progress and fills nothing.
		    	 closeProgress();
		     }
		     @Override
		     public void onSuccees(Object obj,Object obj2) {
		    	 
			      Page p=(Page)obj2;
			      Map<String, Block> b=p.getBlocks();

			      Block blo= b.get("assetInfo");
			      com.lormenix.cosmos.core.client.model.Result res=blo.getResult();
		      	 // List 0 of this block holds one map per picture. Concatenating with "" turns
		      	 // each value into text, so a missing "uri" key becomes the string "null" rather
		      	 // than a null reference.
		      	 Collection<Map<String, Object>> list=res.getList(0);
			      for(int i=0;i<list.toArray().length;i++){
			    	  Advertisement mAdvertisement=new Advertisement();
			    	  Map<String, Object> list0_=(Map)list.toArray()[i];
			    	  mAdvertisement.imagPath=list0_.get("uri")+"";
			    	  topPic.add(mAdvertisement);
			    	  
			      }
			    
			      
			      ArrayList<View> imageIdListOne = new ArrayList<View>();
			      LayoutInflater inflater = getLayoutInflater();
			      /* 图片区*/
			      final ImageView[] mImg = new ImageView[topPic.size()];// 填充ImageView的数组
		    		View layout;
		    		for (int i = 0; i < topPic.size(); i++) {
		    			layout = inflater.inflate(R.layout.list_item_home_page, null);
		    			mImg[i] = (ImageView) layout.findViewById(R.id.page);
					    
					    String url=topPic.get(i).imagPath;
			    		if (url != null) {
			    			// Relative paths get the configured server base and a slash in front.
			    			// For example, "img/a.jpg" becomes base + "/img/a.jpg", while a value
			    			// starting with "http" is used unchanged.
			    			if (!url.startsWith("http")) {
			    				url = Constants.server("http://203.0.113.10:88") + "/"
			    						+ url;
			    			}
			    			// When DisplayImage reports false, the placeholder drawable is shown
			    			// in its place.
			    			if (!mImageLoaderHm.DisplayImage(url, mImg[i], false)) {
			    				mImg[i].setImageResource(R.drawable.pic_bg);
			    			}
			    		}
			    		layout.setTag(topPic.get(i));
			    		// A tap on any page opens PicViewAct with the entire picture list under
			    		// "pics", not only the tapped entry.
			    		layout.setOnClickListener(new View.OnClickListener() {

			    			@Override
			    			public void onClick(View v) {
			    				Advertisement tag = (Advertisement) v.getTag();
			    				Intent i = new Intent();									    			
			    				i.setClass(GoodsInfoAct.this,
			    						PicViewAct.class);
			    				Bundle mBundle=new Bundle();
			    				mBundle.putSerializable("pics",topPic);
								i.putExtras(mBundle);
			    				startActivity(i);
			    			}
			    		});
			    		imageIdListOne.add(layout);
		    		}
		    		
				    // The indicator gets one dot per page, and MyOnPageChangeListenerOne keeps its
				    // highlighted position in step with swipes.
				    mPageIndicatorView.setCount(imageIdListOne.size());
				    mViewPagerAdpter = new ViewPagerAdpter(imageIdListOne,GoodsInfoAct.this);
				    mViewPager.setAdapter(mViewPagerAdpter);
				    mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
				    
				    
				      Block blo1= b.get("commodityInfo");
				      com.lormenix.cosmos.core.client.model.Result res1=blo1.getResult();
				      Collection<Map<String, Object>> list1=res1.getList(0);
				      Map<String, Object> list0_1=new HashMap<String, Object>();
				      // The first map of list 0 supplies the title. If the list is empty,
				      // toArray()[0] throws, the exception is caught, list0_1 stays an empty map,
				      // the title keeps its layout text, and url_info below comes out null.
				      try {
				    	   list0_1=(Map)list1.toArray()[0];
				    	   String titleName=list0_1.get("title")+"";
				    	   title.setText(titleName);
				    	  
						} 
				        catch (Exception e) {
				        	e.printStackTrace();
						}				      
				      
				      // "content" holds raw HTML loaded with no base URL. When it is absent, the
				      // web view is left empty.
				      String url_info = (String) list0_1.get("content");
				      if (url_info != null) {
				    	  webViewInfo.loadDataWithBaseURL(null, url_info,"text/html",  "UTF-8", null);
					      webViewInfo.setWebViewClient(new WebViewClient() {
					    	  // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								view.loadUrl(url);
								return true;
							}
						});
				      }
				      
				      
				      /*商品参数*/
				      ArrayList<GoodParameter> mGoodParameters=new ArrayList<GoodParameter>();
				      // List 1 of "commodityInfo" holds parameter rows. JSONObject.NULL values map
				      // to "", and rows with an empty label or textProp are dropped. For example,
				      // label "Weight" with textProp JSONObject.NULL is skipped, but a missing key
				      // yields "null" and the row is kept.
				      Collection<Map<String, Object>> list1_1=res1.getList(1);
				      for(int i=0;i<list1_1.size();i++){
				    	  Map<String, Object> list0_1_1=(Map)list1_1.toArray()[i];
				    	  GoodParameter mG=new GoodParameter();
				    	  String id=list0_1_1.get("id")==JSONObject.NULL ? "":list0_1_1.get("id")+"";
				    	  String label=list0_1_1.get("label")==JSONObject.NULL ? "":list0_1_1.get("label")+"";
				    	  String textProp=list0_1_1.get("textProp")==JSONObject.NULL ? "":list0_1_1.get("textProp")+"";
				    	  mG.id=id;
				    	  mG.label=label;
				    	  mG.textProp=textProp;
				    	  if(!"".equals(mG.label)&&!"".equals(mG.textProp)){
				    		  mGoodParameters.add(mG);
				    	  }				    	  
				      }
				      LayoutInflater flater = LayoutInflater.from(GoodsInfoAct.this);
				      for(int n=0;n<mGoodParameters.size();n++){
				    	  // Inflating against the container with attachToRoot false gives the row
				    	  // its layout params; the explicit addView then attaches it.
				    	  View view_guige=flater.inflate(R.layout.guige, linearLayoutParameter, false); 
				    	  TextView guige_name=(TextView) view_guige.findViewById(R.id.name);
				    	  TextView guige_value=(TextView) view_guige.findViewById(R.id.value);
				    	  guige_name.setText(mGoodParameters.get(n).label);
				    	  guige_value.setText(mGoodParameters.get(n).textProp);
				    	  linearLayoutParameter.addView(view_guige); 
				    	  
				      }
				      
				      // Three lists come from "specification": list 0 holds the choosable fields,
				      // list 1 holds the options, each naming its field through "fieldId", and
				      // list 2 holds rows tying a "cdtId" to an option id and field id.
				      Block blo2= b.get("specification");
				      com.lormenix.cosmos.core.client.model.Result res2=blo2.getResult();
				      Collection<Map<String, Object>> list0_2_0=res2.getList(0);
				      Collection<Map<String, Object>> list0_2_1=res2.getList(1);
				      Collection<Map<String, Object>> list0_2_2=res2.getList(2);			
				      
				      ArrayList<Type> types=new ArrayList<Type>();
				      // For each field, options are grouped by comparing the field's id and each
				      // option's fieldId as strings. For example, field id "3" collects every
				      // option whose fieldId is "3", and options matching no field end up in no
				      // Type.
				      for(int i=0;i<list0_2_0.toArray().length;i++){
				    	  Map<String, Object> list0_2_0_=(Map)list0_2_0.toArray()[i];
				    	  Type mType=new Type();
				    	  mType.name=list0_2_0_.get("label")+"";
				    	  String id=list0_2_0_.get("id")+"";
				    	  
				    	  ArrayList<AllType> content=new ArrayList<AllType>();
				    	  for(int j=0;j<list0_2_1.toArray().length;j++){
				    		  Map<String, Object> list0_2_1_=(Map)list0_2_1.toArray()[j];
				    		  String fid=list0_2_1_.get("fieldId")+"";
				    		  if(id.equals(fid)){
				    			  AllType mAllType=new AllType();
				    			  mAllType.name=list0_2_1_.get("label")+"";
				    			  mAllType.id=list0_2_1_.get("id")+"";
				    			  mAllType.fieldId=list0_2_1_.get("fieldId")+"";
				    			  content.add(mAllType);
				    		  }
				    	  }
				    	  mType.content=content;
				    	  types.add(mType);
				      }
				      
				      ArrayList<ChooseType> chooseTypes=new ArrayList<ChooseType>();
				      for(int i=0;i<list0_2_2.toArray().length;i++){
				    	  Map<String, Object> list0_2_2_=(Map)list0_2_2.toArray()[i];
				    	  ChooseType mChooseType=new ChooseType();
				    	  mChooseType.cdtId=list0_2_2_.get("cdtId")+"";
				    	  mChooseType.id=list0_2_2_.get("id")+"";
				    	  mChooseType.fieldId=list0_2_2_.get("fieldId")+"";
				    	  chooseTypes.add(mChooseType);
				      }
				      
				      // obj is cast to the per-SKU result. Its list 0 holds one row per SKU with
				      // prices, picture, inventory and cdtId.
				      Result result=(Result)obj;
				      String sku=getIntent().getStringExtra("sku");
				      ArrayList<GoodInfo> d=new ArrayList<GoodInfo>();
						Collection<Map<String, Object>> c = result.getList(0);
						for (int i = 0; i < c.toArray().length; i++) {
							GoodInfo mGoodInfo=new GoodInfo();
							Map<String, Object> l = (Map<String, Object>) c.toArray()[i];
							mGoodInfo.oldPrice=l.get("listPrice")+"";
							mGoodInfo.newPrice=l.get("offerPrice")+"";
							mGoodInfo.sku=l.get("sku")+"";
							mGoodInfo.cdtId=l.get("cdtId")+"";
							mGoodInfo.picUrl=l.get("picUrl")+"";
							mGoodInfo.inventory=l.get("inventory")+"";
							// Only the row whose sku equals the "sku" extra sets the price texts
							// and both panels' picture, inventory and price. If no row matches,
							// those keep their layout defaults, but every row is still added to d.
							if(sku.equals(mGoodInfo.sku)){
								newPrice.setText("￥"+Utils.getPrice(mGoodInfo.newPrice));
								oldPrice.setText("原价：￥"+Utils.getPrice(mGoodInfo.oldPrice));
								buyView.setHeadPic(mGoodInfo.picUrl);
								buyView.setInventory(mGoodInfo.inventory);
								buyView.setPrice(mGoodInfo.newPrice);
								buyViewforaddcart.setHeadPic(mGoodInfo.picUrl);
								buyViewforaddcart.setInventory(mGoodInfo.inventory);
								buyViewforaddcart.setPrice(mGoodInfo.newPrice);
							}
							d.add(mGoodInfo);
						}			      
				      // Both panels receive the same fields, SKU rows, starting sku and
				      // combination rows, so they offer identical choices.
				      buyView.setType(types, d,getIntent().getStringExtra("sku"),chooseTypes);
				      buyViewforaddcart.setType(types, d,getIntent().getStringExtra("sku"),chooseTypes);				      
				      
				     closeProgress();
		     }

		     @Override
		     public void onGet(Commodity.Bean arg0) {
		    	 closeProgress();
		     }

		     @Override
		     public void onError(String arg0) {
		    	 closeProgress();
		     }

		     @Override
		     public void onLoginOut(Object obj) {
		    	 
		     }
		    });

	}

	@Override
	public void onClick(View v) {
		// The two tabs swap state as a pair. Underlines use INVISIBLE so the header keeps its
		// spacing, while the content views use GONE so the hidden one takes no room.
		if (v.getId() == R.id.picInfo) {
			picInfo.setTextColor(getResources().getColor(R.color.blue));
			parameterInfo.setTextColor(getResources().getColor(R.color.black));
			picInfoLine.setVisibility(View.VISIBLE);
			parameterInfoLine.setVisibility(View.INVISIBLE);
			webViewInfo.setVisibility(View.VISIBLE);
			linearLayoutParameter.setVisibility(View.GONE);
		} else if (v.getId() == R.id.parameterInfo) {
			picInfo.setTextColor(getResources().getColor(R.color.black));
			parameterInfo.setTextColor(getResources().getColor(R.color.blue));
			picInfoLine.setVisibility(View.INVISIBLE);
			parameterInfoLine.setVisibility(View.VISIBLE);
			webViewInfo.setVisibility(View.GONE);
			linearLayoutParameter.setVisibility(View.VISIBLE);
		}else if(v.getId()==R.id.addCart){
			buyViewforaddcart.setVis(true);
		}else if(v.getId()==R.id.buy){
			buyView.setVis(true);
		}else if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.shop){
			// "in_flag" set to true is the only extra passed to ShoppingAct.
			Intent i=new Intent(GoodsInfoAct.this,ShoppingAct.class);
			i.putExtra("in_flag", true);
			startActivity(i);
		}
	}

	
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Only page selection is used, to move the indicator; scroll callbacks are ignored.
		 */
		@Override
		public void onPageSelected(int position) {
			mPageIndicatorView.setPosition(position);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If either panel's getVis() returns 0, Back hides both panels and stays on the
			// screen. Otherwise it finishes the activity. In both cases the key is consumed.
			if(buyViewforaddcart.getVis()==0 || buyView.getVis()==0){
				buyViewforaddcart.setVis(false);
				buyView.setVis(false);	
			}else{
				finish();
			}				

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
