/*
 * Logs in again with the stored account and password so the server issues a new session id, which
 * the callback stores when the reply's flag is 1; other flags show an error toast and JSON errors
 * are only printed.
 */
package com.rl.ls.utils;

import android.content.Context;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用保存的帐号重新登录以刷新sessionId，并返回当前保存的sessionId
 */
public class CheckSessionId {
	public static String getSessionId(final Context c) {
		String uid = AccountShare.getAccount(c);
		String psw = AccountShare.getPsw(c);
		RestNetCallHelper.callNet(c, MyNetApiConfig.common, MyNetRequestConfig.login(c, uid, psw), null, new NetCallBack() {
			@Override
			public void onNetStart(String requestTag) {
			}
			@Override
			public void onNetNoStart(String requestTag) {
			}
			@Override
			public void onNetEnd(String requestTag, int bNet, NetResponse response) {
				try {
					JSONObject jObject = new JSONObject(response.body.toString());
					int flag = jObject.getInt("flag");
					if (flag == 1) {
						String sessionid = jObject.getString("sessionId");
						AccountShare.setSessionId(c, sessionid);
						LogTracker.traceE("存入的sessionId是否一致==" + sessionid.equals(AccountShare.getSessionId(c)));
					} else {
						ToastManager.getInstance(c).showText("帐号信息错误，请退出重新登录");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The value returned is whatever is stored when callNet returns; the callback writes the
		// new id whenever it runs, so callers get the refreshed id only if that has already
		// happened.
		String sessionId = AccountShare.getSessionId(c);
		return sessionId;
	}
}
