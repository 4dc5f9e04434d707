package com.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 通用工具：缓存文件名、时间显示、软键盘
 */
public class Utils {

	/**
	 * 由 URL 生成缓存文件名：URL 的 MD5 加上格式后缀，同一 URL 的不同格式得到不同的文件名。
	 */
	public static String getFileNameFromUrlFormat(String url, String format) {
		String name = md5(url == null ? "" : url);
		if (format == null || format.length() == 0) {
			return name;
		}
		return name + "_" + format;
	}

	/**
	 * 把毫秒时间显示成 "yyyy-MM-dd HH:mm"，借用传入的 Calendar 计算。
	 */
	public static String stringTime(Calendar c, long time) {
		c.setTimeInMillis(time);
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE));
	}

	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	public static void showInput(Context context, View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 收起软键盘
	 */
	public static void hiddenInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	private static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(s.hashCode());
		} catch (UnsupportedEncodingException e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
