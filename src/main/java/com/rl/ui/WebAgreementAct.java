package com.rl.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

/**
 * 服务条款：注册页的条款链接打开它，显示商城服务器上的条款页面
 */
public class WebAgreementAct extends AbsTitleNetFragmentAct {

	private WebView web;

	@Override
	protected int getTitleBarType() {
		return FLAG_TXT | FLAG_BACK;
	}

	@Override
	protected void initTitle() {
		setTitleText("服务条款");
	}

	@Override
	protected int getContentView() {
		return R.layout.web_agreement;
	}

	@Override
	protected void initView() {
		web = (WebView) findViewById(R.id.web);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		web.loadUrl(Constants.UPDATE_URL + "agreement.html");
	}
}
