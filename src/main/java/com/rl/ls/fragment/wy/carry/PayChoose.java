/*
 * Pays the delivery order named by the "orderId" extra through Alipay or WeChat. initView wires
 * the method rows and confirm button and preselects Alipay. init then reads the extras into the
 * pay_numb view that initView found. Confirm sends the order-specific pay request for the method
 * in way, tagged "payInfo". onNetEnd turns its reply into either a success broadcast plus
 * finishing the activity, or a not-completed toast.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.fragment.wy.ChargeConfirmFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 及时送订单付款：显示应付金额，选支付宝或微信后向服务器取该订单的支付结果；
 * 已支付时广播支付成功并关闭，否则提示支付未完成，订单不变
 */
public class PayChoose extends AbsTitleNetFragment implements View.OnClickListener {
	private TextView pay_numb;
	private TextView zfbbtn;
	private TextView wxbtn;
	private String orderId;
	private int way = ChargeConfirmFragment.WAY_ZFB;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_pay_choose;
	}

	@Override
	protected int getBodyView() {
		return R.layout.pay_way_choose;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("选择支付方式");
	}

	@Override
	protected void initView(View v) {
		pay_numb = (TextView) v.findViewById(R.id.pay_numb);
		zfbbtn = (TextView) v.findViewById(R.id.zfbbtn);
		wxbtn = (TextView) v.findViewById(R.id.wxbtn);
		zfbbtn.setOnClickListener(this);
		wxbtn.setOnClickListener(this);
		v.findViewById(R.id.confirm_choose).setOnClickListener(this);
		chooseWay(ChargeConfirmFragment.WAY_ZFB);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		orderId = getActivity().getIntent().getStringExtra("orderId");
		// A missing "conPrice" extra reads as 0 and is shown as ￥0.00.
		double conPrice = getActivity().getIntent().getDoubleExtra("conPrice", 0);
		// Always two decimals, with DecimalFormat's default half-even rounding: 12.5 shows as
		// ￥12.50 and 0.125 as ￥0.12.
		pay_numb.setText("￥" + new DecimalFormat("0.00").format(conPrice));
		super.init(savedInstanceState);
	}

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
			// Uses the order variants of the pay requests, keyed by orderId; any way other than
			// WAY_WX goes to Alipay.
			NetRequest r = way == ChargeConfirmFragment.WAY_WX
					? MyNetRequestConfig.getWxPayOrderInfo(getActivity(), orderId)
					: MyNetRequestConfig.getZfbPayOrderInfo(getActivity(), orderId);
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, r, "payInfo", this);
		}
	}

	@Override
	public void onNetEnd(String tag, int type, NetResponse netResponse) {
		if ("payInfo".equals(tag) && 1 == type) {
			try {
				JSONObject j = new JSONObject(netResponse.body.toString());
				// Paid only when flag is 1 and resultObj.payStatus is "1". An absent payStatus
				// reads as "" and fails the test, while a missing flag or resultObj throws and is
				// caught below.
				if (j.getInt("flag") == 1 && "1".equals(j.getJSONObject("resultObj").optString("payStatus"))) {
					ToastManager.getInstance(getActivity()).showText("支付成功");
					// Receivers of the fragment_alipay_success_finish action hear of the payment
					// before this activity closes.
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
		// Every result, handled above or not, also goes to the base class.
		super.onNetEnd(tag, type, netResponse);
	}
}
