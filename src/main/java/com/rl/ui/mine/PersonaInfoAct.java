/*
 * Personal info menu: initView makes this activity the click listener for the name, sex and
 * address rows, and onClick opens ChangeNameAct for the name row and AddressListAct for the
 * address row.
 */
package com.rl.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rl.R;
import com.rl.tools.Model;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.mine.address.AddressListAct;

//个人资料
public class PersonaInfoAct extends AbsTitleNetFragmentAct implements View.OnClickListener {
	@Override
	protected int getContentView() {

		return R.layout.activity_personal_info;
	}

	@Override
	protected void initView() {
		findViewById(R.id.name).setOnClickListener(this);
		findViewById(R.id.sex).setOnClickListener(this);
		findViewById(R.id.address).setOnClickListener(this);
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
		setTitleText("个人资料");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.name) {
			Intent i = new Intent();
			i.setClass(this, ChangeNameAct.class);
			startActivity(i);
		} else if (v.getId() == R.id.sex) {
			
		} else if (v.getId() == R.id.address) {
			Model.startAct(getActivity(), AddressListAct.class);
		}
	}
	
	/**
	 * Finishes the screen itself before deferring to the base class, whose return value is passed
	 * through unchanged.
	 */
	@Override
	protected boolean onPageBack() {
		finish();
		return super.onPageBack();
	}
	
}
