/*
 * Static helpers for the soft keyboard, a relative time label in Chinese, and cache file names
 * derived from a URL. Null context or view makes the keyboard helpers do nothing.
 */
package com.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 通用工具：软键盘、时间显示、缓存文件名
 */
public class Utils {

	/**
	 * 弹出软键盘，焦点给 v
	 */
	public static void showInput(Context context, View v) {
		if (context == null || v == null) {
			return;
		}
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 收起 v 所在窗口的软键盘
	 */
	public static void hiddenInput(Context context, View v) {
		if (context == null || v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 时间显示：1 分钟内“刚刚”，1 小时内“N分钟前”，当天“今天 HH:mm”，前一天“昨天 HH:mm”，
	 * 当年“MM-dd HH:mm”，更早“yyyy-MM-dd HH:mm”。
	 * c 是调用方复用的 Calendar，这里把它设为 time。
	 */
	public static String stringTime(Calendar c, long time) {
		// With no Calendar passed in, a fresh one is used; otherwise the caller's Calendar is left
		// set to time.
		if (c == null) {
			c = Calendar.getInstance();
		}
		long now = System.currentTimeMillis();
		c.setTimeInMillis(time);
		long diff = now - time;
		// Both short-range branches require diff >= 0, so a time in the future skips straight to
		// the calendar-day checks.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		// Whole minutes are truncated: a diff of 150000 ms gives "2分钟前".
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		}
		// today is moved to local midnight of now; start marks the beginning of today.
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(c.getTime());
		if (time >= start && time < start + 24 * 60 * 60 * 1000L) {
			return "今天 " + hm;
		}
		// today now holds yesterday's midnight, so yesterday is the span from it up to start, and
		// the year check below uses that day's year.
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (time >= today.getTimeInMillis() && time < start) {
			return "昨天 " + hm;
		}
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(c.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
	}

	/**
	 * 由 url 得到缓存文件名：url 的 MD5 加上格式名，同一 url 不同格式的缓存互不覆盖
	 */
	public static String getFileNameFromUrlFormat(String url, String format) {
		// A null url is hashed as an empty string rather than failing.
		String key = url == null ? "" : url;
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending, so each byte gives
				// exactly two lowercase hex digits and the MD5 name is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			name = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 or UTF-8 is unavailable, the name falls back to the hex of the string's
			// hashCode, which is shorter and more likely to collide.
			name = Integer.toHexString(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			name = Integer.toHexString(key.hashCode());
		}
		// A non-empty format is added after an underscore, e.g. "<md5>_jpg".
		if (format != null && format.length() > 0) {
			name = name + "_" + format;
		}
		return name;
	}
}
