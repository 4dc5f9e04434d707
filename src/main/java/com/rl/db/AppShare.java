/*
 * Keeps the login flag, user name, user id and a cart flag as key/value pairs in the preferences
 * file named "app". Every getter and setter opens that same file, so a value written by one call
 * is read back by the others. Getters return false or null when nothing is stored. Setters and
 * clear use commit, which writes before returning, so a read right after a write sees the new
 * value.
 */
package com.rl.db;

import android.content.Context;
import android.content.SharedPreferences;

public class AppShare {
	private static final String FILE_NAME = "app";

	public static boolean getLogin(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		// Returns false until setLogin(ctx, true) has stored a value, and again after clear.
		return sp.getBoolean(Keys.login, false);
	}

	public static void setLogin(Context ctx, boolean login) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Keys.login, login);
		editor.commit();
	}

	public static String getUserName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		// Null when no name has been stored, for example right after clear.
		return sp.getString(Keys.username, null);
	}

	public static void setUserName(Context ctx, String username) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Keys.username, username);
		editor.commit();
	}

	public static String getUserID(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		return sp.getString(Keys.userid, null);
	}

	public static void setUserID(Context ctx, String userid) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Keys.userid, userid);
		editor.commit();
	}
	
	
	public static boolean getJoinCart(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		return sp.getBoolean(Keys.joinCart, false);
	}

	public static void setjoinCart(Context ctx, boolean joinCart) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Keys.joinCart, joinCart);
		editor.commit();
	}

	/**
	 * Removes every key in the "app" file at once, including joinCart and the user id.
	 */
	public static void clear(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * These key names tie each getter to its setter; renaming one leaves values already saved
	 * under the old name unreadable.
	 */
	private class Keys {
		private static final String login = "login";
		private static final String userid = "userid";
		private static final String username = "username";
		private static final String joinCart = "joinCart";
	}

}
