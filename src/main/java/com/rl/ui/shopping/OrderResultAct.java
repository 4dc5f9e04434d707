/*
 * Shows a fixed order-submitted title over the activity_order_result layout; it adds no view setup
 * or startup work of its own.
 */
package com.rl.ui.shopping;

import android.os.Bundle;

import com.rl.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

public class OrderResultAct extends AbsTitleNetFragmentAct {

	@Override
	protected int getTitleBarType() {
		return 3;
	}
	@Override
	protected void initTitle() {
		setTitleText("提交订单成功");
	}
	@Override
	protected int getContentView() {
		return R.layout.activity_order_result;
	}
	@Override
	protected void initView() {
	}
	@Override
	protected void init(Bundle savedInstanceState) {
	}

}
