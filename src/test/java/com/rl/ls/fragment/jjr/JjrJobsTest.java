/*
 * Drives each broker screen end to end under Robolectric. A screen is opened through
 * MainActivity's Tab3Fragment or as a StubActivity fragment, and every activity it starts is built
 * by the test from the recorded intent, using next and open. Before each test, user 1 is signed in
 * with depid 101, a session, a current time stamp and project 1 chosen; after each test, the
 * location property is cleared. The row helpers walk the visible view tree to find a ListView row
 * whose text contains a string, and waitFor polls until the stub server's answers land. Checks
 * cover both the screens and the store's rows.
 */
package com.rl.ls.fragment.jjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.CityListActivity;
import com.rl.ls.activity.LouPanListActivity;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.main.Tab3Fragment;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each broker job driven from its screen as the app opens it (Tab3Fragment in
 * MainActivity after a login, or StubActivity with the "fragment" extra), against the server
 * replacement, for the seed's resident 张明 (user 1) with the project 绿城·御园 chosen.
 */
public class JjrJobsTest extends ServerTestBase {

	/**
	 * The time stamp is set to now so the session counts as fresh when MainActivity starts.
	 */
	@Before
	public void signInWithAProject() {
		UserBean user = new UserBean();
		user.id = "1";
		user.depid = "101";
		AccountShare.setUserBean(RuntimeEnvironment.getApplication(), user);
		AccountShare.setSessionId(RuntimeEnvironment.getApplication(), store().newSession("1"));
		AccountShare.setTimeNow(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
		LocLouPanBean lp = new LocLouPanBean();
		lp.id = "1";
		lp.name = "绿城·御园";
		lp.mobile = "0531-88000001";
		AccountShare.setLocLouPanBean(RuntimeEnvironment.getApplication(), lp);
	}

	@After
	public void forgetTheLocation() {
		// Some tests set this system property, and it would otherwise carry over to later tests in
		// the same JVM.
		System.clearProperty("ls.location.city");
	}

	/** Opens the intent's activity (StubActivity with its "fragment" extra, or a picker). */
	private static Activity open(Intent i) throws Exception {
		// The class comes from the intent's component, so any activity a screen starts can be
		// built, pickers included.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		// Idling runs the work that setup posted, such as the first loads.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Extras come as key, value pairs, all strings. A trailing key without a value is ignored.
	 */
	private static Activity stub(String fragment, String... extras) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("fragment", fragment);
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(i);
	}

	/**
	 * Checks that the last started activity is the expected class before building it with its own
	 * intent.
	 */
	private static Activity next(Activity from, Class<?> expected) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(i);
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean has(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
			return true;
		}
		// Children of a ListView are not searched here; find reaches rows through the adapter, so
		// nested lists do not count as matches.
		if (v instanceof ViewGroup && !(v instanceof ListView)) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				if (has(((ViewGroup) v).getChildAt(k), s)) {
					return true;
				}
			}
		}
		return false;
	}

	private static int find(ListView lv, String s) {
		// Starts after the headers and returns the adapter position, header count included, which
		// is what performItemClick takes. Negative view types mark headers and footers, and those
		// are skipped.
		for (int p = lv.getHeaderViewsCount(); lv.getAdapter() != null && p < lv.getAdapter().getCount(); p++) {
			if (lv.getAdapter().getItemViewType(p) >= 0 && has(lv.getAdapter().getView(p, null, lv), s)) {
				return p;
			}
		}
		return -1;
	}

	private static Object[] row(View v, String s) {
		return row(v, s, null);
	}

	/** The row showing s of a list on the screen with no row showing not, as a clickable position, or null. */
	private static Object[] row(View v, String s, String not) {
		// Hidden subtrees are skipped, so a list under an inactive tab or filter is never matched.
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof ListView) {
			int p = find((ListView) v, s);
			// When not is given, the whole list must lack it. This lets callers wait until a list
			// has switched away from its old contents.
			return p >= 0 && (not == null || find((ListView) v, not) < 0) ? new Object[] { v, p } : null;
		} else if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				Object[] r = row(((ViewGroup) v).getChildAt(k), s, not);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static Object[] waitForRow(View root, String s, String... not) {
		// The one-slot array lets the lambda hand its match out.
		final Object[][] r = new Object[1][];
		waitFor(() -> (r[0] = row(root, s, not.length > 0 ? not[0] : null)) != null);
		return r[0];
	}

	private static void clickRow(View root, String s, String... not) {
		Object[] r = waitForRow(root, s, not);
		ListView lv = (ListView) r[0];
		// A null view and id 0 still reach the list's item click listener with the right position.
		lv.performItemClick(null, (Integer) r[1], 0);
	}

	private static ActivityController<MainActivity> startLoggedIn() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idleNet();
		return c;
	}

	private static Tab3Fragment tab3(MainActivity a) {
		// Tab3Fragment is added under its class name as the tag.
		return (Tab3Fragment) a.getSupportFragmentManager().findFragmentByTag(Tab3Fragment.class.getName());
	}

	/** Taps a button of the 售楼 tab and opens the screen that it starts in StubActivity. */
	private static Activity fromTab3(int button, Class<?> fragment) throws Exception {
		MainActivity main = startLoggedIn().get();
		tab3(main).getView().findViewById(button).performClick();
		Activity a = next(main, StubActivity.class);
		assertEquals(fragment.getName(), a.getIntent().getStringExtra("fragment"));
		return a;
	}

	private static void pressButton(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		// Idling runs whatever the button's handler posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void pickACityWithTheIndexAndAProject() throws Exception {
		// The city set here is used as the location fix, so it must be set before start. Clearing
		// the project makes the title ask for one.
		System.setProperty("ls.location.city", "大连市");
		AccountShare.clearLocLouPanBean(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> c = startLoggedIn();
		MainActivity main = c.get();
		View tab = tab3(main).getView();
		waitFor(() -> "大连市".equals(text(tab, R.id.title_loction)));
		assertEquals("选择楼盘", text(tab, R.id.title_luopan));
		// the project's banners (wy/property/image, type 3)
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.ll_dot)).getChildCount());

		tab.findViewById(R.id.title_loction).performClick();
		// The city list is started for a result, which is handed back by hand further down.
		Intent forCity = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), forCity.getComponent().getClassName());
		Activity cities = open(forCity);
		View list = root(cities);
		waitForRow(list, "济南市");
		// 长春 is read chang: its row heads the C group
		Object[] cc = row(list, "长春市");
		ListView cityRows = (ListView) cc[0];
		assertEquals("C", text(cityRows.getAdapter().getView((Integer) cc[1], null, cityRows), R.id.tv_firstletter));
		// a long pull on the list, which has no refresh listener, starts no refresh and chooses no city
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			cityRows.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], 5, e[1], 0));
		}
		assertFalse("正在加载...".equals(text(cityRows, R.id.xlistview_header_hint_textview)));
		// A second of looper time lets any delayed callback run, and the screen must still be open
		// afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(cities.isFinishing());
		// the letter C puts 长春 on top
		View index = list.findViewById(R.id.sidebarView_city);
		// Touches the middle of the third of 27 equal slots, which the index maps to C.
		float y = index.getHeight() * 2.5f / 27;
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("C", text(list, R.id.textView_dialog));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list jumped so that 长春's row, the head of group C, is the first one visible.
		assertEquals(cc[1], cityRows.getFirstVisiblePosition());
		clickRow(list, "济南市");
		assertTrue(cities.isFinishing());
		// Robolectric does not return results on its own, so the list's result code and intent are
		// passed back to the tab's activity.
		shadowOf(main).receiveResult(forCity, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("济南市", text(tab, R.id.title_loction));

		// Clearing the queue makes the wait below catch only the project list's intent.
		shadowOf(main).clearNextStartedActivities();
		tab.findViewById(R.id.title_luopan).performClick();
		final Intent[] lp = new Intent[1];
		waitFor(() -> (lp[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(LouPanListActivity.class.getName(), lp[0].getComponent().getClassName());
		// 济南市 carries city id 2 in the seed.
		assertEquals("2", lp[0].getStringExtra("cityId"));
		Activity projects = open(lp[0]);
		clickRow(root(projects), "鲁能·泰山7号");
		assertTrue(projects.isFinishing());
		LocLouPanBean chosen = AccountShare.getLocLouPanBean(main);
		assertEquals("2", chosen.id);
		assertEquals("0531-88000002", chosen.mobile);
		// Pausing and resuming makes the tab read the chosen project again.
		c.pause().resume();
		assertEquals("鲁能·泰山7号", text(tab, R.id.title_luopan));
	}

	@Test
	public void bookAViewing() throws Exception {
		Activity a = fromTab3(R.id.btn_yykf, YykfFragment.class);
		View v = root(a);
		assertEquals("绿城·御园", text(v, R.id.tv_ggxm));
		type(v, R.id.et_yyr, "张明");
		type(v, R.id.et_phone, "13800000001");
		v.findViewById(R.id.cb_true).performClick();
		// A year ahead keeps the date in the future on any day the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		v.findViewById(R.id.tv_apttime).performClick();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DatePickerDialog) {
				((DatePickerDialog) d).updateDate(year, 5, 20);
				pressButton(d, DialogInterface.BUTTON_POSITIVE);
			}
		}
		// Confirming the date opens a time picker, so only dialogs that are still showing are
		// touched.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TimePickerDialog && d.isShowing()) {
				((TimePickerDialog) d).updateTime(14, 0);
				pressButton(d, DialogInterface.BUTTON_POSITIVE);
			}
		}
		assertEquals(year + "年6月20日14时", text(v, R.id.tv_apttime));
		v.findViewById(R.id.tv_endtime).performClick();
		TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
		end.updateTime(16, 0);
		pressButton(end, DialogInterface.BUTTON_POSITIVE);
		assertEquals("16时", text(v, R.id.tv_endtime));
		v.findViewById(R.id.btn_up).performClick();
		waitFor(() -> "温馨提示:预约成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The new appointment gets id 4 in the store.
		Map<String, Object> row = store().find("jjrAppointments", "id", "4");
		assertEquals("1", row.get("housesId"));
		assertEquals("1", row.get("isAccompany"));
		assertEquals("1", row.get("status"));
		Calendar apt = Calendar.getInstance();
		apt.setTimeInMillis(((Number) row.get("aptTime")).longValue());
		// aptTime is stored as epoch milliseconds; read back in local time, its hour is the 14
		// that was picked.
		assertEquals(14, apt.get(Calendar.HOUR_OF_DAY));
		// Confirming the success dialog closes the booking screen.
		pressButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void myAppointmentShowsItsQrCode() throws Exception {
		Activity a = stub(YykfFragment.class.getName());
		// The title button opens the user's appointment list.
		root(a).findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		View v = root(next(a, StubActivity.class));
		clickRow(v, "13800000001");
		// Tapping an appointment shows a popup with a QR bitmap 220 px wide.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		assertTrue(p.isShowing());
		ImageView qr = (ImageView) p.getContentView().findViewById(R.id.ppwd_img);
		assertEquals(220, ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void browseLatestAndJoinedActivities() throws Exception {
		Activity list = fromTab3(R.id.btn_hdbm, HdxxFragment.class);
		clickRow(root(list), "购房政策解读讲座");
		View detail = root(next(list, StubActivity.class));
		waitFor(() -> "活动地点：绿城·御园售楼处二楼".equals(text(detail, R.id.hdxq_txt_addr)));
		assertEquals("我要报名", text(detail, R.id.hdxq_btn_con));

		root(list).findViewById(R.id.btn_wcyd).performClick();
		// After switching to the joined tab, this waits until the latest list's row has gone
		// before clicking, so the old list is never used.
		clickRow(root(list), "五一看房团", "购房政策解读讲座");
		View joined = root(next(list, StubActivity.class));
		waitFor(() -> text(joined, R.id.hdxq_txt_code).contains("HD0003001"));
	}

	@Test
	public void signUpForAnActivity() throws Exception {
		Activity detail = stub(DetailZxhdFragment.class.getName(), "id", "1");
		waitFor(() -> "我要报名".equals(text(root(detail), R.id.hdxq_btn_con)));
		root(detail).findViewById(R.id.hdxq_btn_con).performClick();
		Activity a = next(detail, StubActivity.class);
		View v = root(a);
		// Each add gives one more person row, so two taps give a count of 2.
		v.findViewById(R.id.btn_add).performClick();
		v.findViewById(R.id.btn_add).performClick();
		assertEquals("2", text(v, R.id.txt_hdbm_num));
		ViewGroup people = (ViewGroup) v.findViewById(R.id.ln_peo_add);
		type(people.getChildAt(0), R.id.name_add, "张明");
		type(people.getChildAt(0), R.id.phone_add, "13800000001");
		type(people.getChildAt(1), R.id.name_add, "王芳");
		type(people.getChildAt(1), R.id.phone_add, "13900000002");
		v.findViewById(R.id.btn_con).performClick();
		// the answer's dialog, not the progress one that shows while the call runs
		waitFor(() -> store().find("jjrSignups", "activityId", "1") != null);
		idleNet();
		// The expected message is built from the points stored on activity 1.
		long points = ((Number) store().find("jjrActivities", "id", "1").get("jifen")).longValue();
		assertEquals("报名成功！您获得了" + points + "积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Map<String, Object> s = store().find("jjrSignups", "activityId", "1");
		// People are stored as name,phone pairs joined by semicolons.
		assertEquals("张明,13800000001;王芳,13900000002", s.get("people"));
		assertEquals("1", s.get("userId"));
	}

	@Test
	public void callTheSalesOffice() {
		MainActivity main = startLoggedIn().get();
		tab3(main).getView().findViewById(R.id.btn_lxshc).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled comes from the chosen project's mobile.
		assertEquals("tel:0531-88000001", dial.getDataString());
	}

	@Test
	public void tab3WithoutAFixAProjectOrItsPhone() {
		// An empty city makes the location fix fail. The tab then shows 哈尔滨市 and a toast.
		System.setProperty("ls.location.city", "");
		AccountShare.clearLocLouPanBean(RuntimeEnvironment.getApplication());
		MainActivity main = startLoggedIn().get();
		View tab = tab3(main).getView();
		assertEquals("哈尔滨市", text(tab, R.id.title_loction));
		assertEquals("定位失败", toast());
		tab.findViewById(R.id.btn_xxfb).performClick();
		assertEquals("请选择楼盘", toast());
		tab.findViewById(R.id.btn_lxshc).performClick();
		assertEquals("暂无联系方式", toast());
		// Neither button started an activity without a chosen project.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void signUpRefusedForAWrongPhoneOrAnEndedActivity() throws Exception {
		View v = root(stub(HdbmFragment.class.getName(), "hdid", "1"));
		v.findViewById(R.id.btn_add).performClick();
		type(v, R.id.name_add, "张明");
		// A 10-digit number is refused on the screen, and no signup row is written.
		type(v, R.id.phone_add, "1380000000");
		v.findViewById(R.id.btn_con).performClick();
		idleNet();
		assertEquals("请核实11位手机号", toast());
		assertNull(store().find("jjrSignups", "activityId", "1"));
		View ended = root(stub(DetailZxhdFragment.class.getName(), "id", "3"));
		waitFor(() -> "活动已结束".equals(text(ended, R.id.hdxq_btn_con)));
		// An ended activity shows a disabled button in place of the signup.
		assertTrue(!ended.findViewById(R.id.hdxq_btn_con).isEnabled());
	}

	@Test
	public void readAPostLikeAndCommentOnIt() throws Exception {
		Activity msg = fromTab3(R.id.btn_xxfb, MsgSendFragment.class);
		root(msg).findViewById(R.id.img_rmht).performClick();
		Activity list = next(msg, StubActivity.class);
		assertEquals(CardFragment.class.getName(), list.getIntent().getStringExtra("fragment"));
		clickRow(root(list), "周末一起看房");
		View v = root(next(list, StubActivity.class));
		ListView comments = (ListView) v.findViewById(R.id.listView1);
		// the post is the list's second header, below the pull-to-refresh one
		waitFor(() -> has(comments.getAdapter().getView(1, null, comments), "周六上午去绿城·御园样板间"));
		v.findViewById(R.id.btn01).performClick();
		waitFor(() -> "点赞成功".equals(toast()));
		// The like is stored on post 2 before the button's label catches up.
		assertEquals(1L, ((Number) store().find("jjrPosts", "id", "2").get("upNum")).longValue());
		waitFor(() -> "赞  1".equals(text(v, R.id.btn01)));
		v.findViewById(R.id.btn02).performClick();
		type(v, R.id.input, "我也去");
		v.findViewById(R.id.send).performClick();
		waitFor(() -> "评论成功".equals(toast()));
		assertEquals("1", store().find("jjrPostComments", "content", "我也去").get("userId"));
		waitForRow(v, "我也去");
	}

	@Test
	public void publishAPost() throws Exception {
		// a photo taken or picked waits in the wjb folder until the post goes up
		File photo = new File(Environment.getExternalStorageDirectory(), "wjb/photo_1.jpg");
		photo.getParentFile().mkdirs();
		// Copies a bundled picture under the name the screen picks up from the wjb folder.
		try (InputStream in = stubserver.JjrApi.class.getResourceAsStream("jjr/hd_1.png")) {
			Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Activity a = stub(AddCardFragment.class.getName());
		View v = root(a);
		type(v, R.id.txt01, "车位出租");
		type(v, R.id.txt02, "地下一层车位，月租300。");
		v.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		waitFor(() -> "新建话题成功".equals(toast()));
		Map<String, Object> p = store().find("jjrPosts", "title", "车位出租");
		assertEquals("1", p.get("userId"));
		assertEquals("101", p.get("depid"));
		// images holds the id of the stored upload.
		assertNotNull(store().find("wyUploads", "id", p.get("images")));
		assertTrue(a.isFinishing());
	}

	@Test
	public void deleteMyPost() throws Exception {
		Activity a = stub(CardFragment.class.getName());
		View v = root(a);
		// step2 switches the list to the user's own posts.
		v.findViewById(R.id.step2).performClick();
		Object[] r = waitForRow(v, "周末一起看房");
		ListView lv = (ListView) r[0];
		View item = lv.getAdapter().getView((Integer) r[1], null, lv);
		item.findViewById(R.id.txt04).performClick();
		// In this dialog the negative button is the one that confirms the deletion.
		pressButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "删除成功".equals(toast()));
		assertNull(store().find("jjrPosts", "id", "2"));
		// The row disappears once the list reloads without post 2.
		waitFor(() -> row(v, "周末一起看房") == null);
	}
}
