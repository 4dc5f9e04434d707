/*
 * Opens the phone dialer with the given number filled in, so the user still confirms the call; it
 * returns without doing anything when the context is null or the number is null or blank.
 */
package com.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系方式：打电话
 */
public class ContactUtil {

	/**
	 * 打开拨号界面并填好号码，由用户确认拨出
	 */
	public static void toPhone(Context context, String phone) {
		if (context == null || phone == null || phone.trim().length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastManager.getInstance(context).showText("无法拨打电话");
		}
	}
}
