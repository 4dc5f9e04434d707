/*
 * Holds no state of its own. Its single action replaces this screen with the full records list.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;

import com.rl.ls.Model;
import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;

/**
 * 夺宝支付成功页：按钮打开全部夺宝记录并关闭本页
 */
public class DbPaySuccessFragment extends AbsTitleNetFragment {

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_pay_success_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("支付成功");
	}

	@Override
	protected void initView(View v) {
		// The listener captures the fragment, so getActivity is resolved at click time, not when
		// the view is built.
		v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Model.startNextAct(getActivity(), ListDbIndianaFragment.class.getName());
				// Finishing right after starting the list means Back from the list skips this
				// screen.
				getActivity().finish();
			}
		});
	}
}
