package com.rl.ls;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.fwrestnet.NetApi;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.DefaultCosmosClient;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ui.MainAct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the tests that reach the server replacement. The server is one per JVM: it starts
 * before any class reads the server address ("ls.server"), and each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	/**
	 * Starts the server; and turns the SDK-sandbox flag off, as its check in
	 * ActivityThread.performLaunchActivity throws under Robolectric for the activities that
	 * LocalActivityManager starts (the tabs of the mall's MainAct).
	 */
	@BeforeClass
	public static void startServer() {
		// @BeforeClass runs once for each subclass, so this is reached again in the same JVM while
		// the server stays one.
		StubServer.start();
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Replaces the static flags object, so Flags reads the fake with the sandbox flag off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
	}

	@Before
	public void resetStore() {
		StubServer.reset();
	}

	/**
	 * Lets the requests of a test end within it, before the next test resets the store, and drops
	 * the process-wide LocalBroadcastManager with the receivers of this test's screens.
	 */
	@After
	public void finishRequests() throws Exception {
		// Drains requests first, so no late reply lands after the next reset or reaches receivers
		// about to be dropped.
		idleNet();
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the singleton makes the next getInstance build a new manager with none of this
		// test's receivers.
		instance.set(null, null);
	}

	/** Runs the main looper until no request is in flight, the cosmos client's included. */
	protected static void idleNet() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		AsyncHttpClient cosmos = ReflectionHelpers.getStaticField(DefaultCosmosClient.class, "CLIENT");
		ThreadPoolExecutor cosmosPool = (ThreadPoolExecutor) cosmos.getThreadPool();
		// Both pools must have no running task, and the AsyncTask queue must be empty. The looper
		// idles between checks so callbacks posted to it can finish requests.
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && cosmosPool.getActiveCount() == 0);
		// A last idle delivers what the final task posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a request to the given API as the app does and answers its JSON. */
	protected static JSONObject call(Context c, NetApi api, NetRequest request) throws Exception {
		// A one-element array, as the anonymous callback can only write through an effectively
		// final local.
		final NetResponse[] got = new NetResponse[1];
		RestNetCallHelper.callNet(c, api, request, "call", new NetCallBack() {
			@Override
			public void onNetStart(String id) {
			}

			@Override
			public void onNetNoStart(String id) {
			}

			@Override
			public void onNetEnd(String id, int type, NetResponse r) {
				got[0] = r;
			}
		}, false, false);
		waitFor(() -> got[0] != null);
		// If onNetEnd never comes, waitFor fails first. The body is parsed as JSON whatever the
		// response type.
		return new JSONObject(got[0].body.toString());
	}

	/**
	 * Starts the mall's own host, MainAct, and taps its tab n (1 home, 2 cart, 3 mine); answers
	 * the screen that the tab shows.
	 */
	protected static Activity mallTab(int n) {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// n is 1-based, so n = 1 picks tab_1.
		main.findViewById(new int[] {com.rl.R.id.tab_1, com.rl.R.id.tab_2, com.rl.R.id.tab_3}[n - 1]).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The cosmos factory keeps the models it built, each with the context it was first given;
	 * under Robolectric every test has a new application, so the models are built anew for it.
	 */
	protected static void freshMallModels() throws Exception {
		for (Field f : SmartShareFactory.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				// Only instance fields of the one factory are nulled, so every model it cached is
				// rebuilt with the new context.
				f.set(SmartShareFactory.getFactory(), null);
			}
		}
	}

	protected static Store store() {
		return StubServer.store();
	}

	/**
	 * Runs the main looper until the condition holds; fails after about 10 s. Counts rounds, as
	 * the clock stands still under the paused looper.
	 */
	protected static void waitFor(BooleanSupplier cond) {
		// 1000 rounds of about 10 ms make the 10 s. An interrupt ends the wait early and fails.
		for (int round = 0; round < 1000; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		fail("condition not met within 10 s");
	}
}
