/*
 * Tests MainActivity's startup against the stub server. Each test seeds AccountShare or the store
 * first, because the startup code reads them. start builds and sets up the activity, then idles
 * the network so that startup requests are answered. clickTab taps a tab and idles the same way,
 * and shown finds which tab fragment is visible.
 */
package com.rl.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.rl.ls.activity.MainActivity;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.fragment.main.Tab1Fragment;
import com.rl.ls.fragment.shop.HomeFragment;
import com.rl.ls.fragment.wy.update.VersionAct;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.ui.views.TabHostView;

import stubserver.Reply;

/** The start: the tabs, the login-only tabs, the shop tab's community check, the update check and the session renewal. */
public class StartTest extends ServerTestBase {

	/**
	 * Setup runs create, start and resume. idleNet then lets every startup request finish before
	 * the test checks anything.
	 */
	private static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idleNet();
		return c;
	}

	/**
	 * index is the child position inside the TabHostView, so 3 is the fourth child.
	 */
	private static void clickTab(MainActivity a, int index) {
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabHostView);
		tabs.getChildAt(index).performClick();
		idleNet();
	}

	/**
	 * Returns the first added, non-hidden fragment among the tags listed in main_tab_item_click,
	 * or null when none is found.
	 */
	private static Fragment shown(MainActivity a) {
		for (String tag : a.getResources().getStringArray(R.array.main_tab_item_click)) {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void start_loggedOutShowsTheServiceTab() {
		MainActivity a = start().get();
		assertTrue(a.findViewById(R.id.tabHostView) instanceof TabHostView);
		assertTrue(shown(a) instanceof Tab1Fragment);
	}

	@Test
	public void loginOnlyTabsOpenTheLoginFirst() {
		MainActivity a = start().get();
		// Logged out, the fifth tab starts StubActivity with LoginFragment instead of switching,
		// so Tab1Fragment stays shown.
		clickTab(a, 4);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StubActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LoginFragment.class.getName(), next.getStringExtra("fragment"));
		assertTrue(shown(a) instanceof Tab1Fragment);
	}

	@Test
	public void shopTabClosedWhereTheCommunityHasNoShop() {
		// The depid must be stored before start so the shop tab's check asks about community 101.
		// The inserted row is what marks the service as disabled there.
		AccountShare.setDepid(RuntimeEnvironment.getApplication(), "101");
		store().insert("disabledServices", Reply.map("id", "9", "depid", "101", "code", "ds", "remark", "小区暂未开通", "status", "1"));
		MainActivity a = start().get();
		clickTab(a, 3);
		assertFalse(shown(a) instanceof HomeFragment);
		boolean told = false;
		// Passes if any AlertDialog that is still showing carries the not-open message.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			told |= d.isShowing() && d instanceof AlertDialog
					&& "该小区暂未开通此服务".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		}
		assertTrue(told);
	}

	@Test
	public void shopTabOpenWhereTheCommunityHasAShop() {
		AccountShare.setDepid(RuntimeEnvironment.getApplication(), "101");
		MainActivity a = start().get();
		clickTab(a, 3);
		assertTrue(shown(a) instanceof HomeFragment);
	}

	@Test
	public void silentUpdateCheckOffersANewerVersion() {
		// Raises versionNumber of seed version 1 to 2. The startup check answers this by opening
		// VersionAct with TYPE "1".
		store().find("versions", "id", "1").put("versionNumber", 2);
		MainActivity a = start().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VersionAct.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("TYPE"));
	}

	@Test
	public void sessionRenewedAfterThirtyMinutes() {
		Context c = RuntimeEnvironment.getApplication();
		AccountShare.setAccount(c, "13800000001");
		AccountShare.setPsw(c, "123456");
		UserBean user = new UserBean();
		user.id = "1";
		AccountShare.setUserBean(c, user);
		// A login stamped now counts as fresh, so the first resume must keep the session id.
		AccountShare.setTimeNow(c, System.currentTimeMillis());
		ActivityController<MainActivity> ctl = start();
		String first = AccountShare.getSessionId(c);
		ctl.pause().resume();
		idleNet();
		assertEquals(first, AccountShare.getSessionId(c));
		// Moving the stamp 31 minutes back passes the 30-minute limit, so the next resume renews.
		// The new session in the store belongs to user 1.
		AccountShare.setTimeNow(c, System.currentTimeMillis() - 31 * 60 * 1000L);
		ctl.pause().resume();
		idleNet();
		assertNotEquals(first, AccountShare.getSessionId(c));
		assertEquals("1", store().find("sessions", "id", AccountShare.getSessionId(c)).get("userId"));
	}
}
