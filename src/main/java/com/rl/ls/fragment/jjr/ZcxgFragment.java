/*
 * Shows policy text. On init it requests web content of type "7" tagged "htmlzcxg", and the HTML
 * in the reply's resultObj.content is loaded into the WebView; when that content is empty, a toast
 * is shown instead.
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

public class ZcxgFragment extends AbsTitleNetFragment{
	private WebView WV_zcxg;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.zcxg_fragment;
	}

	@Override
	protected void initView(View v) {
		WV_zcxg= (WebView) v.findViewById(R.id.wv_zcxg);
	}


	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getWebContent("7");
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
		setTitleText("政策相关");
	}
	
	/**
	 * The tag passed here must match the id checked in onNetEnd, or the reply is ignored.
	 */
	private void getWebContent(String type){
		RestNetCallHelper.callNet(
				getActivity(),
				MyNetApiConfig.jjr,
				MyNetRequestConfig.getWebConent(getActivity(), type),
				"htmlzcxg", this);
				
	}
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		super.onNetEnd(id, type, netResponse);
		if ("htmlzcxg".equals(id)) {
			if(1 == type){
				String json=netResponse.body.toString();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// A reply without resultObj or content throws; the exception is only logged
					// and the page stays blank.
					JSONObject result=jsonObject.getJSONObject("resultObj");
					String  zcxg= result.getString("content");			
					
					if(StringUtils.isNotEmpty(zcxg)){
						WV_zcxg.getSettings().setDefaultTextEncodingName("utf-8");
						// With a null base URL, relative links and images in the HTML have no site
						// to resolve against.
						WV_zcxg.loadDataWithBaseURL(null, zcxg, "text/html", "utf-8", null);
					}else{
						ToastManager.getInstance(getActivity()).showText("暂无信息");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	

}
