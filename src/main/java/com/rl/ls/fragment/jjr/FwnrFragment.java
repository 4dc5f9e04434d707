/*
 * Shows server-supplied HTML content in a WebView. init requests content of type "4", the reply
 * comes back through onNetEnd under the id "htmlfwnr", and the content field of resultObj is
 * rendered, or a "no information" toast is shown when it is empty.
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

/**
 * 服务内容
 * 
 */
public class FwnrFragment extends AbsTitleNetFragment {

	private WebView WV_fwnr;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.fwnr_fragment;
	}

	@Override
	protected void initView(View v) {
		WV_fwnr = (WebView) v.findViewById(R.id.wv_fwnr);

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Type "4" is passed to the shared getWebConent request; JfgzFragment uses the same
		// request with its own type.
		getWebContent("4");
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
		setTitleText("服务内容");
	}
	
	private void getWebContent(String type){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr, MyNetRequestConfig.getWebConent(getActivity(), type), "htmlfwnr", this);
	}
	@Override
	public void onNetEnd(String netId, int netCode, NetResponse netResponse) {
		super.onNetEnd(netId, netCode, netResponse);
		// Only a reply tagged "htmlfwnr" with network code 1 is handled here; any other id or code
		// gets only the superclass handling above.
		if ("htmlfwnr".equals(netId) && 1 == netCode) {
			String json = netResponse.body.toString();
			try {
				JSONObject jb = new JSONObject(json);
				JSONObject obj = jb.getJSONObject("resultObj");
				String fwnr = obj.getString("content");
				// An empty content string shows a toast instead of loading a blank page; a missing
				// resultObj or content key ends in the catch block with nothing shown.
				if(StringUtils.isNotEmpty(fwnr)){
					WV_fwnr.getSettings().setDefaultTextEncodingName("utf-8");
					WV_fwnr.loadDataWithBaseURL(null, fwnr, "text/html", "utf-8", null);
				}else{
					ToastManager.getInstance(getActivity()).showText("暂无信息");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
