/*
 * Shows the logistics screen: the title "查看物流" (view logistics) over the activity_logistics
 * layout, with no views bound and no data loaded.
 */
package com.rl.ui.order;

import android.os.Bundle;

import com.rl.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

public class LogisticsAct extends AbsTitleNetFragmentAct {

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected void initTitle() {
		setTitleText("查看物流");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_logistics;
	}


	@Override
	protected void initView() {
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}
}
