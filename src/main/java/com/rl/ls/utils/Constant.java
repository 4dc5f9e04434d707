/*
 * Holds one static, non-final code string that any class can read or reassign.
 */
package com.rl.ls.utils;

public class Constant {
	public static String code = "111111";
}
