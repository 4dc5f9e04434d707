/*
 * In-app browser page. The title comes from the "txt" extra or, when that is empty, from the
 * page's own title. initView configures the WebView and loads the "url" extra, or the "data" html
 * when there is no url. The title-bar button reloads, and the back button first steps through the
 * WebView's history.
 */
package com.rl.ls.fragment.shop;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rl.ls.R;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

/**
 * 应用内网页：extra "url" 打开网址，extra "data" 显示一段 html（图文详情、问题解答），
 * extra "txt" 为标题；没有标题时显示网页自己的标题。右上角按钮重新加载。
 */
public class WebFragment extends AbsTitleNetFragment {

	private WebView webView;
	private String url;
	private String data;
	private String txt;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_web_refresh;
	}

	@Override
	protected int getBodyView() {
		return R.layout.web_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return FLAG_BACK | FLAG_TXT | FLAG_BTN;
	}

	@Override
	protected void initTitle() {
		// Kept in a field so onReceivedTitle can later tell whether a fixed title was given.
		txt = getActivity().getIntent().getStringExtra("txt");
		if (StringUtils.isNotEmpty(txt)) {
			setTitleText(txt);
		}
	}

	@Override
	protected void initView(View v) {
		url = getActivity().getIntent().getStringExtra("url");
		data = getActivity().getIntent().getStringExtra("data");
		webView = (WebView) v.findViewById(R.id.webView);
		WebSettings s = webView.getSettings();
		s.setDefaultTextEncodingName("UTF-8");
		s.setJavaScriptEnabled(true);
		s.setSupportZoom(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		// 网页内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				// Loading here and returning true keeps every link inside this WebView.
				view.loadUrl(u);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (StringUtils.isEmpty(txt) && StringUtils.isNotEmpty(title)) {
					setTitleText(title);
				}
			}
		});
		load();
	}

	private void load() {
		// A non-empty url wins over data; with neither, the page stays blank.
		if (StringUtils.isNotEmpty(url)) {
			webView.loadUrl(url);
		} else if (data != null) {
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}

	@Override
	protected boolean onPageNext() {
		// 刷新：网址重新请求，html 重新显示
		if (StringUtils.isNotEmpty(url)) {
			// reload only repeats a URL load, so html data is shown again through load().
			webView.reload();
		} else {
			load();
		}
		return false;
	}

	@Override
	protected boolean onPageBack() {
		// 网页里打开过其它页面时先回到上一页
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			// Returns true only after stepping back in history, and false when there is nothing to
			// go back to.
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			webView.stopLoading();
		}
		super.onDestroyView();
	}
}
