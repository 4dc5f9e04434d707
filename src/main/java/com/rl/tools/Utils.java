package com.rl.tools;

import java.math.BigDecimal;
import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

/**
 * The framework's helpers plus the mall's own: prices shown with two decimals, and whether the
 * app is in the foreground.
 */
public class Utils extends com.base.utils.Utils {

	/** A price as text with two decimals ("29.9" gives "29.90"); text that is no number stays as it is. */
	public static String getPrice(String price) {
		try {
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return price;
		}
	}

	/** True when a process of this app runs in the foreground. */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list == null)
			return false;
		for (RunningAppProcessInfo p : list) {
			if (p.processName.equals(context.getPackageName())
					&& p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}
}
