/*
 * Keeps one shared instance bound to the application context, and cancels the Toast it showed last
 * before making a new one, so quick successive messages replace each other instead of queuing.
 */
package com.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：同一时间只显示一个 Toast，新的提示替换旧的
 */
public class ToastManager {
	private static ToastManager instance;
	private final Context mContext;
	private Toast mToast;

	protected ToastManager(Context c) {
		mContext = c.getApplicationContext();
	}

	public static ToastManager getInstance(Context c) {
		// The instance is rebuilt whenever the caller's application context differs from the
		// stored one.
		if (instance == null || instance.mContext != c.getApplicationContext()) {
			instance = new ToastManager(c);
		}
		return instance;
	}

	public void showText(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showText(int resId) {
		showText(mContext.getString(resId));
	}
}
