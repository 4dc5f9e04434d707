/*
 * Shows a static about screen: the layout supplies the content, the base class drives setup
 * through these hooks, and only the title text is set, with no view given a click handler.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.rl.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

/**
 * 关于
 * 
 */
public class AboutAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	@Override
	protected int getContentView() {

		return R.layout.activity_about;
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
		setTitleText("关于哈驴");
	}

	@Override
	public void onClick(View v) {

	}

}
