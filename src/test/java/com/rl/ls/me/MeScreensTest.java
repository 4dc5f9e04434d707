/*
 * Exercises the login and profile fragments, each hosted in StubActivity through a "fragment"
 * extra, against the server replacement. Before each test, signIn logs in the seed owner and
 * writes the session into AccountShare. Tests then type and click, wait for a toast or for the
 * activity to finish, and check the server store. open and follow both replace the shared activity
 * field, so the helpers always act on the screen opened last. SMS codes are read from meSmsCodes,
 * and user() reads row 1 of users, the owner whose values the assertions check.
 */
package com.rl.ls.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.ForgetPassFragment;
import com.rl.ls.fragment.main.Tab5Fragment;
import com.rl.ls.fragment.me.ChangePassFragment;
import com.rl.ls.fragment.me.InfoEditFragment;
import com.rl.ls.fragment.me.MessListFragment;
import com.rl.ls.fragment.me.SettingsFragment;
import com.rl.ls.fragment.me.YzDetailFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login and profile screens, each opened as Model opens it (StubActivity with the "fragment"
 * extra and the launching extras) for the seed's owner 张明, against the server replacement.
 * SMS codes are read from the server's store, as the phone would receive them.
 */
public class MeScreensTest extends ServerTestBase {

	/**
	 * The seed owner's number; its starting password is 123456.
	 */
	private static final String PHONE = "13800000001";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The screen currently shown; open and follow overwrite it.
	 */
	private StubActivity activity;

	/** The last code the server sent to the number. */
	static String code(String mobile) {
		// Takes the last entry findAll returns for the number; with no code sent, get(-1) throws
		// IndexOutOfBoundsException.
		List<Map<String, Object>> sent = store().findAll("meSmsCodes", "mobile", mobile);
		return String.valueOf(sent.get(sent.size() - 1).get("code"));
	}

