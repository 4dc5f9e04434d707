/*
 * Emptiness checks treating null, "" and "null" alike, plus a percentage formatter.
 */
package com.rl.ls.utils;

import java.text.DecimalFormat;

public class StringUtils {
	public static boolean isNotEmpty(String str) {
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str) || "null".equals(str)) {
			return true;
		}
		return false;
	}
	/**
	 * 计算百分比
	 */
	public static String getBaiFenBi(int pro,int max){
		DecimalFormat df = new DecimalFormat("0.0");// 格式化小数，不足的补0
        // Division is in double, so 1 of 3 gives 33.333..., formatted as 33.3; a max of 0 yields a
        // non-finite value, not an exception.
        double per = ((double)pro / max) * 100;
        String str = df.format(per);
		String baiFenBi = "揭晓进度"+str+"%";
		return baiFenBi;
	}
}
