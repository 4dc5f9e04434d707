/*
 * Reads this app's version code and name from its own package info, and the current screen width
 * in pixels from an activity's default display.
 */
package com.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

/**
 * 版本号与屏幕信息
 */
public class DeviceUtil {
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A failed package lookup gives 0 here and an empty string from getVersionName, never an
		// exception.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Any lookup exception is printed and turned into null for the two callers above.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
