package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;


import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.db.LoginModel;
import com.rl.ls.ServerTestBase;


import java.io.Serializable;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests of the mall's screens, reached from the mall's host MainAct and its tabs (or
 * the property tab's goods ad) as the user taps through them, for the seed's resident signed in to
 * the mall, against the server replacement.
 */
public abstract class MallScreenTestBase extends ServerTestBase {

	protected final Context context = RuntimeEnvironment.getApplication();

	/** Fresh models for this test's application, then the mall login as MyApp keeps it. */
	@Before
	public void signIn() throws Exception {
		freshMallModels();
		// A one-element array lets the anonymous handlers store a result. It stays null until
		// either callback runs.
		final String[] passport = new String[1];
		SmartShareFactory.getFactory().getAccount(context).login("13800000001", "123456", new Account.LoginHandler() {
			public void success(Serializable passportId) { passport[0] = passportId.toString(); }
		}, new SmartShareErrorHandler() {
			// The error also fills the slot, so a refused login ends the wait instead of leaving
			// it open.
			public void onError(String message) { passport[0] = message; }
		});
		waitFor(() -> passport[0] != null);
		LoginModel.login(context, "13800000001", passport[0]);
	}

	/** Starts the screen that the intent opens, which must be cls. */
	protected static <T extends Activity> T start(Class<T> cls, Intent i) {
		// Checking the target first makes a wrong screen fail with both class names rather than
		// with a cast or launch error.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The rows of a list, leaving out its header and footer views. */
	protected static ListAdapter rows(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// A ListView with header or footer views wraps its adapter. Unwrapping it keeps counts and
		// positions to data rows only, e.g. 1 header and 3 orders gives 3, not 4.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(Activity a, int id) {
		return rows((AdapterView<?>) a.findViewById(id)).getCount();
	}

	protected static Intent next(Activity a) {
		// This removes the intent from the queue: each call returns the next one, or null once
		// none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void waitToast(String text) {
		// Only the latest toast is compared, so a matching toast followed by another one is
		// missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A list row as the user sees it: its view, bound by the adapter. */
	protected static View row(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// A new view is bound with no view to reuse, and clicks on it go through the listeners the
		// adapter sets. Position 0 is the first data row.
		return rows(list).getView(position, null, list);
	}
}
