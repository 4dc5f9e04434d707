/*
 * Pays the bill named by the "id" extra, for the amount in the "price" extra, through Alipay or
 * WeChat. initView wires the two method rows and the confirm button and preselects Alipay. init
 * then reads the extras and fills amount, so it needs initView to have found that view first.
 * Confirm sends the pay-info request for the method held in way, tagged "payInfo". onNetEnd turns
 * the reply into either a success broadcast followed by finishing the activity, or a not-completed
 * toast.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额不足时缴物业费：显示还差的金额，选支付宝或微信后向服务器取该账单的支付单；
 * 服务器确认已支付时广播支付成功并关闭，否则提示支付未完成，账单不变
 */
public class ChargeConfirmFragment extends AbsTitleNetFragment implements View.OnClickListener {
	/** 支付宝 */
	public static final int WAY_ZFB = 1;
	/** 微信 */
	public static final int WAY_WX = 2;

	private TextView amount;
	private TextView zfbbtn;
	private TextView wxbtn;

	/** 账单id */
	private String id;
	/** 还差的金额（文本） */
	private String price;
	/**
	 * Holds WAY_ZFB or WAY_WX and decides which request the next confirm sends.
	 */
	private int way = WAY_ZFB;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.chargeconfirm_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("充值缴费");
	}

	@Override
	protected void initView(View v) {
		amount = (TextView) v.findViewById(R.id.amount);
		zfbbtn = (TextView) v.findViewById(R.id.zfbbtn);
		wxbtn = (TextView) v.findViewById(R.id.wxbtn);
		zfbbtn.setOnClickListener(this);
		wxbtn.setOnClickListener(this);
		v.findViewById(R.id.confirm_choose).setOnClickListener(this);
		chooseWay(WAY_ZFB);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		id = getActivity().getIntent().getStringExtra("id");
		price = getActivity().getIntent().getStringExtra("price");
		amount.setText(price + "元");
		super.init(savedInstanceState);
	}

	/**
	 * Keeps the two rows exclusive: the chosen one gets the selected state and the select_select
	 * icon on its right edge, the other gets select_disable, so the screen always matches way.
	 */
	private void chooseWay(int w) {
		way = w;
		zfbbtn.setSelected(w == WAY_ZFB);
		wxbtn.setSelected(w == WAY_WX);
		zfbbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				w == WAY_ZFB ? R.drawable.select_select : R.drawable.select_disable, 0);
		wxbtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				w == WAY_WX ? R.drawable.select_select : R.drawable.select_disable, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zfbbtn) {
			chooseWay(WAY_ZFB);
		} else if (v.getId() == R.id.wxbtn) {
			chooseWay(WAY_WX);
		} else if (v.getId() == R.id.confirm_choose) {
			// Only WAY_WX selects the WeChat request; any other value falls back to Alipay. The
			// bill id goes into both unchanged.
			NetRequest r = way == WAY_WX ? MyNetRequestConfig.getWxPayInfo(getActivity(), id)
					: MyNetRequestConfig.getZfbPayInfo(getActivity(), id);
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, r, "payInfo", this);
		}
	}

	@Override
	public void onNetEnd(String tag, int type, NetResponse netResponse) {
		// Only type 1 results for this tag are read here; every other result goes straight to the
		// base class below.
		if ("payInfo".equals(tag) && 1 == type) {
			try {
				JSONObject j = new JSONObject(netResponse.body.toString());
				// Paid only when flag is 1 and resultObj.payStatus is "1". An absent payStatus
				// reads as "" and fails the test. A missing flag or resultObj throws and gets the
				// same toast in the catch.
				if (j.getInt("flag") == 1 && "1".equals(j.getJSONObject("resultObj").optString("payStatus"))) {
					ToastManager.getInstance(getActivity()).showText("缴费成功");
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
		super.onNetEnd(tag, type, netResponse);
	}
}
