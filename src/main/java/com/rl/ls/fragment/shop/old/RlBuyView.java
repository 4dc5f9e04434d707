/*
 * Shows a hidden spec-picker panel for one product and, on confirm, opens the payment-confirmation
 * screen with the chosen spec and quantity. setType must run first. It builds one row of option
 * views per spec category and preselects each row's first option. It records that choice in vList
 * (the selected view per category), ggparames (one "name:value||" text per category) and the
 * shared gfBean. Tapping another option swaps it into those structures and reloads the stock,
 * while the plus and minus buttons keep num between 1 and the current stock. Confirm joins the
 * spec texts into gfBean.parame and sends gfBean in a one-item list through StubActivity.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 选择规格的弹出视图，确认后跳转到确认支付
 */
public class RlBuyView extends RelativeLayout implements OnClickListener{
	private Context mContext;
	private LinearLayout type;
	private ImageView head;
	private TextView price,inventory,number;
	/**
	 * Stock string of the most recently chosen option; confirm is refused when it equals "0".
	 */
	private String chooseSku;
	private String ggparame;
	int inventoryNum = 0;//当前规格的库存
	private int num = 1;
	private ArrayList<View> vList = new ArrayList<View>();
	private HashSet<String> ggparames = new HashSet<String>();
	/**
	 * Single bean reused for every confirm; setType, setHeadPic, option taps and confirm each fill
	 * part of it.
	 */
	private DefaultGfBean gfBean = new DefaultGfBean();
	private ArrayList<DefaultGfBean> gfList = new ArrayList<DefaultGfBean>();
	private ImageLoaderHm<View> mImageLoaderHm;
	public RlBuyView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The panel starts hidden; callers reveal it through setVis(true).
		setVisibility(View.INVISIBLE);
		View v = LayoutInflater.from(context).inflate(R.layout.activity_buy, null);
		addView(v);
		vList.clear();
		ggparames.clear();
		type = (LinearLayout) v.findViewById(R.id.type);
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
	
	@Override
	public void onClick(View view) {
		// Background and close taps only hide the panel, so selections and quantity carry over to
		// the next showing.
		if (view.getId()==R.id.buyBg) {
			setVisibility(View.INVISIBLE);
		} else if (view.getId()==R.id.closeBuy) {
			setVisibility(View.INVISIBLE);
		} else if (view.getId()==R.id.ensureBuy) {
			if ("0".equals(chooseSku)) {
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
			}else {
				// Builds gfBean.parame from the selected spec texts before the bean is sent.
				getGGparame();
				gfBean.num = num;
				// Clearing first keeps the list at exactly one bean, even after repeated confirms.
				gfList.clear();
				gfList.add(gfBean);
				//到确认支付
				Intent intent = new Intent(mContext, StubActivity.class);
				// StubActivity is handed the payment fragment's class name under "fragment", the
				// bean list under "LIST" and the mode "BUY".
				intent.putExtra("fragment", EcPayToOrderFragment.class.getName());
				intent.putExtra("LIST", gfList);
				intent.putExtra("TYPE", "BUY");
				mContext.startActivity(intent);
			}
			
		} else if (view.getId()==R.id.minus) {
			// Decrements first, then undoes it: at num 1 a tap gives 0, so num goes back to 1 and
			// a toast is shown.
			num--;
			if (num>0) {
				number.setText(""+num);
			}else {
				num=1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		} else if (view.getId()==R.id.add) {
			num++;
			// Clamps to inventoryNum but never below one, and keeps the label in step.
			if (num>inventoryNum) {
				// With stock 3 and num 3, a tap makes 4, which is clamped back to 3; with stock 0,
				// num stays 1.
				num = Math.max(inventoryNum, 1);
				number.setText(""+num);
				ToastManager.getInstance(mContext).showText("库存不够");
			}else {
				number.setText(""+num);
			}
		}
	}
	
	/**
	 * 设置规格
	 * @param g
	 */
	public void setType(GoodsInfoBean g){
		// Copies the product's id, name, title and price into gfBean; a non-null price must parse
		// as a double, or Double.valueOf throws.
		gfBean.id = g.id;
		gfBean.name = g.name;
		gfBean.title = g.title;
		gfBean.name = g.name;
		if (g.prise!=null) {
			double p = Double.valueOf(g.prise);
			gfBean.prise = p;
		}
		ArrayList<GoodsInfoBean.DsgoodsGg> dsgoodsGgs = g.dsgoodsGg;
		// Every category calls setInventory for its first item, so after the loop the stock and
		// chooseSku belong to the last category's default.
		for (int i = 0; i < dsgoodsGgs.size(); i++) {
			
			final GoodsInfoBean.DsgoodsGg dsgoodsGg = dsgoodsGgs.get(i);
			
			View vType = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type, null);
			TextView mTextView = (TextView) vType.findViewById(R.id.ggname);
			LinearLayout mGridLayout = (LinearLayout) vType.findViewById(R.id.ggcontent);
			mTextView.setText(dsgoodsGg.name);
			ArrayList<GoodsInfoBean.Valuelist> valuelists = dsgoodsGg.valuelist;
			for (int j = 0; j < valuelists.size(); j++) {
				
				final GoodsInfoBean.Valuelist valuelist = valuelists.get(j);
				
				View vContent = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type_content, null);
				final TextView c = (TextView) vContent.findViewById(R.id.tvcontent);
				c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));//内边距
				c.setText(valuelist.namevalue);
				// The three tags let the tap handler find an option's category, skip a repeat tap
				// on the current item, and remove the old spec text from ggparames.
				c.setTag(R.id.tag_first,dsgoodsGg.id);//category id
				c.setTag(R.id.tag_second,valuelist.id);//item id
				c.setTag(R.id.tag_third, dsgoodsGg.name+":"+valuelist.namevalue+"||");
				
