/*
 * Account security screen whose only action is the change-password row: initView registers this
 * activity as that row's click listener, and onClick opens ChangePassAct for it.
 */
package com.rl.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rl.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

// 账户安全
public class AccountSettingAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	@Override
	protected int getContentView() {

		return R.layout.activity_account_setting;
	}

	@Override
	protected void initView() {
		findViewById(R.id.changePass).setOnClickListener(this);
	}

	@Override
	protected int getTitleBarType() {

		return 3;
	}

	@Override
	protected void init(Bundle state) {
	}

	@Override
	public void onClick(View v) {
		// No other view gets this listener, so this id check is the only branch that can fire.
		if (v.getId() == R.id.changePass) {
			Intent i = new Intent();
			i.setClass(this, ChangePassAct.class);
			startActivity(i);
		}
	}

	@Override
	protected void initTitle() {
		setTitleText("账户安全");
	}
}
