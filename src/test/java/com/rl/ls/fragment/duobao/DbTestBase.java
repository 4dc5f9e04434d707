package com.rl.ls.fragment.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import java.io.Serializable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The duobao tests' common ground: the seed's resident 张明 (user 1) signed in, a fragment shown
 * the way StubActivity hosts it (with the launching intent's extras), and calls through the
 * app's own request factories.
 */
public abstract class DbTestBase extends ServerTestBase {

	protected final Context context = RuntimeEnvironment.getApplication();
	protected FragmentActivity activity;
	protected ActivityController<FragmentActivity> controller;

	@Before
	public void signIn() {
		// The session has to exist in the store before any screen calls the server. "normal" is
		// the baseline that pay tests compare against.
		AccountShare.setSessionId(context, store().newSession("1"));
		UserBean user = new UserBean();
		user.id = "1";
		user.userName = "张明";
		AccountShare.setUserBean(context, user);
		AccountShare.setLast(context, "normal");
	}

	/** Shows the fragment in an activity started with these extras ("key", value, ...). */
	protected View open(Fragment f, Object... extras) {
		Intent intent = new Intent(context, FragmentActivity.class);
		// Extras are read in key/value pairs. A trailing key without a value is ignored.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			Object v = extras[i + 1];
			// The boxed type picks the putExtra overload, so the fragment's typed getters find the
			// value.
			if (v instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) v);
			} else if (v instanceof Double) {
				intent.putExtra((String) extras[i], (Double) v);
			} else if (v instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) v);
			} else if (v instanceof Serializable && !(v instanceof String)) {
				intent.putExtra((String) extras[i], (Serializable) v);
			} else {
				// Every other value is cast to String. A null value is stored as a null String,
				// and a non-String, non-Serializable value throws ClassCastException.
				intent.putExtra((String) extras[i], (String) v);
			}
		}
		controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
		activity = controller.get();
		FrameLayout host = new FrameLayout(activity);
		// A fixed id is set so the transaction below has a container to add into.
		host.setId(0x7f7f0001);
		activity.setContentView(host);
		activity.getSupportFragmentManager().beginTransaction().add(host.getId(), f, f.getClass().getName()).commit();
		// This makes the commit run now, so getView is not null. Idling then runs what the
		// fragment posted while starting.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return f.getView();
	}

	/** The rows' adapter of a list or grid (without its headers and footers). */
	protected static Adapter rows(View v, int id) {
		View list = v.findViewById(id);
		if (list instanceof PullToRefreshBase) {
			list = ((PullToRefreshBase<?>) list).getRefreshableView();
		}
		Adapter a = ((AdapterView<?>) list).getAdapter();
		// ListView wraps its adapter when headers or footers exist. Unwrapping makes position 0
		// the first data row.
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	protected static Adapter rows(View v) {
		return rows(v, R.id.listView1);
	}

	protected static View row(View v, int i) {
		// This builds a fresh row from the adapter's current data, not the view on screen.
		return rows(v).getView(i, null, (ViewGroup) v.findViewById(R.id.listView1));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the app's own dialog (view.dialog.AlertDialog) shown last, or null. */
	protected static String dialogMsg() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The result is null unless the latest dialog is showing and has R.id.message, so other
		// dialogs give null instead of failing.
		return d == null || !d.isShowing() || d.findViewById(R.id.message) == null ? null : text(d.getWindow().getDecorView(), R.id.message);
	}

	/** The "fragment" extra of the next screen the activity started, or null. */
	protected String started() {
		Intent i = shadowOf(activity).getNextStartedActivity();
		return i == null ? null : i.getStringExtra("fragment");
	}
}
