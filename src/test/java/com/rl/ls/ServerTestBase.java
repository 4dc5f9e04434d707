package com.rl.ls;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.RestNetCallHelper;

import java.lang.reflect.Field;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the tests that reach the server replacement. The server is one per JVM: it starts
 * before any class reads the server address ("ls.server"), and each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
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
		idleNet();
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until no request is in flight. */
	protected static void idleNet() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a community request as the app does and answers its JSON. */
	protected static JSONObject call(Context c, NetRequest request) throws Exception {
		final NetResponse[] got = new NetResponse[1];
		RestNetCallHelper.callNet(c, MyNetApiConfig.common, request, "call", new NetCallBack() {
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
		return new JSONObject(got[0].body.toString());
	}

	protected static Store store() {
		return StubServer.store();
	}

	/**
	 * Runs the main looper until the condition holds; fails after about 10 s. Counts rounds, as
	 * the clock stands still under the paused looper.
	 */
	protected static void waitFor(BooleanSupplier cond) {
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
