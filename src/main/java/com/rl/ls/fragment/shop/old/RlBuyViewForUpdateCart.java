/*
 * Overlay panel, hidden at start, for changing a cart line's spec values and quantity and sending
 * that change to the server. setType fills one row per spec group from a GoodsInfoBean and
 * preselects each group's first value. Each value tap swaps the highlighted view in vList and
 * updates ggparames, ggvalueid, chooseSku and the shown stock. The add and minus buttons keep num
 * between 1 and the stock, and the confirm button builds the spec string with getGGparame and
 * posts it under the mark "Update", whose reply onNetEnd reports by toast. clearView empties the
 * rows and the selection state; without it, a second setType appends to the old rows.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class RlBuyViewForUpdateCart extends RelativeLayout implements View.OnClickListener, NetCallBack {
	private Context mContext;
	private LinearLayout type;
	private ImageView head;
	private TextView price;// 价格
	private TextView inventory;// 库存
	private TextView number;
	/**
	 * Upper bound for num in the add handler, set by setInventory from the selected value's stock
	 * string.
	 */
	int inventoryNum = 0;// 库存或可购买上限
	/**
	 * Quantity sent in the update request; it starts at 1 and the minus handler never lets it stay
	 * below 1.
	 */
	private int num = 1;
	private String ggparame;
	private String ggvalueid;
	/**
	 * Stock string of the last selected value; an empty string blocks the confirm button with a
	 * no-stock toast.
	 */
	private String chooseSku;// 选中的sku
	/**
	 * Cart line id, set through setId and sent with the update request.
	 */
	private String id;
	private ImageLoaderHm<View> mImageLoaderHm;// 图片异步加载

	public RlBuyViewForUpdateCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setVisibility(View.INVISIBLE);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_buy, null);
		addView(view);
		type = (LinearLayout) view.findViewById(R.id.type);
		head = (ImageView) view.findViewById(R.id.head);
		price = (TextView) view.findViewById(R.id.price);
		inventory = (TextView) view.findViewById(R.id.inventory);
		number = (TextView) view.findViewById(R.id.number);
		view.findViewById(R.id.buyBg).setOnClickListener(this);
		view.findViewById(R.id.closeBuy).setOnClickListener(this);
		view.findViewById(R.id.ensureBuy).setOnClickListener(this);
		view.findViewById(R.id.minus).setOnClickListener(this);
		view.findViewById(R.id.add).setOnClickListener(this);

		// Image loader for the head picture; it is stopped in onDetachedFromWindow.
		mImageLoaderHm = new ImageLoaderHm<View>(mContext, 1500 / 2);
	}

	/**
	 * Converts dp to whole pixels, rounding to nearest: at density 3.0, 10dp gives 30.5 and then
	 * 30.
	 */
	public int dp2px(final Context context, final float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Selected "group:value||" labels, one per group, since a tap removes the old label of its
	 * group; getGGparame turns this set into the spec string.
	 */
	private HashSet<String> ggparames = new HashSet<String>();

	public void setType(final GoodsInfoBean g) {
		final ArrayList<GoodsInfoBean.DsgoodsGg> dsgoodsGgs = g.dsgoodsGg;
		for (int i = 0; i < dsgoodsGgs.size(); i++) {
			final GoodsInfoBean.DsgoodsGg dsgoodsGg = dsgoodsGgs.get(i);
			View vType = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type, null);
			TextView mTextView = (TextView) vType.findViewById(R.id.ggname);
			LinearLayout mGridLayout = (LinearLayout) vType.findViewById(R.id.ggcontent);
			mGridLayout.removeAllViews();
			mTextView.setText(dsgoodsGg.name);
			final ArrayList<GoodsInfoBean.Valuelist> valuelists = dsgoodsGg.valuelist;
			for (int j = 0; j < valuelists.size(); j++) {
				final GoodsInfoBean.Valuelist valuelist = valuelists.get(j);
				View vContent = LayoutInflater.from(mContext).inflate(R.layout.item_buy_type_content, null);
				final TextView c = ((TextView) vContent.findViewById(R.id.tvcontent));
				c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
				c.setText(valuelist.namevalue);
				// The three tags let the tap handler find the selected view in the same group
				// (group id), tell values apart (value id) and drop the old label from ggparames
				// (label).
				c.setTag(R.id.tag_first, dsgoodsGg.id);
				c.setTag(R.id.tag_second, valuelist.id);
				c.setTag(R.id.tag_third, dsgoodsGg.name + ":" + valuelist.namevalue + "||");
				c.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// An empty vList means nothing was selected yet, so the tap does nothing.
						if (vList == null || vList.size() == 0) {

						} else {
							for (int k = 0; k < vList.size(); k++) {
								final View tv = vList.get(k);
								String tag1 = (String) tv.getTag(R.id.tag_first);
								String tag2 = (String) tv.getTag(R.id.tag_second);
								String tag3 = (String) tv.getTag(R.id.tag_third);
								// A selected view with this group id but another value id is the
								// one to replace; tapping the value that is already selected
								// matches nothing and changes nothing.
								if (dsgoodsGg.id.equals(tag1) && !(valuelist.id.equals(tag2))) {
									vList.add(c);// 选中的
									vList.remove(tv);// 去除未选中的
									ggvalueid = valuelist.id;
									ggparames.add(dsgoodsGg.name + ":" + valuelist.namevalue + "||");
									ggparames.remove(tag3);
									chooseSku = valuelist.ggkucun;
									// The shown stock, which is also the quantity cap, follows the
									// value tapped last, whatever its group.
									setInventory(valuelist.ggkucun);

									c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
									c.setTextColor(0XFFFFFFFF);
									c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
									tv.setBackgroundResource(R.drawable.order_btn_public_white_nor);
									((TextView) tv).setTextColor(0XFF000000);
									tv.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
								}
							}
						}

					}
				});
				// Each group's first value starts selected, so every group adds a label, and the
				// last group built sets ggvalueid, chooseSku and the stock.
				if (j == 0) {
					vList.add(c);// 选中的
					ggvalueid = valuelist.id;
					ggparames.add(dsgoodsGg.name + ":" + valuelist.namevalue + "||");
					chooseSku = valuelist.ggkucun;
					setInventory(valuelist.ggkucun);

					c.setBackgroundResource(R.drawable.order_btn_public_orange_nor);
					c.setTextColor(0XFFFFFFFF);
					c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
				}
				mGridLayout.addView(vContent);
			}
			// Groups with id "0" still get a preselected value in the state above, but their row
			// is not shown.
			if (dsgoodsGg != null && !"0".equals(dsgoodsGg.id)) {
				type.addView(vType);
			}
		}
	}

	/**
	 * Views currently highlighted, one per group; the tap handler replaces a group's entry when
	 * another value is chosen.
	 */
	private ArrayList<View> vList = new ArrayList<View>();

	public void setPrice(String p) {
		price.setText("￥" + Utils.getPrice(p));
	}

	public void setInventory(String i) {
		// "0" and "" both mean no stock; any other value must be a decimal integer, or parseInt
		// throws NumberFormatException.
		if ("0".equals(i) || "".equals(i)) {
			inventoryNum = 0;
			inventory.setText("库存0件");
		} else {
			inventoryNum = Integer.parseInt(i);
			inventory.setText("库存" + inventoryNum + "件");
		}

	}

	public void setHeadPic(String url) {
		if (!"".equals(url)) {
			String s = "";
			// Paths without an http prefix are joined to a fixed server root; an empty url leaves
			// the current picture in place.
			if (!url.startsWith("http")) {
				s = "http://203.0.113.1:88/" + url;
			} else {
				s = url;
			}
			boolean isDisplayImage = mImageLoaderHm.DisplayImage(s, head, false);
			// If the loader returns false, the placeholder picture is shown instead.
			if (!isDisplayImage) {
				head.setImageResource(R.drawable.pic_bg);
			}
		}

	}

	public void setVis(boolean b) {
		if (b) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Resets the rows and the selection but not num, chooseSku, ggvalueid or the stock, which the
	 * next setType overwrites only if it builds at least one value.
	 */
	public void clearView() {

		type.removeAllViews();
		vList.clear();
		ggparames.clear();
		ggparame = null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVis() {

		return getVisibility();
	}

	@Override
	public void onClick(View arg0) {
		// Tapping the background or the close button only hides the panel; no state is reset.
		if (arg0.getId() == R.id.buyBg) {
			setVisibility(View.INVISIBLE);
		} else if (arg0.getId() == R.id.closeBuy) {
			setVisibility(View.INVISIBLE);
		} else if (arg0.getId() == R.id.ensureBuy) {
			if ("".equals(chooseSku)) {
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
			} else {
				// getGGparame must run first, since the request reads the ggparame field it fills.
				getGGparame();
				RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.updateCartAllList(mContext, id, new StringBuilder(String.valueOf(num)).toString(), ggparame, ggvalueid), "Update", this);
			}
		} else if (arg0.getId() == R.id.minus) {
			// Example: at num 1, minus gives 0, which is reset to 1 with a toast.
			num--;
			if (num > 0) {
				number.setText("" + num);
			} else {
				num = 1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}

		} else if (arg0.getId() == R.id.add) {
			// Capped at inventoryNum, but never below 1.
			num++;
			// Example: with stock 3 and num 3, add gives 4, so num returns to 3; with stock 0 it
			// becomes 1.
			if (num <= inventoryNum) {
				number.setText("" + num);
			} else {
				num = Math.max(inventoryNum, 1);
				ToastManager.getInstance(mContext).showText("库存不够");
			}

		}
	}

	/**
	 * HashSet.toString gives e.g. "[材质:全铜||, 颜色:灰色||]"; cutting the first char and last three
	 * removes "[" and the final "||]", then commas go, giving "材质:全铜|| 颜色:灰色". Set order is not
	 * insertion order, and an empty set gives an empty spec.
	 */
	private void getGGparame() {// [材质:全铜||, 颜色:灰色||, ]
		String str = ggparames.toString();
		ggparame = ggparames.isEmpty() ? "" : str.substring(1, str.length() - 3).replace(",", "").trim();
		// A spec that comes out as exactly ":null" is sent as empty.
		if (":null".equals(ggparame)) {
			ggparame = "";
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onNetNoStart(String mark) {

	}

	@Override
	public void onNetStart(String mark) {

	}

	@Override
	public void onNetEnd(String mark, int what, NetResponse netResponse) {
		// Only a reply for the "Update" mark with what equal to 1 is read; flag 1 shows a success
		// toast, any other flag shows the server's msg, and a malformed body is only logged.
		if ("Update".equals(mark) && 1 == what) {
			final String json = netResponse.body.toString();
			try {
				final JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {
					ToastManager.getInstance(mContext).showText("修改成功");

				} else {
					ToastManager.getInstance(mContext).showText(j.getString("msg"));
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
