/*
 * Activity that only shows the activity_no layout; its view setup and init steps are empty.
 */
package com.rl.ls.activity;

import android.os.Bundle;

import com.rl.ls.R;
import com.ui.abs.AbsFragmentAct;

public class LogOutAct extends AbsFragmentAct {

	@Override
	protected int getContentView() {
		return R.layout.activity_no;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

}
