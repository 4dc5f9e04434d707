/*
 * Gives the mall tests a fresh start for every test and a small vocabulary for driving screens.
 * The @Before step resets the models, the cookie store and the shared progress dialog. signIn then
 * logs in through the factory's account and stores the passport as the session cookie that later
 * requests use. A screen asks for the next screen with an intent. opened peeks at that intent
 * without consuming it, so a test can poll on it, and follow consumes it and starts the screen.
 * The remaining helpers read or tap views by id and read the latest toast or a stored SMS code.
 */
package com.rl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.R;
import com.rl.ls.ServerTestBase;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.ui.shopping.TallyOrderAct;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening and reading the mall (com.rl.ui) screens against the server replacement.
 */
public abstract class MallTestBase extends ServerTestBase {

	/**
	 * JUnit builds a new instance per test, so this picks up that test's application.
	 */
	protected final Context context = RuntimeEnvironment.getApplication();

	/** The factory keeps its models with the first context; each test has a new application. */
	@Before
	public void freshModels() throws Exception {
		freshMallModels();
		// Clearing drops any passport cookie, so each test begins logged out.
		new PersistentCookieStore(context).clear();
		// the mall's progress dialog is shared by its screens; the last test's one is gone
		com.rl.ui.abs.AbsFragmentAct.p = null;
	}

	/** Signs in to the mall as LoginAct does: login, then the passport cookie. */
	protected void signIn(String phone, String pass) {
		// One-element array so the anonymous handlers can hand back a result.
		final String[] passport = new String[1];
		SmartShareFactory.getFactory().getAccount(context).login(phone, pass, new Account.LoginHandler() {
			@Override
			public void success(Serializable passportId) {
				passport[0] = passportId.toString();
			}
		}, new SmartShareErrorHandler() {
			@Override
			public void onError(String message) {
				// A failed login also fills the slot, so the wait below ends either way.
				passport[0] = "error " + message;
			}
		});
		waitFor(() -> passport[0] != null);
		new PersistentCookieStore(context).addCookie(new CustomCookie("cosmosPassportId4session", passport[0]));
	}

	protected <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent i = new Intent(context, cls);
		// Extras are read as key/value pairs; k + 1 < length drops an odd trailing key, so ("id",
		// "1", "x") puts only id=1.
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Starts the screen that the given one asked for last. */
	protected static Activity follow(Activity from) {
		// Unlike peek in opened, this removes the intent, so each request can be followed once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", next);
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns a missing class into a test failure without a checked exception.
			throw new AssertionError(e);
		}
	}

	protected static String opened(Activity from) {
		// Leaves the intent queued, so follow can still start it after polling.
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		// Null when no toast has been shown.
		return t == null ? null : t.toString();
	}

	protected static String smsCode(String mobile) {
		Map<String, Object> sent = store().find("mallSmsCodes", "mobile", mobile);
		// Null when no code was sent to that mobile; String.valueOf turns a numeric code into
		// text.
		return sent == null ? null : String.valueOf(sent.get("code"));
	}
}
