/*
 * Shows a product's spec picker and adds the chosen spec and quantity to the shopping cart.
 * setType builds a row per spec group, preselects the first value of each, and records the goods
 * id and the chosen value id. Spec taps swap the selection within a group through vList and
 * ggparames, updating stock and the value id. Confirming builds the spec text and sends an
 * add-to-cart request with goods id, quantity, spec text and value id, and onNetEnd reports the
 * outcome as a toast.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class RlBuyViewForAddCart extends RelativeLayout implements View.OnClickListener,NetCallBack{
	private Context mContext;

	private LinearLayout type;
	private ImageView head;
	private TextView price;
	private TextView inventory;
	private TextView number;

	/**
	 * Stock text of the value selected most recently; the text "0" stops the cart request.
	 */
	private String chooseSku;
	/**
	 * Parsed stock of the current selection and the upper limit used by the add button.
	 */
	int inventoryNum = 0;
	private int num = 1;
	/**
	 * Holds the one highlighted value view per group, and taps find a view's group by its tags.
	 */
	private ArrayList<View> vList =  new ArrayList<View>();

	private HashSet<String> ggparames = new HashSet<String>();//所有选择的
	private String ggparame;
	/**
	 * Goods id from setType, sent with every add-to-cart request.
	 */
	private String goodsid;
	/**
	 * Value id of the selection made last, sent as the request's spec value id.
	 */
	private String ggvalueid;
	private String name;
	private String value;

	
	public RlBuyViewForAddCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setVisibility(View.INVISIBLE);
		View v = LayoutInflater.from(context).inflate(R.layout.activity_buy,null);
		this.addView(v);
		vList.clear();
		ggparames.clear();

		type = (LinearLayout)v.findViewById(R.id.type);
		head = (ImageView) v.findViewById(R.id.head);
		price = (TextView) v.findViewById(R.id.price);
		inventory = (TextView) v.findViewById(R.id.inventory);
		number = (TextView) v.findViewById(R.id.number);

		v.findViewById(R.id.buyBg).setOnClickListener(this);
		v.findViewById(R.id.closeBuy).setOnClickListener(this);
		v.findViewById(R.id.ensureBuy).setOnClickListener(this);
		v.findViewById(R.id.minus).setOnClickListener(this);
		v.findViewById(R.id.add).setOnClickListener(this);
		mImageLoaderHm = new ImageLoaderHm<View>(mContext, 750);
	}

	/**
	 * Rounds to the nearest pixel: 10dp at density 3 gives 30.5, which truncates to 30.
	 */
	public int dp2px(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setType(GoodsInfoBean g){
		// Only the goods id is kept from the bean; price and image are set through their own
		// setters.
		goodsid = g.id;
		
		ArrayList<GoodsInfoBean.DsgoodsGg> dsgoodsGgs = g.dsgoodsGg;
		for (int i = 0; i < dsgoodsGgs.size(); i++) {
			final GoodsInfoBean.DsgoodsGg dsgoodsGg = dsgoodsGgs.get(i);
			View vType = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type,null);
			TextView mTextView = (TextView) vType.findViewById(R.id.ggname);
			final LinearLayout mGridLayout = (LinearLayout) vType.findViewById(R.id.ggcontent);
			mTextView.setText(dsgoodsGg.name);		
			
			ArrayList<GoodsInfoBean.Valuelist> valuelists = dsgoodsGg.valuelist;
					
			for (int j = 0; j < valuelists.size(); j++) {			
				final GoodsInfoBean.Valuelist valuelist = valuelists.get(j);
				View vContent = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type_content,null);				
				final TextView c = (TextView)vContent.findViewById(R.id.tvcontent);			
				c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
				c.setText(valuelist.namevalue);
				// Tags give each value view its group id, its value id and its spec text, which
				// the tap handler reads back.
				c.setTag(R.id.tag_first, dsgoodsGg.id);
				c.setTag(R.id.tag_second, valuelist.id);
				c.setTag(R.id.tag_third, dsgoodsGg.name+":"+valuelist.namevalue+"||");
				c.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						if(vList == null || vList.size() == 0){
							return;
						}
						
						for (int k = 0; k < vList.size(); k++) {
							View tv = vList.get(k);
							String tag1 = (String) tv.getTag(R.id.tag_first);
							String tag2 = (String) tv.getTag(R.id.tag_second);
							String tag3 = (String) tv.getTag(R.id.tag_third);
							
							// Group ids are compared exactly, and re-tapping the already
							// chosen value is ignored because its value id matches tag2.
							if(dsgoodsGg.id.equals(tag1) && !valuelist.id.equals(tag2)){
								// Adding the new view and removing the old one keeps one entry per
								// group in vList.
								vList.add(c);//把新选 的添加进去
								vList.remove(tv);//移除同属性的
								
								// With several groups only the value tapped last is kept here.
								ggvalueid = valuelist.id;								
								ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");	
								ggparames.remove(tag3);					
								
								chooseSku = valuelist.ggkucun;
								// The quantity is not changed here when the stock changes.
								setInventory(valuelist.ggkucun);
								
								c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
								c.setTextColor(Color.WHITE);
								c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
								
								tv.setBackgroundResource(R.drawable.order_btn_public_white_nor);
								((TextView)tv).setTextColor(Color.BLACK);
								tv.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));								
							}
						}

						
					}
				});
										
				// The first value of each group is preselected, so after the loop ggvalueid and
				// chooseSku come from the first value of the last group.
				if(j == 0){
					vList.add(c);
					ggvalueid = valuelist.id;
					ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");
					chooseSku = valuelist.ggkucun;
					setInventory(valuelist.ggkucun);
					c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
					c.setTextColor(Color.WHITE);
					c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
				}
				mGridLayout.addView(vContent);
			}
			
			// A group with id "0" still gets its first value preselected and added to the spec
			// text, but its row is not shown.
			if(dsgoodsGg != null){
				if(!"0".equals(dsgoodsGg.id)){
					type.addView(vType);
				}
			}

		}
	}

	public void setPrice(String p){
		this.price.setText("￥" + Utils.getPrice(p));
	}
	public void setInventory(String i){
		// Null, empty and "0" stock are all shown as zero.
		if("0".equals(i) || i == null || "".equals(i)){
			inventoryNum = 0;
			inventory.setText("库存" + 0 + "件");
		}else{
			// parseInt throws on non-numeric stock text.
			inventoryNum = Integer.parseInt(i);
			inventory.setText("库存" + inventoryNum + "件");
		}
	}
	
	private ImageLoaderHm<View> mImageLoaderHm;
	public void setHeadPic(String url){
		if(!"".equals(url)){
			// A url not starting with http is treated as relative and joined with a slash to the
			// string returned by Constants.server.
			if(!url.startsWith("http")){
				url = Constants.server("http://203.0.113.19:88") + "/"+url;
			}
			// If DisplayImage reports false, a placeholder image is shown instead.
			boolean isLoadSuccess = mImageLoaderHm.DisplayImage(url, head,false);
			if(!isLoadSuccess){
				head.setImageResource(R.drawable.pic_no01);
			}
		}
	}

	/**
	 * Uses INVISIBLE, so the panel keeps its layout space while hidden.
	 */
	public void setVis(boolean b){
		if(b){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.INVISIBLE);
		}
	}
	public int getVis(){
		return getVisibility();
	}
	
	@Override
	public void onClick(View view) {
		// Tapping the background and tapping the close button both hide the panel.
		if(view.getId() == R.id.buyBg){
			setVisibility(View.INVISIBLE);
		}else if(view.getId() == R.id.closeBuy){
			setVisibility(View.INVISIBLE);
		}else if(view.getId() == R.id.ensureBuy){
			if("0".equals(chooseSku)){
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
			}else{
				// The spec text must be built first, because the request reads ggparame.
				getGGparame();				
				// The request is tagged "AddCar" with this view as the callback, so its result
				// arrives in onNetEnd.
				RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.ECAddCar(mContext,goodsid,num+"",ggparame,ggvalueid), "AddCar", this);				
			}
		}else if(view.getId() == R.id.minus){
			// Quantity cannot go below one; at one, a minus tap shows a toast and the label stays
			// at one.
			num = num - 1;
			if(num > 0){
				number.setText(num+"");
			}else{
				num = 1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		}else if(view.getId() == R.id.add){
			// Example: with stock 2 and num 2, a tap makes num 3, which is over the stock, so num
			// goes back to 2.
			num = num + 1;
			if(num <= inventoryNum){
				number.setText(num+"");
			}else{
				// Clamps to inventoryNum but never below one, and keeps the number label in step.
				num = Math.max(inventoryNum, 1);
				number.setText(num+"");
				ToastManager.getInstance(mContext).showText("库存不够");
			}
		}
	}
	
	//得到规格参数
	private void getGGparame() {					
		String str = ggparames.toString();
		// Strips "[" and the trailing "||]" from HashSet.toString and removes commas; "[颜色:红||,
		// 尺码:L||]" becomes "颜色:红|| 尺码:L". An empty set gives an empty spec.
		ggparame = ggparames.isEmpty() ? "" : str.substring(1,str.length()-3).replace(",", "").trim();
		// The text ":null" is treated as having no spec.
		if(":null".equals(ggparame)){
			ggparame = "";
		}

	}	

	@Override
	protected void onDetachedFromWindow() {
		// Stops the image loader when the view leaves the window.
		if(mImageLoaderHm!=null)
		mImageLoaderHm.stop();
		super.onDetachedFromWindow();
	}
	
	/**
	 * No action is taken when a request does not start.
	 */
	@Override
	public void onNetNoStart(String actionName) {
	}
	/**
	 * No action is taken when a request starts.
	 */
	@Override
	public void onNetStart(String actionName) {
	}
	@Override
	public void onNetEnd(String actionName, int type, NetResponse retObj) {
		// Only the AddCar result is handled, and only when type is 1. A flag of 1 shows the
		// success toast, and any other flag shows the server's msg. A body that is not valid JSON,
		// or that lacks the keys, is only logged, with no toast.
		if("AddCar".equals(actionName)){
			if(1 == type){
				String json = retObj.body.toString();
				try {
					JSONObject j = new JSONObject(json);
					int flag = j.getInt("flag");
					if(flag == 1){
						ToastManager.getInstance(mContext).showText("加入购物车成功");
					}else{
						ToastManager.getInstance(mContext).showText(j.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}
	}

}
