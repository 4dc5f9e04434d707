/*
 * Returns the platform's ANDROID_ID secure setting for this device, read through the context's
 * content resolver.
 */
package com.rl.ls.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识（sbid），随请求发给服务器
 */
public class UtilsGetSbid {
	public static String getSbId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
