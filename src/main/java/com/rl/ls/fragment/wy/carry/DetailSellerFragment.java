/*
 * Shows one seller's details. init reads the seller id from the hosting activity's intent extra
 * "shanghuId" and starts a request tagged "detail". onNetEnd then parses the reply into the views
 * that initView looked up, so initView must have run before the reply arrives. Every entry of
 * resultObj.resultList rewrites the same views, so with several entries the last one is what stays
 * on screen.
 */
package com.rl.ls.fragment.wy.carry;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ContactUtil;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSellerFragment extends AbsTitleNetFragment {
	private ImageView seller_show_img;
	private TextView seller_info_name;
	private TextView seller_info_assess;
	private TextView seller_info_saleNum;
	private TextView seller_info_qsj;
	private TextView seller_info_psf;
	private TextView seller_info_pssj;
	private TextView seller_info_time;
	private TextView seller_info_add;
	private TextView seller_info_phone;
	/**
	 * Seller id from the intent. It is null when the extra is absent and is passed to the request
	 * as-is.
	 */
	private String id;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail_none;
	}

	@Override
	protected int getBodyView() {
		return R.layout.details_seller_fragment;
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

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initView(View v) {
		seller_show_img = (ImageView) v.findViewById(R.id.seller_show_img);
		seller_info_name = (TextView) v.findViewById(R.id.seller_info_name);
		seller_info_assess = (TextView) v.findViewById(R.id.seller_info_assess);
		seller_info_saleNum = (TextView) v.findViewById(R.id.seller_info_saleNum);
		seller_info_qsj = (TextView) v.findViewById(R.id.seller_info_qsj);
		seller_info_psf = (TextView) v.findViewById(R.id.seller_info_psf);
		seller_info_pssj = (TextView) v.findViewById(R.id.seller_info_pssj);
		seller_info_time = (TextView) v.findViewById(R.id.seller_info_time);
		seller_info_add = (TextView) v.findViewById(R.id.seller_info_add);
		seller_info_phone = (TextView) v.findViewById(R.id.seller_info_phone);
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		id = getActivity().getIntent().getStringExtra("shanghuId");
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.SellerMsg(getActivity(), id), "detail", this);
		super.init(savedInstanceState);
	}
	
	
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only the reply tagged "detail" with type 1 is parsed. Any other callback is ignored and
		// the views keep what they already show.
		if ("detail".equals(id) && 1 == type) {
			try {
				String body = netResponse.body.toString();
				JSONObject jObj = new JSONObject(body);
				// A missing resultObj or resultList, or a missing key in an entry, throws
				// JSONException and filling stops at the catch below. Views already set keep their
				// new text and the rest stay as they were.
				JSONObject resultObj = jObj.getJSONObject("resultObj");
				JSONArray resultList = resultObj.getJSONArray("resultList");
				for (int i = 0; i < resultList.length(); i++) {
					JSONObject data = resultList.getJSONObject(i);
					String money = data.getString("leastMoney");
					String rate = data.getString("sendRates");
					data.getString("sendTime");
					String num = data.getString("saleNum");
					String name = data.getString("name");
					String img = data.getString("imgUrl");
					String add = data.getString("address");
					final String phone = data.getString("phone");
					String bTime = data.getString("beginTime");
					String eTime = data.getString("endTime");
					ImageLoaderHm<View> imageLoader = new ImageLoaderHm<View>(getActivity(), 750);
					if (img !=null) {
						// When DisplayImage returns false, the local banner_jss drawable is shown
						// instead.
						boolean imgflag = imageLoader.DisplayImage(img, seller_show_img, false);
						if (!imgflag) {
							seller_show_img.setImageResource(R.drawable.banner_jss);
						}
					}
					seller_info_name.setText(name);
					seller_info_assess.setText("5.0");
					// A missing count, arriving as the text "null", is shown as "0 单".
					if (num != null && !num.equals("null")) {
						seller_info_saleNum.setText(num + " 单");
					} else {
						seller_info_saleNum.setText("0" + " 单");
					}
					// Whole amounts drop the fraction: "15.0" parses to 15.0, 15.0 % 1 is 0, so
					// "15元" is shown. "12.50" is not whole and is shown as its original text,
					// "12.50元". Any other text must be numeric, or Double.valueOf throws
					// NumberFormatException.
					if ("".equals(money) || "null".equals(money)) {
						seller_info_qsj.setText("0"+"元");
					} else {
						double q_f = Double.valueOf(money);
						if (q_f % 1 == 0) {
							int q_i = new Double(q_f).intValue();
							seller_info_qsj.setText(q_i+"元");
						} else {
							seller_info_qsj.setText(money+"元");
						}
					}
					if ("".equals(rate) || "null".equals(rate)) {
						seller_info_psf.setText("0"+"元");
					} else {
						double r = Double.valueOf(rate);
						if (r % 1 == 0) {
							int rf = new Double(r).intValue();
							seller_info_psf.setText(rf +"元");
						} else {
							// Unlike the minimum price, a fractional fee prints the parsed double,
							// so "3.50" shows as "3.5元".
							seller_info_psf.setText(r +"元");
						}
					}
					seller_info_pssj.setText("尽快送达");
					
					// Hours show as "begin -- end" only when both times are present. If either is
					// empty or "null", the all-day label is shown.
					if (bTime == null || eTime== null || "null".equals(bTime) || "null".equals(eTime) || "".equals(bTime) || "".equals(eTime)) {
						seller_info_time.setText("全天");
					} else {
						seller_info_time.setText(bTime+" -- "+eTime);
					}
					seller_info_add.setText(add+"");
					// getString never returns null, so a JSON null phone arrives as the text "null"
					// and gets the placeholder.
					if (phone == null || "null".equals(phone)) {
						seller_info_phone.setTextColor(getActivity().getResources().getColor(R.color.gray));
						seller_info_phone.setText("暂无商家联系方式");
					} else {
						// The number is shown in blue, and tapping it hands it to
						// ContactUtil.toPhone. The placeholder branch above sets no listener.
						seller_info_phone.setTextColor(0xff10B3FF);
						seller_info_phone.setText(phone+"");
						seller_info_phone.setTextColor(0xff10B3FF);
						seller_info_phone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 打电话
								ContactUtil.toPhone(getActivity(), phone);
							}

						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}
}