	@Before
	public void signIn() throws Exception {
		// Logs in through the same request the app builds, then stores the session id, account, a
		// UserBean and the current time, so screens treat the owner as signed in.
		JSONObject login = call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, PHONE, "123456"));
		AccountShare.setSessionId(context, login.getString("sessionId"));
		AccountShare.setAccount(context, PHONE);
		UserBean user = new UserBean();
		user.id = login.getString("id");
		user.userName = "张明";
		AccountShare.setUserBean(context, user);
		AccountShare.setTimeNow(context, System.currentTimeMillis());
	}

	/** Opens the fragment as Model does, in StubActivity with the "fragment" extra and these extras ("key", value, ...). */
	private View open(Class<? extends Fragment> fragment, Object... extras) {
		Intent intent = new Intent(context, StubActivity.class);
		intent.putExtra("fragment", fragment.getName());
		// Reads extras as key-value pairs; with an odd count the trailing key is skipped. Integer
		// values become int extras and all others are cast to String, so ("status", 0) is an int
		// and ("relationId", "1") a string.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		activity = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		// Idling runs the fragment transaction, so the tag lookup below finds the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	/** Clicks the view of the shown screen and opens the screen that the click starts. */
	private View follow(View root, int id) {
		click(root, id);
		// The intent the click started is consumed and hosted in a fresh StubActivity. Its
		// fragment is found by that intent's own "fragment" extra.
		Intent next = shadowOf(activity).getNextStartedActivity();
		activity = Robolectric.buildActivity(StubActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag(next.getStringExtra("fragment")).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Work that the click posts runs before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitToast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text does not
		// count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Object user(String field) {
		return store().find("users", "id", "1").get(field);
	}

	@Test
	public void forgottenPassword() throws Exception {
		View v = open(ForgetPassFragment.class);
		type(v, R.id.phone, PHONE);
		click(v, R.id.getcode);
		waitToast("请查收验证码");
		type(v, R.id.code, code(PHONE));
		type(v, R.id.pass1, "abc12345");
		// Both password fields must match and be at least six characters, or the call is never
		// made.
		type(v, R.id.pass2, "abc12345");
		click(v, R.id.ensure);
		waitToast("修改密码成功,请重新登录");
		assertTrue(activity.isFinishing());
		// After the reset, the old password logs in with flag -4 and the new one with flag 1.
		assertEquals(-4, call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, PHONE, "123456")).getInt("flag"));
		assertEquals(1, call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, PHONE, "abc12345")).getInt("flag"));
	}

	/** The checks before the call (empty phone, short password, mismatch) and the server's code check. */
	@Test
	public void forgottenPasswordRules() {
		View v = open(ForgetPassFragment.class);
		// With the phone still empty, the code request fails locally.
		click(v, R.id.getcode);
		waitToast("请输入您的手机号码");
		type(v, R.id.phone, PHONE);
		// "abc" has three characters, below the six-character minimum.
		type(v, R.id.pass1, "abc");
		click(v, R.id.ensure);
		waitToast("密码格式有误，不少于6位，请您重新输入");
		type(v, R.id.pass1, "abc12345");
		type(v, R.id.pass2, "abc12346");
		click(v, R.id.ensure);
		waitToast("两次输入的密码不一致，请您确认后重新输入");
		type(v, R.id.pass2, "abc12345");
		click(v, R.id.getcode);
		waitToast("请查收验证码");
		// Chooses a code unequal to the one sent: if 000000 was sent it types 111111, otherwise
		// 000000.
		type(v, R.id.code, "000000".equals(code(PHONE)) ? "111111" : "000000");
		click(v, R.id.ensure);
		waitToast("验证码错误");
		// Every failed attempt leaves the stored password unchanged.
		assertEquals("123456", user("pass"));
	}

	@Test
	public void editPersonalInformation() {
		// The extras stand in for the profile values the previous screen would pass; the district
		// among them selects the spinner item.
		View v = open(InfoEditFragment.class, "getName", "张明", "getMobile", PHONE, "getShengfen", "户主", "getSheng", "山东省",
				"getShi", "济南市", "getQu", "历下区", "getXiaoqu", "绿城小区", "getLouhao", "1号楼", "getDanyuan", "1单元",
				"getHuhao", "101");
		// The title button's text shows the screen has finished setting up.
		waitFor(() -> "提交".equals(text(v, com.galnevan.framework.R.id.title_btn)));
		assertEquals("历下区", ((android.widget.Spinner) v.findViewById(R.id.qu)).getSelectedItem().toString());
		type(v, R.id.name, "张明明");
		click(v, com.galnevan.framework.R.id.title_btn);
		waitFor(() -> activity.isFinishing());
		assertEquals("张明明", user("name"));
		// Saving the name keeps the stored type and room.
		assertEquals("wy_hz", user("type"));
		assertEquals("1", user("roomId"));
	}

	@Test
	public void approveAFamilyMemberAndRefuseATenant() throws Exception {
		// The extras describe a pending family member; status goes in as an int.
		View v = open(YzDetailFragment.class, "mobile", "13800000031", "name", "王芳", "userType", "wy_yz", "status", 0,
				"relationId", "1");
		assertEquals("户主家人", text(v, R.id.leixin));
		assertEquals("等待审核", text(v, R.id.type));
		// btn02 approves: relation 1 gets status 1, and the AppShare flag is raised for the owner
		// list to reload.
		click(v, R.id.btn02);
		waitFor(() -> activity.isFinishing());
		assertEquals("1", String.valueOf(store().find("meOwnerRelations", "id", "1").get("status")));
		assertTrue(AppShare.isYzUpdate(context));
		// a tenant who signs up for the owner's room is refused: the app reads "-1" as refused
		call(context, MyNetApiConfig.common, MyNetRequestConfig.register_submit(context, "周杰", "abc123", "13800000051", "2", "", "", "", "r1", ""));
		signIn();
		Map<String, Object> rel = store().find("meOwnerRelations", "name", "周杰");
		View r = open(YzDetailFragment.class, "mobile", "13800000051", "name", "周杰", "userType", "wy_zh", "status", 0,
				"relationId", String.valueOf(rel.get("id")));
		// btn01 refuses the tenant, whose users row then holds the string "-1".
		click(r, R.id.btn01);
		waitFor(() -> activity.isFinishing());
		assertEquals("-1", store().find("users", "phone", "13800000051").get("status"));
		// the list shows the time as the seed writes it
		assertTrue(String.valueOf(rel.get("updateTime")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void changeNickname() {
		// changeName opens the nickname screen; submitting it empty is rejected before any call.
		View v = follow(open(SettingsFragment.class), R.id.changeName);
		click(v, com.galnevan.framework.R.id.title_btn);
		waitToast("输入不能为空");
		type(v, R.id.name, "明哥");
		click(v, com.galnevan.framework.R.id.title_btn);
		waitToast("修改成功");
		assertEquals("明哥", user("name"));
	}

	@Test
	public void changePassword() throws Exception {
		// Settings, then account, then change password.
		View v = follow(follow(open(SettingsFragment.class), R.id.accountSave), R.id.changePass);
		assertEquals(PHONE, text(v, R.id.phone));
		// two taps before the first reply leave one countdown
		v.findViewById(R.id.getcode).performClick();
		click(v, R.id.getcode);
		waitToast("发送成功,请注意查收");
		// The code request finishes before its code is read from the store.
		idleNet();
		type(v, R.id.code, code(PHONE));
		// A valid code with the wrong old password is rejected by the server.
		type(v, R.id.pass, "wrong1");
		type(v, R.id.pass1, "newpass1");
		type(v, R.id.pass2, "newpass1");
		click(v, R.id.ensure);
		waitToast("原密码错误");
		type(v, R.id.pass, "123456");
		click(v, R.id.ensure);
		waitToast("修改密码成功");
		assertEquals("newpass1", user("pass"));
		// the 30-minute session renewal logs in with the new password
		assertEquals("newpass1", AccountShare.getPsw(context));
		// the screen gone, no countdown ticks on
		Fragment change = activity.getSupportFragmentManager().findFragmentByTag(ChangePassFragment.class.getName());
		// The fragment is removed and the removal executed at once.
		activity.getSupportFragmentManager().beginTransaction().remove(change).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// Then two seconds of looper time pass, so any tick still posted would run against the
		// removed screen.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void changePhoneNumber() {
		View v = follow(follow(open(SettingsFragment.class), R.id.accountSave), R.id.changePhone);
		assertEquals(PHONE, text(v, R.id.phone));
		// The first step sends a code to the current number and checks it before moving on.
		click(v, R.id.getCode);
		waitToast("发送成功，请查收验证码");
		type(v, R.id.code, "000000".equals(code(PHONE)) ? "111111" : "000000");
		click(v, R.id.next);
		waitToast("验证码错误");
		type(v, R.id.code, code(PHONE));
		click(v, R.id.next);
		// The ensure button exists only in the second step's layout, so its presence shows that
		// step is shown.
		waitFor(() -> v.findViewById(R.id.ensure) != null);
		type(v, R.id.phone, "13900000009");
		click(v, R.id.getCode);
		// The second code request gives no toast to wait on, so the test waits for its row in the
		// store.
		waitFor(() -> !store().findAll("meSmsCodes", "mobile", "13900000009").isEmpty());
		type(v, R.id.code, code("13900000009"));
		click(v, R.id.ensure);
		waitToast("更换手机成功");
		assertEquals("13900000009", user("phone"));
		// The new number replaces both the server's phone and the account kept in AccountShare.
		assertEquals("13900000009", AccountShare.getAccount(context));
	}

	@Test
	public void about() {
		// The about entry on the mine tab opens the about screen.
		View v = follow(open(Tab5Fragment.class), R.id.about);
		assertEquals("关于", text(v, com.galnevan.framework.R.id.title_text));
		// The version text is checked exactly.
		assertEquals("当前版本：1.0", text(v, R.id.version));
	}

	@Test
	public void help() {
		View v = follow(open(Tab5Fragment.class), R.id.help);
		assertEquals("帮助", text(v, com.galnevan.framework.R.id.title_text));
	}

	@Test
	public void messages() {
		View v = open(MessListFragment.class);
		ListView list = (ListView) v.findViewById(R.id.listView1);
		// Waits until the adapter holds more than its headers and footers, that is, at least one
		// message. With one header and no footers, the count must reach 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first message sits right after the header views, at index getHeaderViewsCount().
		assertEquals("欢迎使用", ((com.rl.ls.net.data.MessageBean) list.getAdapter().getItem(list.getHeaderViewsCount())).title);
	}
}
