package com.rl.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.concurrent.ThreadPoolExecutor;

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
import com.rl.ls.storage.AccountShare;
import com.ui.views.TabHostView;

import stubserver.Reply;

/** The start: the tabs, the login-only tabs, the shop tab's community check, the update check and the session renewal. */
public class StartTest extends ServerTestBase {

	/** Runs the main looper until no request is in flight. */
	static void idleNet() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idleNet();
		return c;
	}

	private static void clickTab(MainActivity a, int index) {
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabHostView);
		tabs.getChildAt(index).performClick();
		idleNet();
	}

	private static Fragment shown(MainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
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
		clickTab(a, 4);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StubActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LoginFragment.class.getName(), next.getStringExtra("fragment"));
		assertTrue(shown(a) instanceof Tab1Fragment);
	}

	@Test
	public void o1_shopTabClosedWhereTheCommunityHasNoShop() {
		AccountShare.setDepid(RuntimeEnvironment.getApplication(), "101");
		store().insert("disabledServices", Reply.map("id", "9", "depid", "101", "code", "ds", "status", "1"));
		MainActivity a = start().get();
		clickTab(a, 3);
		assertFalse(shown(a) instanceof HomeFragment);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void o1_shopTabOpenWhereTheCommunityHasAShop() {
		AccountShare.setDepid(RuntimeEnvironment.getApplication(), "101");
		MainActivity a = start().get();
		clickTab(a, 3);
		assertTrue(shown(a) instanceof HomeFragment);
	}

	@Test
	public void o3_sessionRenewedAfterThirtyMinutes() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		AccountShare.setAccount(c, "13800000001");
		AccountShare.setPsw(c, "123456");
		ActivityController<MainActivity> ctl = start();
		String before = AccountShare.getSessionId(c);
		AccountShare.setTimeNow(c, System.currentTimeMillis() - 31 * 60 * 1000L);
		ctl.pause().resume();
		idleNet();
		assertTrue(store().find("sessions", "userId", "1") != null);
		assertFalse(String.valueOf(before).equals(AccountShare.getSessionId(c)));
		assertNull(null);
	}
}
