/*
 * Static helpers for navigation and login. Screens are fragments opened inside StubActivity, with
 * the class name carried in the "fragment" extra. Login is judged by a non-empty stored user id.
 * Renewal fetches the session again and records the time of that renewal.
 */
package com.rl.ls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.CheckSessionId;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsFragment;

/**
 * 页面跳转、登录检查与会话续期
 */
public class Model {

	/** 按类名创建 StubActivity 承载的页面 */
	public static AbsFragment creatFragment(String className) {
		// A null from creatFragment2 passes through the cast as null, but a Fragment that is not
		// an AbsFragment makes this cast throw ClassCastException.
		return (AbsFragment) creatFragment2(className);
	}

	/** 按类名创建 Fragment，类名无效时返回 null */
	public static Fragment creatFragment2(String className) {
		try {
			// The class needs a public no-argument constructor. Any failure, such as an unknown
			// class, no usable constructor or a non-Fragment class, is caught and printed, and the
			// result is null.
			return (Fragment) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 在 StubActivity 中打开类名为 className 的页面 */
	public static void startNextAct(Context c, String className) {
		c.startActivity(nextIntent(c, className));
	}

	public static void startAct(Context c, Class<?> cls) {
		c.startActivity(new Intent(c, cls));
	}

	/** 已登录返回 true；否则打开登录页，登录成功后以 requestCode 回到 fragment 的 onActivityResult */
	public static boolean checkLogin(Fragment fragment, int requestCode) {
		if (isLogin(fragment.getActivity())) {
			return true;
		}
		// The request goes through the fragment itself, so its own onActivityResult receives
		// requestCode. A false return tells the caller that the action is now waiting for that
		// result.
		fragment.startActivityForResult(nextIntent(fragment.getActivity(), LoginFragment.class.getName()), requestCode);
		return false;
	}

	/** 已登录返回 true；否则打开登录页，登录成功后以 requestCode 回到 activity 的 onActivityResult */
	public static boolean checkLogin(Activity activity, int requestCode) {
		if (isLogin(activity)) {
			return true;
		}
		activity.startActivityForResult(nextIntent(activity, LoginFragment.class.getName()), requestCode);
		return false;
	}

	/**
	 * 用保存的帐号重新登录以续期 sessionId；reopenMain 为 true 时回到主页面（调用者随后关闭自己）
	 */
	public static void updateSessionId(Context c, boolean reopenMain) {
		CheckSessionId.getSessionId(c);
		// Records the renewal moment in epoch milliseconds, right after the session fetch call.
		AccountShare.setTimeNow(c, System.currentTimeMillis());
		if (reopenMain) {
			// The launch intent brings up the app's main activity and clears the activities above
			// it. NEW_TASK also lets a Context that is not an activity start it.
			Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			c.startActivity(i);
		}
	}

	private static boolean isLogin(Context c) {
		// Logged in means the stored user bean has a non-empty id; an empty or missing id counts
		// as logged out.
		return StringUtils.isNotEmpty(AccountShare.getUserBean(c).id);
	}

	private static Intent nextIntent(Context c, String className) {
		Intent i = new Intent(c, StubActivity.class);
		// StubActivity builds its page from the class name carried under this key.
		i.putExtra("fragment", className);
		return i;
	}
}
