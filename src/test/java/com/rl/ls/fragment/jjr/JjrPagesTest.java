/*
 * Exercises the broker-side project pages in Robolectric, with a signed-in user and a chosen
 * project put into AccountShare before each test. show() adds a fragment to a bare
 * FragmentActivity, and the test then polls with waitFor until the asynchronous load reaches a
 * WebView, a toast or a started intent. html() reads what a WebView was last given through
 * loadDataWithBaseURL; the video page is checked by its loaded URL instead. The room test builds
 * the adapter directly, binds one row and follows its click.
 */
package com.rl.ls.fragment.jjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.fragment.adpter.QjzsGvAdapter;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.net.data.QjzsBean;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The project pages, floor-plan rooms, the project's place and the points rules, each
 * shown in an activity the way StubActivity hosts it, against the server replacement.
 */
public class JjrPagesTest extends ServerTestBase {

	/**
	 * Set by show() or by the panorama test; started intents are read from it, so it must be the
	 * activity the adapter or fragment was built on.
	 */
	private FragmentActivity host;

	@Before
	public void signInWithAProject() {
		UserBean user = new UserBean();
		user.id = "1";
		user.depid = "101";
		AccountShare.setUserBean(RuntimeEnvironment.getApplication(), user);
		// The session comes from store() for user "1", so the pages' requests carry a session the
		// server replacement knows.
		AccountShare.setSessionId(RuntimeEnvironment.getApplication(), store().newSession("1"));
		chooseProject("1", "绿城·御园", "济南市历下区文化东路8号", "济南市");
	}

	/**
	 * Replaces the current project in AccountShare; LocLouPanBean fields other than these four
	 * keep their defaults.
	 */
	private static void chooseProject(String id, String name, String address, String city) {
		LocLouPanBean lp = new LocLouPanBean();
		lp.id = id;
		lp.name = name;
		lp.address = address;
		lp.cityName = city;
		AccountShare.setLocLouPanBean(RuntimeEnvironment.getApplication(), lp);
	}

	private View show(Fragment f) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment's class name is its tag; executePendingTransactions makes the commit run
		// now, so the view exists, and idling the looper runs posted work before the view is
		// returned.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, f.getClass().getName()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return f.getView();
	}

	private static String html(WebView wv) {
		// Null until the WebView receives data, which is the condition waitFor polls on.
		return shadowOf(wv).getLastLoadDataWithBaseURL() == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void projectInformationShowsTheProjectsPage() {
		View v = show(new XmxxFragment());
		final WebView wv = (WebView) v.findViewById(R.id.wv_xmxx);
		waitFor(() -> html(wv) != null);
		assertTrue(html(wv).contains("绿城·御园占地12万平方米"));
		assertEquals("项目信息", ((TextView) v.findViewById(com.galnevan.framework.R.id.title_text)).getText().toString());
	}

	@Test
	public void aProjectWithoutThePageSaysSo() {
		// Switches project before the fragment is created, so the page loads for project "2".
		chooseProject("2", "鲁能·泰山7号", "济南市历城区旅游路1号", "济南市");
		View v = show(new QygkFragment());
		waitFor(() -> "暂无信息".equals(ShadowToast.getTextOfLatestToast()));
		// Null means loadDataWithBaseURL was never called on this WebView.
		assertEquals(null, html((WebView) v.findViewById(R.id.wv_qygk)));
	}

	@Test
	public void theVideoPageIsLoadedByItsAddress() {
		View v = show(new WspFragment());
		final WebView wv = (WebView) v.findViewById(R.id.wv_wsp);
		// This page loads by URL, not by data, so the loaded URL is polled and only its name
		// parameter is checked.
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("name=video_1.html"));
	}

	@Test
	public void pointsRulesAreShown() {
		View v = show(new JfgzFragment());
		final WebView wv = (WebView) v.findViewById(R.id.wv_jfgz);
		waitFor(() -> html(wv) != null);
		assertTrue(html(wv).contains("分享活动每天可获得5积分"));
	}

	@Test
	public void tappingARoomDownloadsItsPanoramaAndOpensTheViewer() throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		QjzsGvAdapter adapter = new QjzsGvAdapter(host);
		ArrayList<QjzsBean.Item.Children> rooms = new ArrayList<QjzsBean.Item.Children>();
		QjzsBean.Item.Children kitchen = new QjzsBean.Item.Children();
		kitchen.id = "3";
		kitchen.name = "厨房";
		rooms.add(kitchen);
		adapter.setData(rooms);
		// A null convertView makes the adapter inflate a fresh row for position 0.
		Button room = (Button) adapter.getView(0, null, null).findViewById(R.id.btn_jsname);
		assertEquals("厨房", room.getText().toString());
		room.performClick();
		// A one-element array lets the lambda keep the intent it finds.
		final Intent[] opened = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the found value is kept rather
		// than read again.
		waitFor(() -> (opened[0] = shadowOf(host).getNextStartedActivity()) != null);
		assertEquals(PanoramicView.class.getName(), opened[0].getComponent().getClassName());
		File saved = new File(opened[0].getStringExtra("cid"));
		try (FileInputStream in = new FileInputStream(saved)) {
			// Checking the first two bytes makes an empty download fail, not just a missing path.
			assertEquals(0x89, in.read());
			assertEquals('P', in.read());
		}
	}

	@Test
	public void theMapPageShowsTheChosenProject() {
		View v = show(new BaiduFragment());
		assertNotNull(v.findViewById(R.id.bmapView));
		// The expected texts are the ones stored in setup, asserted without waiting.
		assertEquals("绿城·御园", ((TextView) v.findViewById(R.id.name)).getText().toString());
		assertEquals("济南市历下区文化东路8号", ((TextView) v.findViewById(R.id.address)).getText().toString());
	}
}