				//对各个类别的选项start
				c.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (vList == null || vList.size() == 0) {
							return;
						}
						for (int i = 0; i < vList.size(); i++) {
							View tv = vList.get(i);
							String tag1 = (String) tv.getTag(R.id.tag_first);
							String tag2 = (String) tv.getTag(R.id.tag_second);
							String tag3 = (String) tv.getTag(R.id.tag_third);
							// Each category holds exactly one entry in vList, so the category id
							// of the tapped item finds the currently selected view of its group.
							// This is an exact equals match.
							if (dsgoodsGg.id.equals(tag1)) {//同一类别下已选中的项
								// Tapping the option that is already selected changes nothing.
								if (!valuelist.id.equals(tag2)) {//跟原来不一样，才执行
									// c is appended while the loop is still running, so it is
									// visited later, but its item id equals valuelist.id and that
									// visit does nothing.
									vList.add(c);
									vList.remove(tv);
									gfBean.ggId = valuelist.id;//存用户点选的item id
									ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");//点选的规格name
									ggparames.remove(tag3);

									// Stock follows the tapped item and num is clamped to it: with
									// stock 2 and num 5, num becomes 2.
									chooseSku = valuelist.ggkucun;
									setInventory(valuelist.ggkucun);//设置选定的属性后当前的库存
									if (num>inventoryNum) {
										num = Math.max(inventoryNum, 1);
										number.setText(""+num);
									}
									
									c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
									c.setTextColor(Color.WHITE);
									c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
									// The old selection goes back to the white, black-text style;
									// padding is reapplied because setBackgroundResource can
									// replace it with the drawable's own.
									tv.setBackgroundResource(R.drawable.order_btn_public_white_nor);
									((TextView)tv).setTextColor(Color.BLACK);
									tv.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
								}
							}
						}
					}
				});
				//对各个类别的选项end
				
				if (j==0) {//默认第一个
					// The first option of each category is the default and enters vList and
					// ggparames, so every category has a selection before any tap.
					vList.add(c);
					ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");//设置默认的规格name
					gfBean.ggId = valuelist.id;//默认数据
					chooseSku = valuelist.ggkucun;
					setInventory(valuelist.ggkucun);//默认库存，进来页面后，默认选择第一个item后的库存
					
					c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
					c.setTextColor(Color.WHITE);
					c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
				}
				
				mGridLayout.addView(vContent);
			}
			// A category whose id is "0" is still processed above, so its default still feeds
			// vList, ggparames, ggId and the stock, but its row is not added to the panel.
			if (dsgoodsGg != null && !"0".equals(dsgoodsGg.id)) {
				type.addView(vType);//添加 一组：类别标题和 项
			}
		}
	}
	
	/**
	 * 设置价格
	 * @param p
	 */
	public void setPrice(String p){
		// Shows Utils.getPrice's result behind a ¥ sign.
		price.setText("￥"+Utils.getPrice(p));
	}
	
	/**
	 * 设置库存
	 * @param i
	 */
	public void setInventory(String i){
		LogTracker.traceE("设置库存i=="+i);
		// Any value other than "0" must be a decimal integer string, or Integer.parseInt throws;
		// inventoryNum is the cap that the plus button and option taps clamp num to.
		if ("0".equals(i)) {
			inventoryNum = 0;
			inventory.setText("库存0件");
		}else {
			inventoryNum = Integer.parseInt(i);
			inventory.setText("库存"+inventoryNum+"件");
		}
	}
	
	/**
	 * 设置头像
	 * @param url
	 */
	public void setHeadPic(String url){
		// An empty URL leaves the image and gfBean.url untouched; if DisplayImage returns false a
		// placeholder is shown, but the URL is still recorded for the payment screen.
		if (!"".equals(url)) {
			if (!mImageLoaderHm.DisplayImage(url, head, false)) {
				head.setImageResource(R.drawable.pic_no01);
			}
			gfBean.url = url;
		}
	}
	
	/**
	 * 设置该视图是否可见
	 * @param b
	 */
	public void setVis(boolean b) {
		if (b) {
			setVisibility(View.VISIBLE);
		}else {
			setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 得到当前是否该视图可见
	 * @return
	 */
	public int getVis() {
		// Returns a View visibility constant such as View.VISIBLE or View.INVISIBLE.
		return getVisibility();
	}
	
	/**
	 * 拼接选中的规格描述
	 */
	private void getGGparame(){
		// HashSet.toString gives "[a||, b||]"; cutting the first character and the last three
		// drops "[" and the final "||]", and removing commas turns {"颜色:白色||", "尺码:L||"} into
		// "颜色:白色|| 尺码:L". Category order follows hash order and is not fixed, and any comma inside
		// a value is dropped too.
		String str = ggparames.toString();
		ggparame = str.substring(1, str.length()-3).replace(",", "").trim();
		// A lone entry built from an empty category name and a null value collapses to ":null" and
		// becomes an empty description.
		if (":null".equals(ggparame)) {
			ggparame = "";
		}
		
		gfBean.parame = ggparame;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mImageLoaderHm!=null)
			mImageLoaderHm.stop();
		super.onDetachedFromWindow();
	}
	
	public int dp2px(Context context, float dpValue) {  
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, cast to 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
}
