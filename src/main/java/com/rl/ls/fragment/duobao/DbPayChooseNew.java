/*
 * Reads the order id, "type" and price from the hosting activity's intent and lets the user toggle
 * between two payment ways. On confirm it sends one request tagged "pay". The reply decides the
 * toast, the list-refresh flag, the recorded outcome and whether the screen closes.
 */
package com.rl.ls.fragment.duobao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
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
 * 夺宝订单付款（余额不足时由立即购买打开，或在购买记录里对未付款订单打开）：显示应付金额，
 * 选支付宝或微信后向服务器取该订单的支付结果。支付结果记入 AccountShare.setLast（success / fail），
 * 刚下单打开时（"type" 为 true）由夺宝页面在返回时据此打开支付成功页或购买记录
 */
public class DbPayChooseNew extends AbsTitleNetFragment implements View.OnClickListener {
	/**
	 * Local codes for the chosen way. They pick the request and the tick icons and are never sent
	 * themselves.
	 */
	private static final int WAY_ZFB = 1;
	private static final int WAY_WX = 2;

	private TextView pay_numb;
	private TextView zfbbtn;
	private TextView wxbtn;
	private String id;
	private boolean fromBuy;
	/**
	 * Alipay starts selected, and initView ticks it again so the icons match this field.
	 */
	private int way = WAY_ZFB;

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
		// Sets the default tick once the views exist. Without it both icons would show whatever
		// the layout gives them.
		chooseWay(WAY_ZFB);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Uses pay_numb below, so this relies on initView having run first.
		id = getActivity().getIntent().getStringExtra("id");
		fromBuy = getActivity().getIntent().getBooleanExtra("type", false);
		// A missing price defaults to 0 and shows as ￥0.00; 12.5 shows as ￥12.50.
		double price = getActivity().getIntent().getDoubleExtra("price", 0);
		pay_numb.setText("￥" + new DecimalFormat("0.00").format(price));
		super.init(savedInstanceState);
	}

	private void chooseWay(int w) {
		way = w;
		// Exactly one of the two buttons shows the selected icon and the other shows the disabled
		// one, both drawn on the right side.
		zfbbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, w == WAY_ZFB ? R.drawable.select_select : R.drawable.select_disable, 0);
		wxbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, w == WAY_WX ? R.drawable.select_select : R.drawable.select_disable, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zfbbtn) {
			chooseWay(WAY_ZFB);
		} else if (v.getId() == R.id.wxbtn) {
			chooseWay(WAY_WX);
		} else if (v.getId() == R.id.confirm_choose) {
			// WeChat when it is chosen, otherwise Alipay; both requests take the same order id.
			NetRequest r = way == WAY_WX ? MyNetRequestConfig.DBPayWx(getActivity(), id) : MyNetRequestConfig.DBPayZfb(getActivity(), id);
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB, r, "pay", this);
		}
	}

	@Override
	public void onNetEnd(String tag, int type, NetResponse netResponse) {
		// Only a type-1 reply to the "pay" request is handled here; every other reply goes
		// straight to the superclass.
		if ("pay".equals(tag) && 1 == type) {
			boolean paid = false;
			try {
				JSONObject j = new JSONObject(netResponse.body.toString());
				// Paid only when flag is 1 and resultObj.payStatus is the string "1". When flag is
				// not 1, resultObj is never read. A malformed body is logged and counts as unpaid.
				paid = j.getInt("flag") == 1 && "1".equals(j.getJSONObject("resultObj").optString("payStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ToastManager.getInstance(getActivity()).showText(paid ? "支付成功" : "支付未完成");
			// Set whatever the outcome, so the records list refreshes even after a failed payment.
			AppShare.setDbListUpdate(getActivity(), true);
			if (fromBuy) {
				// Recorded only when the screen was opened right after buying, so the buying
				// screen can read it on return.
				AccountShare.setLast(getActivity(), paid ? "success" : "fail");
			}
			// Closes on success, and always when opened from buying. An unpaid order opened from
			// the records stays on screen so the user can try again.
			if (paid || fromBuy) {
				getActivity().finish();
			}
		}
		// The superclass still sees every reply, including the one just handled.
		super.onNetEnd(tag, type, netResponse);
	}
}
