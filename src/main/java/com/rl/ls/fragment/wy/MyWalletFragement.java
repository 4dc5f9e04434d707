/*
 * Shows the user's wallet: payment records, the account balance, and whether a recharge promotion
 * is active. initView reads the user id and sbid, then sends two requests tagged list and huodong;
 * onNetEnd picks the handler by that tag and handles only type 1 responses. A local broadcast
 * whose action is the fragment_alipay_success_finish string sends both requests again. The
 * receiver is registered in initView and unregistered in onDestroy. The charge button opens the
 * recharge screen.
 */
package com.rl.ls.fragment.wy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.adpter.PaymentListAdpter;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.PaymentBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 我的钱包
 */

public class MyWalletFragement extends AbsTitleNetFragment implements
		View.OnClickListener {

	private LocalBroadcastManager localBroadcastManager;

	private TextView charge;
	TextView balance;
	TextView hd;
	ListView listview;

	private String userid;
	private String sbid;

	private int page = 1;

	PaymentListAdpter mPaymentListAdpter;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.mywallet_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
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
		setTitleText("我的钱包");
	}

	@Override
	protected void initView(View v) {
		// userid and sbid are read once here and reused by every later detail() call, including
		// the calls from the broadcast receiver.
		userid = AccountShare.getUserBean(getActivity()).id;
		sbid = UtilsGetSbid.getSbId(getActivity());

		mPaymentListAdpter = new PaymentListAdpter(getActivity());

		charge = (TextView) v.findViewById(R.id.charge);
		balance = (TextView) v.findViewById(R.id.balance);
		hd = (TextView) v.findViewById(R.id.hd);
		listview = (ListView) v.findViewById(R.id.listView);

		charge.setOnClickListener(this);

		// Both requests report back to this fragment's onNetEnd, and the tag strings tell their
		// responses apart.
		detail();
		huodong();

		try {
			localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			IntentFilter intentFilter = new IntentFilter(
					getString(R.string.fragment_alipay_success_finish)); 
			// If registration throws, the error is only printed, and payment broadcasts will not
			// refresh this screen.
			localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter); 
		} catch (Exception e) {

			e.printStackTrace();
		} 

	}

	private void detail() {

		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.paymentRecordList(getActivity(),
								userid, sbid), "list", this);
	}

	private void huodong() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.discountRec(getActivity()), "huodong", this);

	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {

		if ("list".equals(id)) {

			if (1 == type) {
				String json = netResponse.body.toString();


				try {
					PaymentBean pb = PaymentBean.parseListJson(json);
					// The adapter is attached to the list only after a successful record response,
					// then filled from the parsed item list.
					listview.setAdapter(mPaymentListAdpter);
					mPaymentListAdpter.setData(pb.itemlist);

					PaymentBean.ObjectItem pbo = PaymentBean
							.parseObjectJson(json);
					// The same JSON is parsed a second time for the balance; for accountBanlance
					// 12.5 the label reads 账户余额：12.5元.
					balance.setText("账户余额：" + pbo.accountBanlance + "元");
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		} else if ("huodong".equals(id)) {

			if (1 == type) {
				String json = netResponse.body.toString();

				try {
					// The promotion view hd is shown only when isRecharge is the string "0"; any
					// other value, including null, hides it.
					if ("0".equals(PaymentBean
							.parseDiscountRecObjectJson(json).isRecharge)) {
						hd.setVisibility(View.VISIBLE);

					} else {
						hd.setVisibility(View.INVISIBLE);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}

	}

	@Override
	public void onClick(View v) {
		if (R.id.charge == v.getId()) {
			Model.startNextAct(getActivity(),
					ChargeNowFragment.class.getName());
		}

	}

	// 支付成功广播到达后刷新记录和活动
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {


			detail();
			huodong();
		}
	};

	@Override
	public void onDestroy() {
		try {
			// A failure here is printed and does not stop super.onDestroy from running.
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {

			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyWallet"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("MyWallet"); // 统计页面
	}

}
