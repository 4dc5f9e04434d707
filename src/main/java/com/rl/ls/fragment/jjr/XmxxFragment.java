/*
 * Shows the project information page: it requests web content of type "2" and renders the HTML
 * string from resultObj.content in a WebView. init starts the request under the id "htmlxmxx",
 * initView binds the WebView, and onNetEnd renders the markup, or shows a "no information" toast
 * when it is empty.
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

public class XmxxFragment extends AbsTitleNetFragment{
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.xmxx_fragment;
	}
	
	private WebView WV_xmxx; 
	@Override
	protected void initView(View v) {
		
		WV_xmxx = (WebView) v.findViewById(R.id.wv_xmxx);
		
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The request is sent from init; its reply arrives in onNetEnd and uses WV_xmxx, which
		// initView binds.
		getWebContent("2");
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
	protected void initTitle(){
 	   setTitleText("项目信息");
	}
	
	private void getWebContent(String type){
  	  RestNetCallHelper.callNet(getActivity(),
  				MyNetApiConfig.jjr,
  				MyNetRequestConfig.getWebConent(getActivity(),type), "htmlxmxx",
  				this);
    }

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		super.onNetEnd(id, type, netResponse);
		 if ("htmlxmxx".equals(id) && 1 == type) {
	        	String json = netResponse.body.toString();
	        	try {
					// Here content is HTML markup, not a URL as on the micro-video page.
					String xmxx=new JSONObject(json).getJSONObject("resultObj").getString("content");
					if(StringUtils.isNotEmpty(xmxx)){
						WV_xmxx.getSettings().setDefaultTextEncodingName("utf-8");
						// With a null base URL, relative links in the markup have nothing to
						// resolve against; the text is decoded as UTF-8.
						WV_xmxx.loadDataWithBaseURL(null, xmxx, "text/html", "utf-8", null);
					}else{
						ToastManager.getInstance(getActivity()).showText("暂无信息");
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
		 }
	}
	

}
