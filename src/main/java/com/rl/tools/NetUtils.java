package com.rl.tools;

import java.util.Collection;

import android.content.Context;

/**
 * Helpers for the cosmos calls: joins ids into the comma-separated form the server takes
 * (as the cart passes ordItemIds) and shows a call's error message.
 */
public class NetUtils {

	public static String join(Collection<String> items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (String s : items) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(s);
			}
		}
		return sb.toString();
	}

	public static void showError(Context context, String message) {
		ToastManager.getInstance(context).showText(message);
	}
}
