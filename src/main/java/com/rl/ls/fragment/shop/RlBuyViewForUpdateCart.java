/*
 * Shows an overlay for changing a cart item's spec values and quantity, then sends the change to
 * the server. setType builds one row of value buttons per spec, preselects the first value of each
 * row and records the selection in vList, ggparames, ggvalueid and chooseSku. The selected value's
 * stock limits the add button, and confirming flattens ggparames with getGGparame and posts it
 * with the quantity under the request id "Update", whose reply onNetEnd turns into a toast. setId
 * must run before confirming, and clearView must run before setType is called again, because rows
 * are appended to the type container.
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

/**
 * 购物车详情更新的编辑购物参数
 **/

public class RlBuyViewForUpdateCart extends RelativeLayout implements View.OnClickListener,NetCallBack{
	private Context mContext;
	private LinearLayout type;
	private ImageView head;
	private TextView price;
	//点击过的选中的值
	private ArrayList<View> vList = new ArrayList<View>();
	/**
	 * One "name:value||" label per selected value; a click on another value in the same row swaps
	 * the old label for the new one.
	 */
	private HashSet<String> ggparames = new HashSet<>();
	/**
	 * Flattened form of ggparames, rebuilt by getGGparame just before each update request.
	 */
	private String ggparame;
	/**
	 * Value id of the most recent selection, either the last row's preselected value or the last
	 * clicked one; only this single id is sent.
	 */
	private String ggvalueid;
	private TextView inventory;
	private TextView number;
	/**
	 * Stock string of the most recently selected value; an empty string blocks the confirm button.
	 */
	private String chooseSku;
	/**
	 * Upper bound for the add button; 0 until setInventory runs, so the first add immediately
	 * hits the limit.
	 */
	int inventoryNum = 0;
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * Quantity to send, kept at 1 or more by the minus button.
	 */
	private int num = 1;
	/**
	 * Cart entry id sent with the update; null until setId is called.
	 */
	private String id;
	public RlBuyViewForUpdateCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The overlay starts hidden and is shown through setVis.
		setVisibility(View.INVISIBLE);
		View v = LayoutInflater.from(context).inflate(R.layout.activity_buy, null);
		addView(v);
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
		mImageLoaderHm = new ImageLoaderHm<>(mContext,750);
	}


	/**
	 * dp转px
	 */
	public int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setType(final GoodsInfoBean g) {
		ArrayList<GoodsInfoBean.DsgoodsGg> dsgoodsGgs = g.dsgoodsGg;
		//每一个规格都是一行，比如：颜色里面有可选的红 蓝 黄 绿。
		for (int i = 0; i < dsgoodsGgs.size(); i++) {
			//循环添加一行一行的内容，比如代表颜色的控件：颜色 红 蓝 黄 绿。
			final GoodsInfoBean.DsgoodsGg dsgoodsGg = dsgoodsGgs.get(i);
			final View vType = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type, null);
			final TextView mTextView = (TextView) vType.findViewById(R.id.ggname);
			final LinearLayout mGridLayout = (LinearLayout) vType.findViewById(R.id.ggcontent);
			mGridLayout.removeAllViews();

			mTextView.setText(dsgoodsGg.name);
			//一行一行里面具体的控件，有可点击的，默认选中的。
			ArrayList<GoodsInfoBean.Valuelist> valuelists = dsgoodsGg.valuelist;
			for (int j = 0; j < valuelists.size(); j++) {
				//结合标签、代表列表
				final GoodsInfoBean.Valuelist valuelist = valuelists.get(j);
				View vContent = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type_content, null);
				final TextView text = (TextView) vContent.findViewById(R.id.tvcontent);
				text.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10),
						dp2px(mContext, 10));
				text.setText(valuelist.namevalue);
				// The three tags hold the spec id, the value id and the same "name:value||" label
				// stored in ggparames, so a click can find and replace the old selection.
				text.setTag(R.id.tag_first, dsgoodsGg.id);
				text.setTag(R.id.tag_second, valuelist.id);
				text.setTag(R.id.tag_third, new StringBuilder(String.valueOf(dsgoodsGg.name)).append(":")
						.append(valuelist.namevalue).append("||").toString());
				text.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// With nothing selected there is no entry to swap, so the click is
						// ignored.
						if (vList == null || vList.size() == 0) {
							return;
						} else {
							for (int k = 0; k < vList.size(); k++) {
								View tv = vList.get(k);
								String tag1 = (String) tv.getTag(R.id.tag_first);
								String tag2 = (String) tv.getTag(R.id.tag_second);
								String tag3 = (String) tv.getTag(R.id.tag_third);
								// Matches the clicked value's row against each selected view by
								// spec id.
								if (dsgoodsGg.id.equals(tag1)) {
									// Only a different value in the same row changes anything; the
									// clicked view, once appended, is later visited too, but its
									// value id matches and it is skipped.
									if (!valuelist.id.equals(tag2)) {
										vList.add(text);
										vList.remove(tv);
										ggvalueid = valuelist.id;
										ggparames.add(new StringBuilder(String.valueOf(dsgoodsGg.name)).append(":")
												.append(valuelist.namevalue).append("||").toString());
										ggparames.remove(tag3);
										chooseSku = valuelist.ggkucun;
										// The stock cap follows the new value, and the current
										// quantity is left as it is.
										setInventory(valuelist.ggkucun);
										text.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
										text.setTextColor(Color.WHITE);
										text.setPadding(dp2px(mContext, 10), dp2px(mContext, 10),
												dp2px(mContext, 10), dp2px(mContext, 10));
										tv.setBackgroundResource(R.drawable.order_btn_public_white_nor);
										((TextView) tv).setTextColor(Color.BLACK);
										tv.setPadding(dp2px(mContext, 10), dp2px(mContext, 10),
												dp2px(mContext, 10), dp2px(mContext, 10));
									}

								}
							}
						}
					}
				});

				// The first value of every row is preselected, so after setType the stock and
				// ggvalueid come from the last row's first value.
				if (j == 0) {
					vList.add(text);
					ggvalueid = valuelist.id;
					ggparames.add(new StringBuilder(String.valueOf(dsgoodsGg.name)).append(":")
							.append(valuelist.namevalue).append("||").toString());
					chooseSku = valuelist.ggkucun;
					setInventory(valuelist.ggkucun);
					text.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
					text.setTextColor(Color.WHITE);
					text.setPadding(dp2px(mContext, 10), dp2px(mContext, 10),
							dp2px(mContext, 10), dp2px(mContext, 10));
				}
				mGridLayout.addView(vContent);
			}
			// Rows whose spec id is "0" are not shown, though their first value was still
			// preselected above.
			if (dsgoodsGg != null && !"0".equals(dsgoodsGg.id)) {
				type.addView(vType);
			}
		}
	}

	public void setPrice(String prise){
		price.setText("￥"+Utils.getPrice(prise));
	}
	public void setInventory(String kucun){
		// Empty or "0" stock gives a limit of 0; any other non-numeric text makes parseInt throw
		// NumberFormatException.
		if ("0".equals(kucun) || "".equals(kucun)) {
			 inventoryNum = 0;
			inventory.setText("库存0件");
		}else{
			 inventoryNum = Integer.parseInt(kucun);
			inventory.setText("库存"+inventoryNum +"件");
		}
	}
	public void setHeadPic(String url){
		if (!"".equals(url)) {
			if(!url.startsWith("http")){
				// A relative path is joined to the server base returned by Constants.server.
				url = Constants.server("http://203.0.113.19:88") + "/"+url;
			}
			// The placeholder image is used whenever DisplayImage returns false.
			if (!mImageLoaderHm.DisplayImage(url,head,false)) {
				head.setImageResource(R.drawable.pic_bg);
			}
		}
	}
	public void setVis(boolean is){
		if (is) {
			setVisibility(View.VISIBLE);
		}else {
			setVisibility(View.INVISIBLE);;
		}
	}

	/**
	 * Resets rows and selections only; num, chooseSku, ggvalueid and inventoryNum keep their
	 * values.
	 */
	public void clearView(){
		type.removeAllViews();
		vList.clear();
		ggparames.clear();
		ggparame = null;
	}
	public void setId(String id){
		this.id = id;
	}
	public int getVis(){
		return getVisibility();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buyBg) {
			setVisibility(View.INVISIBLE);
		}else if (view.getId() == R.id.closeBuy) {
			setVisibility(View.INVISIBLE);
		}else if(view.getId() == R.id.ensureBuy){
			// A null chooseSku, as when setType was never called, does not equal "" and goes on to
			// the request.
			if ("".equals(chooseSku)) {
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
			}else{
				// Must run first so ggparame reflects the current selection.
				getGGparame();
				RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.updateCartAllList(mContext,id, new StringBuilder(String.valueOf(num)).toString(), ggparame, ggvalueid),"Update",RlBuyViewForUpdateCart.this);
			}
		}else if(view.getId() == R.id.minus){
			// Dropping to 0 resets the quantity to 1, e.g. 1 becomes 0 and then 1 again with a
			// toast.
			num--;
			if (num>0) {
				number.setText(""+num);
			}else {
				num = 1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		}else if (view.getId() == R.id.add) {
			num++;
			if (num<=inventoryNum) {
				number.setText(""+num);
			}else {
				// Clamps to stock, but never below 1, and keeps the label in step.
				num = Math.max(inventoryNum, 1);
				number.setText(""+num);
				ToastManager.getInstance(mContext).showText("库存不够");
			}
		}
	}

	//把已选规格拼成一个串，去掉集合的方括号、逗号和末尾的分隔符
	private void getGGparame(){
		// An empty selection is sent as an empty string.
		if (ggparames.isEmpty()) {
			ggparame = "";
			return;
		}
		String parames = ggparames.toString();
		// Strips the leading "[" and the trailing "||]" and drops commas, e.g.
		// {"Color:Red||","Size:L||"} prints as "[Color:Red||, Size:L||]" and becomes "Color:Red||
		// Size:L"; the order follows HashSet iteration.
		ggparame = parames.substring(1,parames.length()-3).replace(",", "").trim();
		// A lone entry that prints as ":null" is sent as an empty string.
		if (":null".equals(ggparame)) {
			ggparame = "";
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the image loader before the view leaves the window.
		if (mImageLoaderHm != null) mImageLoaderHm.stop();
		super.onDetachedFromWindow();
	}

	@Override
	public void onNetStart(String id) {

	}

	@Override
	public void onNetNoStart(String id) {

	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("Update".equals(id)) {
			// Only a reply with type 1 is parsed; flag 1 shows a success toast, and any other flag
			// shows the server's "msg" text.
			if (1 == type) {
				String json = netResponse.body.toString();
				try {
					JSONObject obj = new JSONObject(json);
					int flag = obj.getInt("flag");
					if (flag == 1) {
						ToastManager.getInstance(mContext).showText("修改成功");
					}else {
						ToastManager.getInstance(mContext).showText(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
