package com.rl.tools;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String settings kept in the app's default shared preferences (the cosmos session passport id,
 * the sent verification code, the model class names of the share factory).
 */
public class PreferenceUtils {

	public static String getStringPreference(String key, String defValue, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static String getStringPreference(String key, Context context) {
		return getStringPreference(key, null, context);
	}

	public static void putStringPreference(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
