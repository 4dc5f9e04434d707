// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push registration). No push
// service is contacted: the alias that the app registers is kept in this process, where a test can
// read it (getAlias), and every request is answered with success through its TagAliasCallback on
// the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	private static String registeredAlias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias,
			TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags,
			TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** A null alias leaves it unchanged; an empty one removes it. */
	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		if (alias != null) {
			registeredAlias = alias.length() == 0 ? null : alias;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/**
	 * Stand-in accessor (not in the SDK): the alias this device is registered under, or null when
	 * none is.
	 */
	public static String getAlias() {
		return registeredAlias;
	}
}
