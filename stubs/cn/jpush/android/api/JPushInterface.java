// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push registration). No push
// service is contacted: the alias and tags that the app registers are checked with the SDK's
// rules and kept in this process, where a test can read them (getAlias, getTags), and every
// request is answered through its TagAliasCallback on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPush";

	/** Neither an alias nor tags were given. */
	private static final int ERROR_NOTHING_TO_SET = 6001;
	/** The alias holds a character that is not allowed. */
	private static final int ERROR_ALIAS_INVALID = 6003;
	/** The alias is longer than 40 bytes. */
	private static final int ERROR_ALIAS_TOO_LONG = 6004;
	/** A tag is empty or holds a character that is not allowed. */
	private static final int ERROR_TAG_INVALID = 6005;
	/** A tag is longer than 40 bytes. */
	private static final int ERROR_TAG_TOO_LONG = 6006;
	/** More than 1000 tags. */
	private static final int ERROR_TOO_MANY_TAGS = 6007;
	/** The tags together are longer than 5000 bytes. */
	private static final int ERROR_TAGS_TOO_LONG = 6008;
	/** The push service was not started with init. */
	private static final int ERROR_NOT_STARTED = 6012;

	private static final int MAX_NAME_BYTES = 40;
	private static final int MAX_TAGS = 1000;
	private static final int MAX_TAGS_BYTES = 5000;
	private static final String ALLOWED_MARKS = "_@!#$&*+=.|";

	private static boolean debugMode;
	private static Context appContext;
	private static String registeredAlias;
	private static Set<String> registeredTags = new LinkedHashSet<String>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Starts the push service for the application. */
	public static void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		Context app = context.getApplicationContext();
		synchronized (JPushInterface.class) {
			appContext = app != null ? app : context;
		}
		if (debugMode) {
			Log.d(TAG, "init " + appContext.getPackageName());
		}
	}

	/** Sets the alias only; an empty alias removes it. */
	public static void setAlias(Context context, String alias,
			TagAliasCallback callback) {
		if (alias == null) {
			// null means "leave unchanged" in setAliasAndTags; as the only value it is an error
			answer(callback, ERROR_NOTHING_TO_SET, null, null);
			return;
		}
		setAliasAndTags(context, alias, null, callback);
	}

	/** Sets the tags only, replacing the earlier ones; an empty set removes them all. */
	public static void setTags(Context context, Set<String> tags,
			TagAliasCallback callback) {
		if (tags == null) {
			answer(callback, ERROR_NOTHING_TO_SET, null, null);
			return;
		}
		setAliasAndTags(context, null, tags, callback);
	}

	/**
	 * Sets the alias and the tags together. A null alias or null tags leaves that part unchanged;
	 * an empty alias or an empty set removes it. Nothing changes when either part breaks a rule.
	 */
	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback callback) {
		int code;
		synchronized (JPushInterface.class) {
			if (alias == null && tags == null) {
				code = ERROR_NOTHING_TO_SET;
			} else if (appContext == null) {
				code = ERROR_NOT_STARTED;
			} else {
				code = alias != null ? checkAlias(alias) : 0;
				if (code == 0 && tags != null) {
					code = checkTags(tags);
				}
			}
			if (code == 0) {
				if (alias != null) {
					registeredAlias = alias.length() == 0 ? null : alias;
				}
				if (tags != null) {
					registeredTags = new LinkedHashSet<String>(tags);
				}
			}
		}
		if (debugMode) {
			Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags
					+ " -> " + code);
		}
		answer(callback, code, alias, tags);
	}

	/**
	 * Stand-in accessor (not in the SDK): the alias this device is registered under, or null when
	 * none is.
	 */
	public static synchronized String getAlias() {
		return registeredAlias;
	}

	/** Stand-in accessor (not in the SDK): the tags this device is registered with. */
	public static synchronized Set<String> getTags() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(
				registeredTags));
	}

	private static void answer(final TagAliasCallback callback,
			final int code, final String alias, final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, alias, tags);
			}
		});
	}

	private static int checkAlias(String alias) {
		if (alias.length() == 0) {
			return 0;
		}
		if (!isValidName(alias)) {
			return ERROR_ALIAS_INVALID;
		}
		if (byteLength(alias) > MAX_NAME_BYTES) {
			return ERROR_ALIAS_TOO_LONG;
		}
		return 0;
	}

	private static int checkTags(Set<String> tags) {
		if (tags.size() > MAX_TAGS) {
			return ERROR_TOO_MANY_TAGS;
		}
		int total = 0;
		for (String tag : tags) {
			if (tag == null || tag.length() == 0 || !isValidName(tag)) {
				return ERROR_TAG_INVALID;
			}
			int bytes = byteLength(tag);
			if (bytes > MAX_NAME_BYTES) {
				return ERROR_TAG_TOO_LONG;
			}
			total += bytes;
		}
		if (total > MAX_TAGS_BYTES) {
			return ERROR_TAGS_TOO_LONG;
		}
		return 0;
	}

	/** Letters, digits, Chinese characters and the marks _@!#$&*+=.| are allowed. */
	private static boolean isValidName(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || ALLOWED_MARKS.indexOf(c) >= 0
					|| Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	private static int byteLength(String s) {
		return s.getBytes(StandardCharsets.UTF_8).length;
	}
}
