/*
 * Exercises signing in, resident and broker registration, the profile tab and settings, checking
 * both the screens and what the store and AccountShare hold afterwards. Screens are StubActivity
 * instances built from intents. A multi-step flow takes the intent each screen started and starts
 * it, so extras set by one step reach the next. Clicks idle the main looper, and later results are
 * polled with waitFor through next(), waitToast or a predicate. signIn() logs in through
 * MyNetRequestConfig and fills AccountShare itself, without the login screen.
 */
package com.rl.ls.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fwrestnet.FwCookieStore;
import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.jjr.RegisterFragment;
import com.rl.ls.fragment.login.RegisterFragmentOne;
import com.rl.ls.fragment.main.Tab5Fragment;
import com.rl.ls.fragment.me.InfoEditFragment;
import com.rl.ls.fragment.me.SettingsFragment;
import com.rl.ls.fragment.me.YzDetailFragment;
import com.rl.ls.fragment.wy.update.VersionAct;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.wavefar.camera.CropImage;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in and up, the profile tab and settings: opened as Model opens them, in StubActivity
 * with the "fragment" extra, and followed from screen to screen through the intents they start.
 * Only the profile tests sign in first.
 */
public class MeAccountScreensTest extends ServerTestBase {

	private static final String PHONE = "13800000001";
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Copies sessionId, id and type from the login reply. userName is set here, and accountSummary
	 * expects that name. setTimeNow stamps the current time, so the screens started next stay
	 * open.
	 */
	private void signIn() throws Exception {
		JSONObject login = call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, PHONE, "123456"));
		AccountShare.setSessionId(context, login.getString("sessionId"));
		AccountShare.setAccount(context, PHONE);
		com.rl.ls.net.data.UserBean user = new com.rl.ls.net.data.UserBean();
		user.id = login.getString("id");
		user.userName = "张明";
		user.type = login.getString("type");
		AccountShare.setUserBean(context, user);
		AccountShare.setTimeNow(context, System.currentTimeMillis());
	}

	private static StubActivity start(Intent intent) {
		StubActivity a = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		// Idling after setup lets work posted during creation run before the test reads views.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private StubActivity start(Class<?> fragment) {
		Intent i = new Intent(context, StubActivity.class);
		// A null class leaves out the "fragment" extra; the login tests open their screen this
		// way.
		if (fragment != null) {
			i.putExtra("fragment", fragment.getName());
		}
		return start(i);
	}

	/** The next activity that the screen starts. */
	private static Intent next(Activity a) {
		ShadowActivity s = shadowOf(a);
		Intent[] got = new Intent[1];
		// Polled because the start can follow a background reply. Each read removes the intent, so
		// successive calls move on.
		waitFor(() -> (got[0] = s.getNextStartedActivity()) != null);
		return got[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String selected(Activity a, int spinner) {
		// String.valueOf turns an empty selection into "null" instead of throwing, so the
		// assertion reports it.
		return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
	}

	@Test
	public void login() {
		// The cast picks the Class overload, since a bare null would match both start methods.
		StubActivity a = start((Class<?>) null);
		type(a, R.id.account, PHONE);
		type(a, R.id.pass, "123456");
		click(a, R.id.login);
		// On success the screen finishes with RESULT_OK, polled because the request completes
		// asynchronously.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", AccountShare.getUserBean(context).id);
		assertEquals("绿城小区1号楼1单元101", AccountShare.getXQLH(context));
		// The stored session id must exist in the sessions table, not merely be non-null.
		assertNotNull(store().find("sessions", "id", AccountShare.getSessionId(context)));
		assertEquals("1", JPushInterface.getAlias());
		// the login stamps the session's time: a screen resumed next stays open, not renewed and closed
		assertFalse(start(SettingsFragment.class).isFinishing());
	}

	/** Empty fields are stopped on the phone; a wrong password gets the server's refusal. */
	@Test
	public void loginRules() {
		StubActivity a = start((Class<?>) null);
		click(a, R.id.login);
		waitToast("请输入您的手机号");
		type(a, R.id.account, PHONE);
		click(a, R.id.login);
		waitToast("请输入登录密码");
		type(a, R.id.pass, "654321");
		click(a, R.id.login);
		waitToast("用户名或密码错误，请重新输入");
		// None of the three refused attempts may leave a session id.
		assertNull(AccountShare.getSessionId(context));
	}

	@Test
	public void registerAResident() throws Exception {
		String phone = "13800000051";
		StubActivity a = start(RegisterFragmentOne.class);
		type(a, R.id.phone, phone);
		click(a, R.id.getCode);
		waitToast("验证码已发送");
		// The code for this phone comes from MeScreensTest.code, as in the other registration
		// tests.
		type(a, R.id.code, MeScreensTest.code(phone));
		click(a, R.id.next);
		Intent two = next(a);
		// With flag "2", step two offers rooms in a spinner; with flag "1", in registrationRules,
		// it shows an entered address instead.
		assertEquals("2", two.getStringExtra("flag"));
		StubActivity b = start(two);
		Spinner room = (Spinner) b.findViewById(R.id.huhao);
		// The room list loads asynchronously; it must hold two entries, with "101" selected first.
		waitFor(() -> room.getAdapter() != null && room.getAdapter().getCount() == 2);
		assertEquals("101", selected(b, R.id.huhao));
		((Spinner) b.findViewById(R.id.shenfenleixin)).setSelection(2);
		type(b, R.id.name, "周杰");
		click(b, R.id.next);
		Intent three = next(b);
		// Step three receives the chosen room through the roomId extra.
		assertEquals("r1", three.getStringExtra("roomId"));
		StubActivity c = start(three);
		type(c, R.id.pass1, "abc123");
		type(c, R.id.pass2, "abc123");
		click(c, R.id.finish);
		waitToast("注册成功");
		// the earlier steps close too
		assertTrue(a.isFinishing() && b.isFinishing());
		Map<String, Object> user = store().find("users", "phone", phone);
		assertEquals("wy_zh", user.get("type"));
		assertEquals("1", user.get("roomId"));
		assertEquals(user.get("id"), AccountShare.getUserBean(context).id);
		assertEquals(1, store().findAll("meOwnerRelations", "userId", user.get("id")).size());
		// Logging in with the new password proves it was stored; only the "flag":1 fragment of the
		// JSON text is checked.
		assertTrue(call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, phone, "abc123")).toString().contains("\"flag\":1"));
		// The settings screen staying open shows that registration left the user signed in.
		assertFalse(start(SettingsFragment.class).isFinishing());
	}

	/** A number in use, a wrong code, the house the property office entered, an empty name, a password mismatch. */
	@Test
	public void registrationRules() {
		StubActivity a = start(RegisterFragmentOne.class);
		type(a, R.id.phone, PHONE);
		click(a, R.id.getCode);
		waitToast("用户已存在，请直接登录");
		String phone = "13800000041";
		type(a, R.id.phone, phone);
		click(a, R.id.getCode);
		waitToast("验证码已发送");
		// Always differs from the real code: "000000", or "111111" when the real code is "000000".
		type(a, R.id.code, "000000".equals(MeScreensTest.code(phone)) ? "111111" : "000000");
		click(a, R.id.next);
		waitToast("验证码错误");
		type(a, R.id.code, MeScreensTest.code(phone));
		click(a, R.id.next);
		Intent two = next(a);
		assertEquals("1", two.getStringExtra("flag"));
		StubActivity b = start(two);
		assertEquals("绿城小区1号楼2单元201", text(b, R.id.txt_add));
		// A single space is refused like an empty name.
		type(b, R.id.name, " ");
		// This branch's step two uses next_btn, not the spinner branch's next.
		click(b, R.id.next_btn);
		waitToast("请输入姓名");
		type(b, R.id.name, "孙丽");
		click(b, R.id.next_btn);
		StubActivity c = start(next(b));
		type(c, R.id.pass1, "abc123");
		type(c, R.id.pass2, "abc124");
		click(c, R.id.finish);
		waitToast("两次输入的密码不一致，请您确认后重新输入");
		// After the mismatch no user row exists, so nothing is saved before the final step
		// succeeds.
		assertNull(store().find("users", "phone", phone));
	}

	@Test
	public void registerABroker() {
		String phone = "13800000061";
		StubActivity a = start(RegisterFragment.class);
		type(a, R.id.ed_name, "钱经纪");
		type(a, R.id.ed_phone, phone);
		click(a, R.id.btn_getcode);
		waitToast("验证码已发送");
		type(a, R.id.ed_code, MeScreensTest.code(phone));
		type(a, R.id.ed_pass, "abc123");
		// The first click leaves the agreement unchecked, so confirm is refused; the second click
		// checks it.
		click(a, R.id.tyBtn);
		click(a, R.id.btn_confirm);
		waitToast("请阅协议并点击同意");
		click(a, R.id.tyBtn);
		click(a, R.id.btn_confirm);
		waitToast("注册成功");
		Map<String, Object> user = store().find("users", "phone", phone);
		assertEquals("jjr", user.get("type"));
		assertEquals(user.get("id"), AccountShare.getUserBean(context).id);
		assertFalse(start(SettingsFragment.class).isFinishing());
	}

	@Test
	public void accountSummary() throws Exception {
		signIn();
		StubActivity a = start(Tab5Fragment.class);
		// The status arrives with a later reply, so it is polled; name and type are asserted after
		// it.
		waitFor(() -> "已认证".equals(text(a, R.id.status)));
		assertEquals("张明", text(a, R.id.name));
		assertEquals("业主", text(a, R.id.userType));
	}

	@Test
	public void changeAvatar() throws Exception {
		signIn();
		StubActivity a = start(Tab5Fragment.class);
		click(a, R.id.head);
		// The avatar choices are in a popup window, and take-photo starts the camera for a result.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 60x40 JPEG to the output path the camera intent names, so the screen finds a
		// photo when the result is delivered.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// Robolectric does not run started activities, so the crop screen is built from its intent
		// and its result is passed back with receiveResult.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropper.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		waitToast("头像上传成功");
		Map<String, Object> upload = store().find("wyUploads", "kind", "wytx:image");
		// User "1"'s url must equal the upload's url, tying the avatar to the uploaded image.
		assertEquals(upload.get("url"), store().find("users", "id", "1").get("url"));
	}

	@Test
	public void viewPersonalInformation() throws Exception {
		signIn();
		StubActivity tab = start(Tab5Fragment.class);
		click(tab, R.id.pic);
		StubActivity a = start(next(tab));
		// The spinners fill asynchronously, and the room spinner's adapter is awaited before any
		// field is read.
		waitFor(() -> ((Spinner) a.findViewById(R.id.huhao)).getAdapter() != null);
		assertEquals(PHONE, text(a, R.id.phone));
		assertEquals("户主", selected(a, R.id.shenfenleixin));
		assertEquals("历下区", selected(a, R.id.qu));
		assertEquals("绿城小区", selected(a, R.id.xiaoqumingcheng));
		assertEquals("101", selected(a, R.id.huhao));
		click(a, com.galnevan.framework.R.id.title_btn);
		Intent edit = next(a);
		assertEquals(InfoEditFragment.class.getName(), edit.getStringExtra("fragment"));
		// The edit screen receives the building through the getLouhao extra.
		assertEquals("1号楼", edit.getStringExtra("getLouhao"));
	}

	@Test
	public void ownerSeesFamilyAndTenants() throws Exception {
		signIn();
		StubActivity tab = start(Tab5Fragment.class);
		click(tab, R.id.yezhu);
		StubActivity a = start(next(tab));
		ListView list = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
		int first = list.getHeaderViewsCount();
		shadowOf(Looper.getMainLooper()).idle();
		// Adapter positions include headers, so the header count is the first data row.
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.txt01)).getText().toString());
		assertEquals("等待审核", ((TextView) row.findViewById(R.id.txt04)).getText().toString());
		list.performItemClick(row, first, 0);
		Intent detail = next(a);
		assertEquals(YzDetailFragment.class.getName(), detail.getStringExtra("fragment"));
		assertEquals("1", detail.getStringExtra("relationId"));
		// Status 0 goes with the row shown as awaiting review.
		assertEquals(0, detail.getIntExtra("status", -1));
	}

	@Test
	public void checkForAnUpdate() throws Exception {
		StubActivity a = start(SettingsFragment.class);
		click(a, R.id.checkUpdate);
		waitToast("已经是最新的版本了");
		// Raising the stored version number makes the second check find an update; the first check
		// ran on the unchanged record.
		store().find("versions", "versionName", "ls_yh").put("versionNumber", 2);
		click(a, R.id.checkUpdate);
		Intent found = next(a);
		assertEquals(VersionAct.class.getName(), found.getComponent().getClassName());
		VersionAct v = Robolectric.buildActivity(VersionAct.class, found).setup().get();
		// Android's showDialog builds the dialog with onCreateDialog(int, Bundle), which VersionAct
		// overrides; Robolectric's showDialog calls only onCreateDialog(int), so build it as Android does.
		java.lang.reflect.Method create = VersionAct.class.getDeclaredMethod("onCreateDialog", int.class, android.os.Bundle.class);
		create.setAccessible(true);
		AlertDialog d = (AlertDialog) create.invoke(v, 0, null);
		// The dialog is shown first, so getButton finds its buttons.
		d.show();
		assertEquals("修复已知问题", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = next(v);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Opens the URL from the download intent; the first two bytes are checked so an empty
		// response fails.
		try (InputStream in = new URL(download.getDataString()).openStream()) {
			assertEquals('P', in.read());
			assertEquals('K', in.read());
		}
	}

	@Test
	public void logOut() throws Exception {
		signIn();
		StubActivity a = start(SettingsFragment.class);
		click(a, R.id.loginout);
		// Logging out asks for confirmation, and the positive button performs it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AccountShare.getSessionId(context));
		assertNull(AccountShare.getUserBean(context).id);
		// Logging out must clear the session id, the user id and the stored cookie, and close the
		// screen.
		assertNull(new FwCookieStore(context).getCookie());
		assertTrue(a.isFinishing());
	}
}
