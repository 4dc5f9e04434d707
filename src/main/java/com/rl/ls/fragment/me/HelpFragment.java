/*
 * Static help page: it supplies the "me" title bar layout, the help body layout and the "帮助"
 * title, and binds nothing in initView.
 */
package com.rl.ls.fragment.me;

import android.view.View;

import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;

/**
 * 帮助：与“关于”同样的静态页面，只有标题和帮助说明，不请求网络
 */
public class HelpFragment extends AbsTitleNetFragment {
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_me;
	}

	@Override
	protected int getBodyView() {
		return R.layout.help_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("帮助");
	}

	@Override
	protected void initView(View v) {
	}
}
