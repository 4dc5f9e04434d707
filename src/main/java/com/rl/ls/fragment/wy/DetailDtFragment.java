/*
 * Loads one station news item, picked by the "id" intent extra, and renders it in a WebView. init
 * reads the id and sends the request. onNetEnd parses the body into a NoticeBean, and setWebData
 * merges title, time and content into the notice.html asset template before loading the result as
 * HTML.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.NoticeBean;
import com.ui.abs.AbsTitleNetFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 站点动态
 */
public class DetailDtFragment extends AbsTitleNetFragment {
	private WebView webview;
	private String mID;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getBodyView() {
		return R.layout.notice_detail_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("动态详情");
	}

	@Override
	protected void initView(View v) {
		webview = (WebView) v.findViewById(R.id.webview);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置网页排版为单列

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitleText("动态详情");
		// Set before list(), which builds its request from this id.
		mID = getActivity().getIntent().getStringExtra("id");
		list();
	}

	/**
	 * 获取动态详情
	 */
	private void list() {
		// The tag is null and onNetEnd never checks it, so every type 1 response here is treated
		// as the detail.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.dtDetail(getActivity(), mID), null, this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if (1 == type) {
			try {
				String json = netResponse.body.toString();
				NoticeBean item = NoticeBean.parseDtJson(json);
				setWebData(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onNetEnd(id, type, netResponse);
	}

	/**
	 * 设置Web数据
	 */
	private void setWebData(NoticeBean notice) {
		if (webview != null) {
			String t = notice.title;
			// A missing title or content becomes a single space, so the replace calls below work
			// on a non-null string.
			if (notice.title == null) {
				t = " ";
			}
			String c = notice.content;
			if (notice.content == null) {
				c = " ";
			}
			// Only the title is escaped so it shows as text, e.g. "a<b c" becomes "a&lt;b&nbsp;c";
			// the content is inserted as raw HTML.
			t = t.replace("<", "&lt;").replace(">", "&gt;")
					.replace(" ", "&nbsp;");
			String content = openAssetsFile("notice.html").replace("{title}", t);
			content = content.replace("{time}", notice.createTime).replace(
					"{content}", c);
			// With a null base URL the page is loaded from the merged string itself, as UTF-8
			// text/html.
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8",
					null);
			webview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		try {
			webview.destroy();
			// Clearing the field makes setWebData skip a response that arrives after the fragment
			// is destroyed.
			webview = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 从assets目录读取html
	 */
	public String openAssetsFile(String fileName) {
		String content = null;
		try {
			InputStream inputStream = getResources().getAssets()
					.open(fileName);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Copies the asset one byte at a time until read returns -1, then decodes the whole
			// buffer as UTF-8; on IOException the method returns null.
			while (true) {
				int i = inputStream.read();
				if (i != -1)
					outStream.write(i);
				else {
					break;
				}
			}
			byte[] b = outStream.toByteArray();
			outStream.close();
			inputStream.close();
			content = new String(b, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

}
