/*
 * Shows a product's purchase panel, hidden until setVis(true) is called. setType builds one row of
 * tappable spec values per spec group and preselects the first value in each row. Taps move the
 * highlight within a group through the shared vList and ggparames, and update the stock count and
 * the quantity. The plus and minus buttons keep the quantity at one or more and, when stock
 * allows, no higher than the stock. Confirming packs the selection into a DefaultGfBean and opens
 * StubActivity on the order fragment with type BUY, so setType must run before confirm.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.utils.LogTracker;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class RlBuyView extends RelativeLayout implements View.OnClickListener{
	private Context mContext;

	private LinearLayout type;
	private ImageView head;
	private TextView price;
	private TextView inventory;
	private TextView number;

	/**
	 * Stock text of the value selected most recently; the text "0" blocks confirming.
	 */
	private String chooseSku;
	/**
	 * Parsed stock of the current selection and the upper limit for num.
	 */
	int inventoryNum = 0;
	private int num = 1;
	/**
	 * Holds the highlighted value view of each group, and taps find a view's group through its
	 * tags.
	 */
	private ArrayList<View> vList =  new ArrayList<View>();

	private HashSet<String> ggparames = new HashSet<String>();//所有选择的
	private String ggparame;

	/**
	 * The single order item, filled in by setType, setHeadPic and confirm; gfList wraps it for the
	 * intent extra.
	 */
	private DefaultGfBean gfBean = new DefaultGfBean();
	private ArrayList<DefaultGfBean> gfList = new ArrayList<DefaultGfBean>();
	
	public RlBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setVisibility(View.INVISIBLE);
		// The layout is inflated with no parent and then attached to this view with addView.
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
		// The loader made here is stopped in onDetachedFromWindow.
		mImageLoaderHm = new ImageLoaderHm<View>(mContext, 750);
	}

	/**
	 * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
	 */
	public int dp2px(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setType(GoodsInfoBean g){

		gfBean.id = g.id;
		gfBean.name = g.name;
		gfBean.title = g.title;
		gfBean.name = g.name;
		gfBean.sendPay = g.sendPay;
		// A null price leaves gfBean.prise unchanged, and a price that is not numeric makes
		// Double.valueOf throw.
		if(g.prise != null){
			double p = Double.valueOf(g.prise);
			gfBean.prise = p;
		}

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
				// Each value view carries its group id, its value id and its spec text, and the
				// tap handler matches on these three tags.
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
							
							// Matches on equals, so only the selected view of this same group
							// counts.
							// Tapping the value already selected skips the swap because its value
							// id equals tag2.
							if(dsgoodsGg.id.equals(tag1) && !valuelist.id.equals(tag2)){
								// The new view goes in and the old one comes out, so vList keeps
								// one view for this group.
								vList.add(c);//把新选 的添加进去
								vList.remove(tv);//移除同属性的
								
								// Only one value id is kept, so with several groups ggId holds the
								// value tapped last.
								gfBean.ggId = valuelist.id;								
								ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");	
								ggparames.remove(tag3);					
								
								chooseSku = valuelist.ggkucun;
								setInventory(valuelist.ggkucun);
								// The quantity drops to the new stock when it is over it, but
								// never below one: num 5 with stock 3 becomes 3, and with stock 0
								// it becomes 1.
								if(num > inventoryNum){
									num = Math.max(inventoryNum, 1);
									number.setText(num+"");
								}
								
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
										
				// The first value of each group is preselected, so after the loop ggId and
				// chooseSku come from the first value of the last group.
				if(j == 0){
					vList.add(c);
					ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");
					gfBean.ggId = valuelist.id;
					chooseSku = valuelist.ggkucun;
					setInventory(valuelist.ggkucun);
					c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
					c.setTextColor(Color.WHITE);
					c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
				}
				mGridLayout.addView(vContent);
			}
			
			// A group with id "0" still has its first value registered and counted in the spec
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
	
	/**
	 * Stock text other than "0" goes through Integer.parseInt, which throws on text that is not
	 * numeric.
	 */
	public void setInventory(String i){
		LogTracker.traceE("设置库存i=="+i);
		if("0".equals(i)){
			inventoryNum = 0;
			inventory.setText("库存" + 0 + "件");
		}else{
			inventoryNum = Integer.parseInt(i);
			inventory.setText("库存" + inventoryNum + "件");
		}
	}
	
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * An empty url is ignored; if DisplayImage reports false, a placeholder image is shown, and
	 * the url is still stored for the order.
	 */
	public void setHeadPic(String url){
		if(!"".equals(url)){
			boolean isLoadSuccess = mImageLoaderHm.DisplayImage(url, head,false);
			if(!isLoadSuccess){
				head.setImageResource(R.drawable.pic_no01);
			}
			gfBean.url = url;
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the panel keeps its layout space while hidden.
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
				// The spec text must be built before the bean is packed, because getGGparame
				// writes gfBean.parame.
				getGGparame();
				gfBean.num = num;
				// The list is cleared first, so the intent always carries exactly this one item.
				gfList.clear();
				gfList.add(gfBean);

				Intent intent = new Intent(mContext,StubActivity.class);
				intent.putExtra("fragment","com.rl.ls.fragment.shop.EcPayToOrderFragment");
				intent.putExtra("LIST",gfList);
				intent.putExtra("TYPE","BUY");
				mContext.startActivity(intent);
			}

		}else if(view.getId() == R.id.minus){
			// When num would drop to zero it is set back to one and a toast is shown, and the
			// label keeps showing one.
			num = num - 1;
			if(num > 0){
				number.setText(num+"");
			}else{
				num = 1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		}else if(view.getId() == R.id.add){
			// Example: with stock 3 and num 3, a tap makes num 4, which is over the stock, so num
			// goes back to 3.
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
		// HashSet.toString gives "[a:x||, b:y||]"; dropping the first char and the last three
		// strips "[" and the trailing "||]", then commas go. Example: "[颜色:红||, 尺码:L||]" becomes
		// "颜色:红|| 尺码:L". An empty set (goods with no spec groups) is sent as an empty spec.
		ggparame = ggparames.isEmpty() ? "" : str.substring(1,str.length()-3).replace(",", "").trim();
		if(":null".equals(ggparame)){
			ggparame = "";
		}
		
		// The order fragment receives the spec text through this field.
		gfBean.parame = ggparame;
	}	

	@Override
	protected void onDetachedFromWindow() {
		// Stops the image loader when the view leaves the window.
		if(mImageLoaderHm!=null)
		mImageLoaderHm.stop();
		super.onDetachedFromWindow();
	}	
}
