/*
 * Fetches an HTML page from the server and shows it in a WebView. init sends a content request
 * with type "5" under the tag "htmlpmzs". onNetEnd takes resultObj.content from a type 1 response
 * and renders it as UTF-8 text/html.
 */
package com.rl.ls.fragment.jjr;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.LogTracker;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PmzsFragment extends AbsTitleNetFragment{
	private WebView WV_pmzs;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.pmzs_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 0;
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
	}
	
	@Override
	protected void initView(View v) {
		WV_pmzs = (WebView) v.findViewById(R.id.wv_pmzs);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getWebContent("5");
	}
	/**
	 * 获取 平台展示。。平面展示。。服务内容的数据
	 * @param type
	 */
	private void getWebContent(String type){
		// "htmlpmzs" is the tag onNetEnd matches, and the type argument is passed unchanged to
		// getWebConent.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr
				, MyNetRequestConfig.getWebConent(getActivity(),type)
				, "htmlpmzs", this);
	}
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// The base handler runs before this fragment's own parsing, for every tag and type.
		super.onNetEnd(id, type, netResponse);
		if ("htmlpmzs".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				try {
					String fwnr;
					// A missing resultObj or content key throws here and lands in the catch,
					// leaving the WebView unloaded.
					JSONObject object = new JSONObject(json);
					object = object.getJSONObject("resultObj");
					fwnr = object.getString("content");
					LogTracker.traceE("平面展示===" + fwnr);
					WV_pmzs.getSettings().setDefaultTextEncodingName("utf-8");
					// With a null base URL the WebView uses about:blank as the base, so relative
					// links in the content resolve against that rather than the server.
					WV_pmzs.loadDataWithBaseURL(null, fwnr, "text/html", "utf-8", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
