package com.rl.ui.mine;

import android.os.Bundle;

import com.rl.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

/**
 * 帮助
 * 
 */
public class HelpAct extends AbsTitleNetFragmentAct {

	@Override
	protected int getContentView() {

		return R.layout.activity_help;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected int getTitleBarType() {

		return 3;
	}

	@Override
	protected void init(Bundle state) {

	}

	@Override
	protected void initTitle() {
		setTitleText("帮助");
	}

}
