/*
 * Shows a hidden spec-picker panel for one product and, on confirm, sends an add-to-cart request
 * with the chosen spec text, item id and quantity. setType must run first. It stores the goods id,
 * builds a row of option views per spec category and preselects each row's first option. It tracks
 * the selection in vList, ggparames and ggvalueid. Option taps swap the selection and reload the
 * stock without changing num, while the plus and minus buttons keep num at least 1 and at most the
 * stock. The server's reply arrives in onNetEnd, which shows success or the server's message as a
 * toast.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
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

/**
 * 选择规格的弹出视图，确认后加入购物车
 */
public class RlBuyViewForAddCart extends RelativeLayout implements OnClickListener, NetCallBack{
	private Context mContext;
	private LinearLayout type;
	private ImageView head;
	private TextView price,inventory,number;
	/**
	 * ggvalueid is the item id of the most recently chosen option and goodsid the product id from
	 * setType; both go into the add-to-cart request.
	 */
	private String chooseSku, ggparame, ggvalueid, goodsid;
	int inventoryNum = 0;
	private int num = 1;
	private ArrayList<View> vList = new ArrayList<View>();
	private HashSet<String> ggparames = new HashSet<String>();//选中的规格描述带分隔符， 每项如 "颜色:白色||"
	private ImageLoaderHm<View> mImageLoaderHm;

