/*
 * Shows a pending order by the sid from the intent, using the parent's display, and pays it when
 * the next button is tapped. A reply whose success field is "1" closes the page; any other reply
 * keeps it open with a failure toast.
 */
package com.rl.ui.shopping;

import android.os.Bundle;
import android.view.View;

import com.rl.model.PayOrder;
import com.rl.tools.ToastManager;

/**
 * 待付款订单：订单列表以订单号 sid 打开它，显示订单并从余额付款
 */
public class TallyOrderCreatAct extends TallyOrderShowAct {

	private String sid;

	@Override
	protected void initTitle() {
		setTitleText("待付款订单");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		sid = getIntent().getStringExtra("sid");
		// initView hides this button, so it must be made visible here for the pay step to be
		// reachable.
		nextBtn.setVisibility(View.VISIBLE);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		show(sid);
	}

	private void pay() {
		showProgress();
		FACTORY.getCart(this).creatPayId(sid, "true", new Handler() {
			@Override
			public void onSuccees(Object result) {
				// Errors and lost sessions go to the parent's Handler, which also closes this
				// progress.
				closeProgress();
				if ("1".equals(((PayOrder) result).success)) {
					ToastManager.getInstance(TallyOrderCreatAct.this).showText("付款成功");
					finish();
				} else {
					ToastManager.getInstance(TallyOrderCreatAct.this).showText("付款失败");
				}
			}
		});
	}
}
