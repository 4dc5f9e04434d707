/*
 * Nickname editing screen: initView binds the clearable text field, initTitle adds a save button
 * to the title bar, and onPageNext checks the field and either warns or closes the screen with a
 * success toast.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.views.RlClearableEditText;

// 修改用户昵称
public class ChangeNameAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {
	RlClearableEditText changeName;

	@Override
	protected int getContentView() {

		return R.layout.activity_change_name;
	}

	@Override
	protected void initView() {
		changeName = (RlClearableEditText) findViewById(R.id.changeName);
	}

	@Override
	protected int getTitleBarType() {

		return 7;
	}

	@Override
	protected void init(Bundle state) {
	}

	@Override
	protected void initTitle() {
		setTitleText("修改昵称");
		setTitleBtn("保存");
	}

	@Override
	protected boolean onPageNext() {

		// Trimming makes whitespace-only input count as empty, e.g. three spaces give length 0 and
		// trigger the warning.
		if (changeName.getText().toString().trim().length() <= 0) {
			ToastManager.getInstance(ChangeNameAct.this).showText("请输入新的昵称");
		} else {
			finish();
			ToastManager.getInstance(ChangeNameAct.this).showText("昵称修改成功");

		}
		return true;
	}

	@Override
	public void onClick(View v) {

	}
}