	public RlBuyViewForAddCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The panel starts hidden until setVis(true) is called.
		setVisibility(View.INVISIBLE);
		View v = LayoutInflater.from(context).inflate(R.layout.activity_buy, null);
		addView(v);//添加布局到父类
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
			// Confirm stops with a toast only when the chosen option's stock string is empty.
			if ("".equals(chooseSku)) {
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
			}else {
				getGGparame();
				// The request id "AddCar" is what onNetEnd filters on; num is sent as text.
				RestNetCallHelper.callNet(mContext,MyNetApiConfig.EC, MyNetRequestConfig.ECAddCar(mContext, goodsid, num+"", ggparame, ggvalueid), "AddCar", this);
			}
			
		} else if (view.getId()==R.id.minus) {
			// At num 1 a tap briefly gives 0, which resets num to 1 and shows a toast.
			num--;
			if (num>0) {
				number.setText(""+num);
			}else {
				num=1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		} else if (view.getId()==R.id.add) {
			num++;
			// Clamps to stock but never below 1, and keeps the label in step.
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
		// Only the goods id is kept here; price and image come through setPrice and setHeadPic.
		goodsid = g.id;
		ArrayList<GoodsInfoBean.DsgoodsGg> dsgoodsGgs = g.dsgoodsGg;
		for (int i = 0; i < dsgoodsGgs.size(); i++) {//每个属性类别，如颜色， 尺码
			 
			final GoodsInfoBean.DsgoodsGg dsgoodsGg = dsgoodsGgs.get(i);
			
			View vType = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type, null);//注意这里这一组View是同一个ID
			TextView mTextView = (TextView) vType.findViewById(R.id.ggname);
			LinearLayout mGridLayout = (LinearLayout) vType.findViewById(R.id.ggcontent);
			mTextView.setText(dsgoodsGg.name);//类别的名字，如颜色、尺码
			ArrayList<GoodsInfoBean.Valuelist> valuelists = dsgoodsGg.valuelist;//类别具体的item
			for (int j = 0; j < valuelists.size(); j++) {//每个类别下具体的多少个item
				 
				final GoodsInfoBean.Valuelist valuelist = valuelists.get(j);
				
				View vContent = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type_content, null);
				final TextView c = (TextView) vContent.findViewById(R.id.tvcontent);
				c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));//内边距
				c.setText(valuelist.namevalue);
				// The tags let the tap handler find an option's category, skip a repeat tap on the
				// current item, and remove the old spec text from ggparames.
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
						for (int k = 0; k < vList.size(); k++) {//第k个item
							View tv = vList.get(k);
							String tag1 = (String) tv.getTag(R.id.tag_first);
							String tag2 = (String) tv.getTag(R.id.tag_second);
							String tag3 = (String) tv.getTag(R.id.tag_third);
							// Each category holds exactly one view in vList, so the tapped item's
							// category id finds that group's current selection. This uses equals
							// on the whole id.
							if (dsgoodsGg.id.equals(tag1)) {//同一类别下已选中的项
								if (!valuelist.id.equals(tag2)) {//跟原来不一样，才执行
									vList.add(c);//记录新选中的项
									// c was just appended, so the loop visits it later, but its
									// item id matches valuelist.id and that visit does nothing.
									vList.remove(tv);
									// Only the latest tap's item id is kept, so with several
									// categories ggvalueid holds the id from whichever category
									// was changed last.
									ggvalueid = valuelist.id;
									ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");//点选的
									ggparames.remove(tag3);

									// Stock and chooseSku follow the tapped item.
									chooseSku = valuelist.ggkucun;
									setInventory(valuelist.ggkucun);//设置选定的属性后当前的库存
									
									c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
									c.setTextColor(Color.WHITE);
									c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
									tv.setBackgroundResource(R.drawable.order_btn_public_white_nor);//默认
									((TextView)tv).setTextColor(Color.BLACK);
									// Padding is reapplied after each background change because
									// setBackgroundResource can replace it with the drawable's
									// own.
									tv.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
								}
							}
						}
					}
				});
				//对各个类别的选项end
				
				if (j==0) {//默认第一个被选中
					vList.add(c);//维护起来
					// After setType, ggvalueid, chooseSku and the stock belong to the last
					// category's first option.
					ggvalueid = valuelist.id;
					ggparames.add(dsgoodsGg.name+":"+valuelist.namevalue+"||");// 默认规格描述
					chooseSku = valuelist.ggkucun;//当前选中项的库存
					setInventory(valuelist.ggkucun);//默认库存
					
					c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
					c.setTextColor(Color.WHITE);
					c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));//内边距
				}
				
				mGridLayout.addView(vContent);//将具体的item添加到这一组的属性类别框下
			}
			// A category with id "0" is still processed, so its default still enters vList,
			// ggparames, ggvalueid and the stock, but its row is not shown.
			if(dsgoodsGg != null && !"0".equals(dsgoodsGg.id)){
				type.addView(vType);//添加 一组类别， 每个类别中多个属性
			}
		}
	}
	
	/**
	 * 设置价格
	 * @param p
	 */
	public void setPrice(String p){
		// Shows Utils.getPrice's result behind a ¥ sign.
		price.setText("￥"+ Utils.getPrice(p));
	}
	
	/**
	 * 设置库存
	 * @param i
	 */
	public void setInventory(String i){//商品库存
		// Null, empty and "0" all mean no stock; "0".equals(i) is null-safe, so the null test
		// after it is still reached.
		if("0".equals(i) || i == null || "".equals(i)){
			inventoryNum = 0;
			inventory.setText("库存0件");
		}else {
			// Integer.parseInt throws on a non-numeric stock value.
			inventoryNum = Integer.parseInt(i);
			inventory.setText("库存"+inventoryNum+"件");
		}
	}
	
	/**
	 * 设置头像
	 * @param url
	 */
	public void setHeadPic(String url){
		if (!"".equals(url)) {//商品图片的url
			// A URL not starting with "http" is treated as relative and gets a fixed server base
			// prepended.
			if(!url.startsWith("http")){//如果URL不是从http开始，则加前缀
				url = "http://203.0.113.10:88/"+url;
			}
			// If DisplayImage returns false, a placeholder picture is shown instead.
			if (!mImageLoaderHm.DisplayImage(url, head, false)) {
				head.setImageResource(R.drawable.pic_no01);
			}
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
		// "颜色:白色|| 尺码:L". Category order follows hash order and is not fixed.
		String str = ggparames.toString();
		ggparame = str.substring(1, str.length()-3).replace(",", "").trim();//作为加入购物车请求的参数
		// A lone entry from an empty category name and a null value collapses to ":null" and
		// becomes an empty description.
		if (":null".equals(ggparame)) {
			ggparame = "";
		}
	}
	
	public int dp2px(Context context, float dpValue) {  
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, cast to 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
	
	@Override
	protected void onDetachedFromWindow() {
		if (mImageLoaderHm!=null)
			mImageLoaderHm.stop();
		super.onDetachedFromWindow();
	}

	/**
	 * The start notifications need no handling; only completion is acted on.
	 */
	@Override
	public void onNetNoStart(String id) {

	}

	@Override
	public void onNetStart(String id) {
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("AddCar".equals(id)) {
			// Only responses of type 1 are parsed; other types end without feedback.
			if(1 == type){
				String json = netResponse.body.toString();
				try {
					JSONObject j = new JSONObject(json);
					// A flag of 1 means the item was added; any other flag shows the server's msg
					// text.
					int flag = j.getInt("flag");
					if (flag==1) {
						ToastManager.getInstance(mContext).showText("加入购物车成功");
					}else {
						ToastManager.getInstance(mContext).showText(j.getString("msg"));
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing flag or msg key only prints the stack trace, and
					// no toast is shown.
					e.printStackTrace();
				}
			}
		}
	}

}
