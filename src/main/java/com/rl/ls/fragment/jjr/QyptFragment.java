/*
 * Shows one HTML content block, fetched by id "3", in a WebView under a fixed title. init sends
 * the request tagged "htmlqypt" through RestNetCallHelper, and onNetEnd receives the reply. That
 * handler pulls resultObj.content and loads it into the WebView, or shows a toast when it is
 * empty. The handler depends on WV_qypt, which initView sets from the layout.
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

public class QyptFragment extends AbsTitleNetFragment {
	private WebView WV_qypt;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}
	
	@Override
	protected int getBodyView() {
		return R.layout.qypt_fragment;
	}
	
	@Override
	protected void initView(View v) {
		WV_qypt=(WebView) v.findViewById(R.id.wv_qypt);
		
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The id "3" selects which content block the server returns.
		getWebContent("3");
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
		setTitleText("区域配套");
	}
	
	private void getWebContent(String id){
		RestNetCallHelper.callNet(getActivity(), 
				MyNetApiConfig.jjr, 
				MyNetRequestConfig.getWebConent(
						getActivity(),id), 
				"htmlqypt", this);
	}
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		super.onNetEnd(id, type, netResponse);
		// Only the "htmlqypt" reply with type 1 is handled. The superclass has already been given
		// every reply.
		if ("htmlqypt".equals(id)&&1==type) {
			String json = netResponse.body.toString();
			try {
				// A missing resultObj or content key throws JSONException, which is only logged,
				// so nothing is shown.
				String qypt=new JSONObject(json).getJSONObject("resultObj").getString("content");
				if (StringUtils.isNotEmpty(qypt)) {
					WV_qypt.getSettings().setDefaultTextEncodingName("utf-8");
					// The content is loaded as a text/html string in UTF-8, with null base and
					// history URLs.
					WV_qypt.loadDataWithBaseURL(null, qypt, "text/html", "utf-8", null);
				}else{
					ToastManager.getInstance(getActivity()).showText("暂无信息");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	
	}
}
