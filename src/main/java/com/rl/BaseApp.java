package com.rl;

import java.text.DecimalFormat;

import com.ui.App;

/**
 * The mall's Application base: whether the app is in the foreground (kept by the mall's
 * activities) and the money format of its totals.
 */
public class BaseApp extends App {

	/**
	 * One flag for the whole process, written by the mall's activities.
	 */
	public static boolean isActive;

	/** Two decimals with grouping, e.g. 1234.5 gives "￥1,234.50". */
	public static String priceFormat(double number) {
		// Builds a new DecimalFormat on each call because DecimalFormat is not thread-safe. It
		// rounds half-even, so 0.125 gives "￥0.12". Separators follow the default locale.
		return new DecimalFormat("￥#,##0.00").format(number);
	}
}
