/*
 * Records a login in three stores: the AppShare flags, a PreferenceUtils entry holding the
 * passport id, and the persistent cookie store, which gets the passport id, display name and a
 * last-login cookie. logout clears AppShare and the cookie store.
 */
package com.rl.db;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.tools.PreferenceUtils;

public class LoginModel {
	public static void login(Context context, String account, String passportId) {
		AppShare.setLogin(context, true);
		AppShare.setUserName(context, account);
		AppShare.setUserID(context, passportId);
		PreferenceUtils.putStringPreference(
				"cosmosPassportId4session",
				passportId, context);
		// Each call builds a new PersistentCookieStore over the same context; cookies added here
		// are kept across runs.
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		cookieStore
				.addCookie(new CustomCookie(
						"cosmosPassportId4session",
						passportId));
		cookieStore.addCookie(new CustomCookie("displayName", account));
		cookieStore.addCookie(new CustomCookie("lastlogintime", "%5Bobject%20Object%5D"));
	}

	public static void logout(Context context) {
		AppShare.clear(context);
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		cookieStore.clear();
	}
}
