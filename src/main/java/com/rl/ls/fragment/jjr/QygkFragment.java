/*
 * Shows one HTML content block, fetched by id "1", in a WebView under a fixed title. init sends
 * the request tagged "htmlqygk" through RestNetCallHelper with this fragment as the callback.
 * onNetEnd picks out that tag and loads resultObj.content into the WebView, or shows a toast when
 * the content is empty. The response handler uses WV_qygk, which initView sets from the layout.
 */
package com.rl.ls.fragment.jjr;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class QygkFragment extends AbsTitleNetFragment {

	private WebView WV_qygk;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.qygk_fragment;
	}

	@Override
	protected void initView(View v) {
		WV_qygk = (WebView) v.findViewById(R.id.wv_qygk);

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The id "1" selects which content block the server returns.
		getWebContent("1");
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
		setTitleText("企业概况");
	}

	private void getWebContent(String id) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr,
				MyNetRequestConfig.getWebConent(getActivity(), id), "htmlqygk",
				this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		super.onNetEnd(id, type, netResponse);
		// Only the "htmlqygk" response with type 1 is handled here. The superclass call above has
		// already seen every response.
		if ("htmlqygk".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				// A missing resultObj or content key throws JSONException, which is only logged,
				// so the WebView stays blank.
				String qygk = new JSONObject(json).getJSONObject("resultObj").getString("content");
				if (StringUtils.isNotEmpty(qygk)) {
					WV_qygk.getSettings().setDefaultTextEncodingName("utf-8");
					// The HTML string is loaded directly as text/html in UTF-8, with no base URL
					// and no history URL.
					WV_qygk.loadDataWithBaseURL(null, qygk, "text/html",
							"utf-8", null);
				}else{
					ToastManager.getInstance(getActivity()).showText("暂无信息");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

	}

}
