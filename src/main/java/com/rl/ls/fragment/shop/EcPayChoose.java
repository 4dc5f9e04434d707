/*
 * Lets the user pick a payment method and pay. initView reads the order id, amount and origin flag
 * from the intent, shows the amount and marks Alipay as the default. The two method buttons only
 * toggle wxChosen, and the confirm button sends the matching pay request tagged "pay". onNetEnd
 * parses the reply; when flag is 1, payResult decides from payStatus whether the order was paid.
 * The origin flag then decides whether that outcome is recorded for the submit page or acted on
 * here.
 */
package com.rl.ls.fragment.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.ui.abs.AbsTitleNetFragment;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式：支付宝（EcPayZfb）或微信（EcPayWx）为订单 "id" 付款，金额为 "price"。
 * "type" 为 true 时由提交订单页打开，支付结果记入 AccountShare.setLast（success / fail / cancel），
 * 由提交订单页接着跳转；否则支付成功时直接打开付款状态页。
 */
public class EcPayChoose extends AbsTitleNetFragment implements View.OnClickListener {

	/** 支付服务的结果：已付款 */
	private static final String PAY_STATUS_PAID = "1";

	private TextView pay_numb;
	private TextView zfbbtn, wxbtn;

	private String id;
	private double price;
	private boolean fromOrder;
	/** 选中微信支付；默认支付宝 */
	private boolean wxChosen;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
	}

	@Override
	protected int getBodyView() {
		return R.layout.pay_way_choose;
	}

	@Override
	protected int getTitleBarType() {
		return FLAG_BACK | FLAG_TXT;
	}

	@Override
	protected void initTitle() {
		setTitleText("选择支付方式");
	}

	@Override
	protected void initView(View v) {
		id = getActivity().getIntent().getStringExtra("id");
		price = getActivity().getIntent().getDoubleExtra("price", 0);
		fromOrder = getActivity().getIntent().getBooleanExtra("type", false);

		pay_numb = (TextView) v.findViewById(R.id.pay_numb);
		zfbbtn = (TextView) v.findViewById(R.id.zfbbtn);
		wxbtn = (TextView) v.findViewById(R.id.wxbtn);

		// Always two decimals: a price of 12.5 shows as "￥ 12.50", and a missing extra shows "￥
		// 0.00".
		DecimalFormat df = new DecimalFormat("0.00");
		pay_numb.setText("￥ " + df.format(price));
		choose(false);
		zfbbtn.setOnClickListener(this);
		wxbtn.setOnClickListener(this);
		v.findViewById(R.id.confirm_choose).setOnClickListener(this);
	}

	/** 标出选中的支付方式 */
	private void choose(boolean wx) {
		wxChosen = wx;
		mark(zfbbtn, !wx);
		mark(wxbtn, wx);
	}

	/**
	 * Sets the selected state, the checked state for Checkable views, and a text colour, so the
	 * highlight shows whichever state the layout's drawables depend on.
	 */
	private void mark(TextView t, boolean chosen) {
		t.setSelected(chosen);
		if (t instanceof Checkable) {
			((Checkable) t).setChecked(chosen);
		}
		t.setTextColor(chosen ? 0xFFE94B3C : 0xFF333333);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// 付款后订单列表与详情需要重新加载
		AppShare.setOrdersUpdate(getActivity(), true);
		super.init(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zfbbtn:
			choose(false);
			break;
		case R.id.wxbtn:
			choose(true);
			break;
		case R.id.confirm_choose:
			pay();
			break;
		default:
			break;
		}
	}

	private void pay() {
		if (wxChosen) {
			// Both requests use the tag "pay", so onNetEnd handles either method's reply the same
			// way.
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.EcPayWx(getActivity(), id), "pay", this);
		} else {
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.EcPayZfb(getActivity(), id), "pay", this);
		}
	}

	@Override
	public void onNetEnd(String netId, int type, NetResponse netResponse) {
		if ("pay".equals(netId)) {
			// Any type other than 1, and a body whose JSON lacks "flag", both end in the same
			// retry toast.
			if (1 == type) {
				try {
					JSONObject j = new JSONObject(netResponse.body.toString());
					int flag = j.getInt("flag");
					String msg = j.optString("msg");
					if (flag == 1) {
						JSONObject obj = j.optJSONObject("resultObj");
						// A missing resultObj gives a null status, which counts as unpaid instead
						// of throwing.
						String payStatus = obj == null ? null : obj.optString("payStatus");
						payResult(PAY_STATUS_PAID.equals(payStatus), msg);
					} else if (flag == -1) {
						ToastManager.getInstance(getActivity()).showText(R.string.need_login);
						// flag -1 is handled as an expired login: after the toast the session is
						// marked invalid.
						Model.updateSessionId(getActivity(), false);
					} else {
						ToastManager.getInstance(getActivity()).showText(msg);
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("支付失败，请稍后重试");
					e.printStackTrace();
				}
			} else {
				ToastManager.getInstance(getActivity()).showText("支付失败，请稍后重试");
			}
		}
		// Called for every tag, after this page's own handling.
		super.onNetEnd(netId, type, netResponse);
	}

	/**
	 * 支付服务返回的结果。已付款：进入付款状态页。未付款：订单仍为未付款；由提交订单页打开时
	 * 关闭本页（提交订单页转到未付款订单），否则留在本页，可换一种方式再付
	 */
	private void payResult(boolean paid, String msg) {
		if (paid) {
			ToastManager.getInstance(getActivity()).showText("支付成功");
			if (fromOrder) {
				AccountShare.setLast(getActivity(), "success");
			} else {
				Model.startNextAct(getActivity(), EcOrderSuccessFragment.class.getName());
			}
			getActivity().finish();
		} else {
			// An empty or missing server message falls back to a generic "not completed" text.
			String m = msg != null && msg.length() > 0 ? msg : "支付未完成";
			ToastManager.getInstance(getActivity()).showText(m);
			if (fromOrder) {
				AccountShare.setLast(getActivity(), "fail");
				getActivity().finish();
			}
		}
	}

	@Override
	protected boolean onPageBack() {
		// 未付款就离开：提交订单页随后转到未付款订单
		if (fromOrder) {
			AccountShare.setLast(getActivity(), "cancel");
		}
		// Both branches return false; only the recorded "cancel" differs.
		return false;
	}
}
