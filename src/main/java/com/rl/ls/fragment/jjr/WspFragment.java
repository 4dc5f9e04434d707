/*
 * Shows the micro-video page: it asks the server for web content of type "6", reads a URL from
 * resultObj.content and opens it in a WebView with JavaScript on. init starts the request,
 * initView prepares the WebView, and onNetEnd loads the page, or shows a "no information" toast
 * when the URL is empty. The back action steps through the WebView history before leaving.
 */
package com.rl.ls.fragment.jjr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class WspFragment extends AbsTitleNetFragment{
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.wsp_fragment;
	}
	private WebView wv_wsp;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View v) {
		wv_wsp = (WebView) v.findViewById(R.id.wv_wsp);
		WebSettings webSettings =wv_wsp.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Loading the clicked URL in this same view and returning true keeps link navigation
		// inside this WebView.
		wv_wsp.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv_wsp.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The "htmlwsp" id ties the reply to this request in onNetEnd.
		getWebContent("6");
	}
	@Override
	protected int getTitleBarType() {
		return 3;
	}
	
	@Override
	protected boolean onPageBack() {
		 // Returns true while the WebView has history, so a back press steps back one page; false
		 // once the history is empty.
		 if (wv_wsp.canGoBack()) { 
			 wv_wsp.goBack(); 
		    return true; 
		 }else
		return false;
	}
	@Override
	protected boolean onPageNext() {
		return false;
	}
	protected void initTitle(){
 	   setTitleText("微视频");
	}
	
	private void getWebContent(String type){
  	  RestNetCallHelper.callNet(getActivity(),
  				MyNetApiConfig.jjr,
  				MyNetRequestConfig.getWebConent(getActivity(),type), "htmlwsp",
  				this);
    }

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// The superclass sees every reply first; only a type-1 "htmlwsp" reply is handled here.
		super.onNetEnd(id, type, netResponse);
		 if ("htmlwsp".equals(id) && 1 == type) {
	        	String json = netResponse.body.toString();
	        	try {
	        		// Here content is a URL; JSON without resultObj or content throws, and the
	        		// exception is only logged.
	        		String wspUrl=new JSONObject(json).getJSONObject("resultObj").getString("content");
	        		if(StringUtils.isNotEmpty(wspUrl)){
	        			wv_wsp.loadUrl(wspUrl);
	        		}else{
	        			ToastManager.getInstance(getActivity()).showText("暂无信息");
	        		}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
		 }
	}
	

}
