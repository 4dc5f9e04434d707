// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent. Nothing is sent or
// stored anywhere: page and session times are measured in this process and, in debug mode,
// written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;
	/** When true, each resumed activity also counts as a page named after its class. */
	private static boolean activityDurationTrack = true;
	/** Start time (uptime ms) of each page that is open, by name. */
	private static final Map<String, Long> openPages = new HashMap<String, Long>();
	/** Start time of the current session (an activity between onResume and onPause), or -1. */
	private static long sessionStart = -1;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static synchronized void onResume(Context context) {
		sessionStart = SystemClock.uptimeMillis();
		if (activityDurationTrack && context != null) {
			onPageStart(context.getClass().getName());
		}
	}

	public static synchronized void onPause(Context context) {
		if (activityDurationTrack && context != null) {
			onPageEnd(context.getClass().getName());
		}
		if (sessionStart >= 0) {
			log("session " + (SystemClock.uptimeMillis() - sessionStart) + " ms");
			sessionStart = -1;
		}
	}

	public static synchronized void onPageStart(String page) {
		if (page == null) {
			return;
		}
		openPages.put(page, SystemClock.uptimeMillis());
		log("page start " + page);
	}

	/** Ends a page opened with onPageStart under the same name; an unmatched end is only logged. */
	public static synchronized void onPageEnd(String page) {
		Long start = page != null ? openPages.remove(page) : null;
		if (start == null) {
			log("page end without start: " + page);
			return;
		}
		log("page end " + page + " " + (SystemClock.uptimeMillis() - start) + " ms");
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg);
		}
	}
}
