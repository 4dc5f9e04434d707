/*
 * Shows an order's item list and drives a submit-then-pay flow from the next button. The first tap
 * submits through AsyncCallNetHelper and, when onNetEnd fires, marks the order as placed and opens
 * the payment dialog; later taps go straight to that dialog. Cancelling payment opens a
 * confirmation dialog whose "否" (no) button reopens the payment dialog, so the two dialogs
 * alternate until the user pays or gives up.
 */
package com.rl.ui.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rl.R;
import com.rl.demo.net.AsyncCallNet;
import com.rl.demo.net.AsyncCallNetHelper;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.EnsureOrder;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderBuyListAdapter;
import com.rl.views.RlDialogUtil;

import java.util.ArrayList;

public class OrderDetailAct extends AbsTitleNetFragmentAct {
	private ListView listView;
	/**
	 * Set only in submitOrder's onNetEnd; a cancelled submit leaves it false, so the next tap
	 * submits again.
	 */
	private boolean isOrdered;
	private OrderBuyListAdapter mOrderBuyListAdapter;
	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("收货地址详情");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setFocusable(false);

		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mOrderBuyListAdapter = new OrderBuyListAdapter(this, mImageLoaderHm);
		listView.setAdapter(mOrderBuyListAdapter);
		listView.setOnItemClickListener(mOrderBuyListAdapter);

		// The adapter starts with an empty list, so no item rows appear.
		ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();

		mOrderBuyListAdapter.setData(datas);

		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOrdered) {
					showPay();
					return;
				}
				submitOrder();
			}
		});

	}

	private void submitOrder() {

		AsyncCallNetHelper.execute(this, new AsyncCallNet.NetCallBack() {

			@Override
			public void onNetEnd() {
				isOrdered = true;
				showPay();
			}

			@Override
			public void onNetCancel() {

			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	private void showPay() {

		DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Paying runs a further AsyncCallNetHelper call and shows "付款成功" (payment
				// succeeded) only when onNetEnd fires; onNetCancel does nothing.
				AsyncCallNetHelper.execute(getActivity(), new AsyncCallNet.NetCallBack() {
					@Override
					public void onNetEnd() {
						ToastManager.getInstance(getActivity()).showText("付款成功");

					}

					@Override
					public void onNetCancel() {

					}
				});

			}
		};

		DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showConfirm();
			}
		};

		RlDialogUtil.showDialog(this, "提示", "支付宝支付", "付款", l1, "取消", l2);

	}

	/** 是否放弃付款 */
	private void showConfirm() {

		// Choosing "是" (yes) only shows a toast saying payment was cancelled and the order awaits
		// payment; no dialog follows.
		DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ToastManager.getInstance(getActivity()).showText("取消付款，待付款订单详情");
			}
		};

		DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showPay();
			}
		};

		RlDialogUtil.showDialog(this, "提示", "是否放弃付款？", "是", l1, "否", l2);
	}

}
