/*
 * Keeps one cookie string in private SharedPreferences; RestSyncTask sends it on each request and
 * overwrites it whenever a response carries Set-Cookie.
 */
package com.fwrestnet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存服务器下发的 Cookie，下次请求时带上；退出登录时 clear
 */
public class FwCookieStore {
	private static final String PREFS = "fw_cookie";
	private static final String KEY = "cookie";
	private final SharedPreferences mPrefs;

	public FwCookieStore(Context c) {
		mPrefs = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getCookie() {
		return mPrefs.getString(KEY, null);
	}

	public void setCookie(String cookie) {
		// Only the text before the first ';' is kept, so "a=1; Path=/" is stored as "a=1"; commit
		// writes synchronously.
		mPrefs.edit().putString(KEY, cookie.split(";")[0]).commit();
	}

	public void clear() {
		mPrefs.edit().clear().commit();
	}
}
