/*
 * Tops up the wallet in three server round trips, all answered in one onNetEnd keyed by tag. init
 * asks for the current offers ("huodong") and lists their titles in hd. Confirm checks the entered
 * amount and places a recharge order ("order"). The order reply's summary replaces the offer list
 * in hd, and its outTradeNo is sent as a pay-info request ("payInfo") for the method in way. That
 * reply decides between a success broadcast with finish and a not-completed toast. Only type 1
 * results are acted on, and every result still reaches the base class.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.PaymentBean;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值：显示充值优惠，输入金额后向服务器下充值单（服务器按优惠算出赠送金额和应付金额），
 * 再用选定的支付宝或微信取该单的支付结果；已支付时广播支付成功并关闭，否则提示支付未完成
 */
public class ChargeNowFragment extends AbsTitleNetFragment implements View.OnClickListener {
	private EditText chargenow;
	private TextView hd;
	private TextView zfbbtn;
	private TextView wxbtn;
	/**
	 * Uses the method constants of ChargeConfirmFragment and stays on Alipay until the WeChat row
	 * is tapped.
	 */
	private int way = ChargeConfirmFragment.WAY_ZFB;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.chargenow_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("充值");
	}

	@Override
	protected void initView(View v) {
		chargenow = (EditText) v.findViewById(R.id.chargenow);
		hd = (TextView) v.findViewById(R.id.hd);
		zfbbtn = (TextView) v.findViewById(R.id.zfbbtn);
		wxbtn = (TextView) v.findViewById(R.id.wxbtn);
		zfbbtn.setOnClickListener(this);
		wxbtn.setOnClickListener(this);
		v.findViewById(R.id.confirm_choose).setOnClickListener(this);
		chooseWay(ChargeConfirmFragment.WAY_ZFB);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.discountRec(getActivity()), "huodong", this, false, true);
		super.init(savedInstanceState);
	}

	/**
	 * Marks the chosen row with the select_select icon and the other with select_disable; way
	 * decides the next pay request.
	 */
	private void chooseWay(int w) {
		way = w;
		zfbbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				w == ChargeConfirmFragment.WAY_ZFB ? R.drawable.select_select : R.drawable.select_disable, 0);
		wxbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				w == ChargeConfirmFragment.WAY_WX ? R.drawable.select_select : R.drawable.select_disable, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zfbbtn) {
			chooseWay(ChargeConfirmFragment.WAY_ZFB);
		} else if (v.getId() == R.id.wxbtn) {
			chooseWay(ChargeConfirmFragment.WAY_WX);
		} else if (v.getId() == R.id.confirm_choose) {
			// Text that does not parse counts as 0, so "", "abc", "0" and "-5" all end in the
			// prompt toast with no request. For "  50 ", the trimmed "50" passes, and that string,
			// not the parsed double, is what discountMoney sends.
			String money = chargenow.getText().toString().trim();
			double m = 0;
			try {
				m = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				m = 0;
			}
			if (m <= 0) {
				ToastManager.getInstance(getActivity()).showText("请输入充值金额");
				return;
			}
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
					MyNetRequestConfig.discountMoney(getActivity(), money), "order", this);
		}
	}

	@Override
	public void onNetEnd(String tag, int type, NetResponse netResponse) {
		if (1 == type) {
			String json = netResponse.body.toString();
			if ("huodong".equals(tag)) {
				try {
					PaymentBean pb = PaymentBean.parseDiscountRecListJson(json);
					StringBuilder sb = new StringBuilder();
					if (pb != null) {
						// Titles are joined by newlines, so offers A and B give "A\nB". A null
						// result or an empty list leaves sb empty, which shows the no-offers text.
						for (PaymentBean.DiscountRec r : pb.drlist) {
							if (sb.length() > 0) {
								sb.append("\n");
							}
							sb.append(r.title);
						}
					}
					hd.setText(sb.length() == 0 ? "暂无充值优惠" : sb.toString());
				} catch (JSONException e) {
					// On a parse failure the offer text is left as it was.
					e.printStackTrace();
				}
			} else if ("order".equals(tag)) {
				try {
					PaymentBean.DiscountMoney order = PaymentBean.parseDiscountMonyeJson(json);
					// From here on hd shows this order's recharge, bonus and payable amounts from
					// the server instead of the offer list.
					hd.setText("充值" + order.rechargeMoney + "元，赠送" + order.discountMoney + "元，应付" + order.totalFee + "元");
					// way is read when the order reply arrives, so switching the method while the
					// order request is in flight changes which pay request is sent.
					NetRequest r = way == ChargeConfirmFragment.WAY_WX
							? MyNetRequestConfig.getWxPayInfo(getActivity(), order.outTradeNo)
							: MyNetRequestConfig.getZfbPayInfo(getActivity(), order.outTradeNo);
					RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, r, "payInfo", this);
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("充值失败");
					e.printStackTrace();
				}
			} else if ("payInfo".equals(tag)) {
				try {
					JSONObject j = new JSONObject(json);
					// Paid only for flag 1 and payStatus "1". Anything else, including a JSON
					// error, shows the not-completed toast and keeps the screen open.
					if (j.getInt("flag") == 1 && "1".equals(j.getJSONObject("resultObj").optString("payStatus"))) {
						ToastManager.getInstance(getActivity()).showText("充值成功");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
								new Intent(getString(R.string.fragment_alipay_success_finish)));
						getActivity().finish();
					} else {
						ToastManager.getInstance(getActivity()).showText("支付未完成");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("支付未完成");
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(tag, type, netResponse);
	}
}
