/*
 * Drives property-service fragments one at a time inside a bare FragmentActivity, after signing
 * the seed resident in against the server replacement. Each test checks what the screen shows, the
 * toasts it raises and the rows the store holds afterwards. signIn runs before every test and
 * leaves a session id, an account and a user profile in AccountShare, which the fragments read
 * when they build their views. open hosts each fragment and returns its view, which text, type,
 * toast and shows then read and fill. waitFor, store and idleNet from ServerTestBase wait on
 * asynchronous replies and inspect the stored data.
 */
package com.rl.ls.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.fragment.wy.AddDsFragment;
import com.rl.ls.fragment.wy.AddJiJianFragment;
import com.rl.ls.fragment.wy.ChargeNowFragment;
import com.rl.ls.fragment.wy.DetailDsFragment;
import com.rl.ls.fragment.wy.DetailJiJianFragment;
import com.rl.ls.fragment.wy.DetailNoticeFragment;
import com.rl.ls.fragment.wy.carry.AddCarryAdderssFragment;
import com.rl.ls.fragment.wy.carry.ListAddressMyFragment;
import com.rl.ls.fragment.wy.carry.PayChoose;
import com.rl.ls.fragment.wy.carry.UpdateCarryAddressFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

/**
 * The property-services screens that build so far, each shown as the app opens it (its fragment
 * with the launching intent's extras) for the seed's signed-in resident, against the server
 * replacement: what the user does, what the screen shows and what the server stored.
 */
public class WyScreensTest extends ServerTestBase {

	/**
	 * The application context is shared with the fragments through AccountShare and AppShare, so
	 * the values written through it are the ones the screens read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each call to open sets this, so it refers to the activity of the most recent screen; a test
	 * that checks isFinishing must read it before opening another screen.
	 */
	private FragmentActivity activity;

	@Before
	public void signIn() throws Exception {
		// Logs in through the same request the app builds, so the session id comes from the server
		// replacement and the screens' later calls carry it.
		JSONObject login = call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, "13800000001", "123456"));
		AccountShare.setSessionId(context, login.getString("sessionId"));
		AccountShare.setAccount(context, "13800000001");
		// The profile is filled by hand rather than from the login reply, because the forms under
		// test read the name and the building, unit and room from it. The courier form, for
		// example, joins those three into the address its test expects.
		UserBean user = new UserBean();
		user.id = login.getString("id");
		user.floorName = "1号楼";
		user.unitName = "1单元";
		user.roomName = "101";
		user.userName = "张明";
		AccountShare.setUserBean(context, user);
	}

	/** Shows the fragment in an activity started with these extras ("key", "value", ...). */
	private View open(Fragment f, String... extras) {
		// The target class is the plain FragmentActivity, so only the extras matter; the fragment
		// reads them from its activity's intent.
		Intent intent = new Intent(context, FragmentActivity.class);
		// Extras come in key/value pairs, and a trailing key without a value is dropped. With
		// three strings, for example, one extra is added, because the loop stops when i is 2 and i
		// + 1 is 3.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		FrameLayout host = new FrameLayout(activity);
		// The host needs an id so that the fragment transaction can name it as the container.
		host.setId(0x7f7f0001);
		activity.setContentView(host);
		activity.getSupportFragmentManager().beginTransaction().add(host.getId(), f, f.getClass().getName()).commit();
		// Runs the commit now rather than later, so the fragment's view exists when getView is
		// called below.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Runs the work posted to the main looper while the screen was created, before the test
		// touches the view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return f.getView();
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

	/** Whether a text view under root shows the text on the screen. */
	private static boolean shows(View root, String text) {
		// Only a text view that is shown on screen and whose whole text matches counts; a partial
		// match or a hidden view does not.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		// The loop condition checks for ViewGroup, so a leaf view skips the loop; the search goes
		// depth first over all children.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void fileAParcelCollection() {
		View v = open(new AddDsFragment());
		assertEquals("张明", text(v, R.id.txt02));
		// One tap on the add control should make the shown count 2, and that is the number
		// expected in the stored row.
		v.findViewById(R.id.txtAdd).performClick();
		assertEquals("2", text(v, R.id.txtCount));
		type(v, R.id.txt01, "门口放了两个箱子");
		v.findViewById(R.id.nextBtn).performClick();
		// Saving is asynchronous, and the toast is the signal that the server has answered.
		waitFor(() -> "新建代收成功".equals(toast()));
		List<Map<String, Object>> rows = store().findAll("wyCollects", "remark", "门口放了两个箱子");
		assertEquals(1, rows.size());
		assertEquals(2, ((Number) rows.get(0).get("num")).intValue());
		// A successful save closes the screen and sets the flag that the parcel list reads.
		assertTrue(activity.isFinishing());
		assertTrue(AppShare.isDsUpdate(context));
	}

	@Test
	public void cancelAParcelCollection() {
		View v = open(new DetailDsFragment(), "id", "2");
		// The status text appears only once the detail reply for record 2 has filled the form.
		waitFor(() -> "代收中".equals(text(v, R.id.txt01)));
		assertEquals("下午有一个大件包裹", text(v, R.id.txt04));
		// The title bar button asks for confirmation, and only the dialog's positive button sends
		// the cancel.
		v.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消成功".equals(toast()));
		// Status 0 is what a cancelled collection holds in the store.
		assertEquals(0, ((Number) store().find("wyCollects", "id", "2").get("status")).intValue());
	}

	@Test
	public void readANotice() {
		View v = open(new DetailNoticeFragment(), "id", "1");
		// The web view stays hidden until the notice content has loaded.
		waitFor(() -> v.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rechargeTheWalletStaysUnpaid() throws Exception {
		View v = open(new ChargeNowFragment());
		// The promotion text is loaded from the server, so the amount is typed only after it
		// appears.
		waitFor(() -> text(v, R.id.hd).contains("充500送20"));
		type(v, R.id.chargenow, "600");
		v.findViewById(R.id.wxbtn).performClick();
		v.findViewById(R.id.confirm_choose).performClick();
		waitFor(() -> "支付未完成".equals(toast()));
		// For the typed 600, the summary lists the amount, the bonus and the sum due.
		assertEquals("充值600.0元，赠送20元，应付600元", text(v, R.id.hd));
		// The order row is written, but the payment never completes, and the wallet is expected to
		// still read 800.
		assertEquals(1, store().table("wyRechargeOrders").size());
		assertEquals(800, ((Number) store().find("wyAccounts", "userId", "1").get("account")).intValue());
	}

	@Test
	public void bookACourier() {
		View v = open(new AddJiJianFragment());
		// The spinner gets its adapter only once the express company list has loaded, and the form
		// needs that list before it can be sent.
		waitFor(() -> ((android.widget.Spinner) v.findViewById(R.id.spinner01)).getAdapter() != null);
		assertEquals("1号楼1单元101", text(v, R.id.txt07));
		type(v, R.id.txt01, "李雷");
		type(v, R.id.txt02, "13911112222");
		type(v, R.id.txt03, "上海市浦东新区世纪大道100号");
		type(v, R.id.txt04, "200120");
		type(v, R.id.txt05, "张明");
		type(v, R.id.txt06, "13800000001");
		v.findViewById(R.id.nextBtn).performClick();
		waitFor(() -> "新建寄件成功".equals(toast()));
		Map<String, Object> row = store().find("wySends", "receiverName", "李雷");
		// No company was picked, so the spinner's default selection is what gets stored.
		assertEquals("顺丰速运", row.get("expressName"));
		// A new courier booking is stored with status 1.
		assertEquals(1, ((Number) row.get("status")).intValue());
	}

	@Test
	public void trackASentParcel() {
		View v = open(new DetailJiJianFragment(), "id", "1");
		waitFor(() -> "未接收".equals(text(v, R.id.txt01)));
		assertEquals("李华", text(v, R.id.txt08));
		assertEquals("顺丰速运", text(v, R.id.txt05));
	}

	@Test
	public void payForACarryOrderStaysUnpaid() {
		// The payment screen takes the order from the "orderId" extra.
		View v = open(new PayChoose(), "orderId", "1");
		v.findViewById(R.id.confirm_choose).performClick();
		waitFor(() -> "支付未完成".equals(toast()));
		// An unfinished payment leaves the order in state 2.
		assertEquals(2, ((Number) store().find("wyOrders", "id", "1").get("state")).intValue());
	}

	@Test
	public void addAndEditADeliveryAddress() {
		// the form asks for no province, city or county
		View a = open(new AddCarryAdderssFragment());
		type(a, R.id.ed_linkname, "李雷");
		type(a, R.id.ed_linkphone, "13800000009");
		type(a, R.id.ed_linkdetail, "绿城小区3号楼");
		a.findViewById(R.id.btn_link_con).performClick();
		waitFor(() -> "新增收货地址成功".equals(toast()));
		assertEquals("绿城小区3号楼", store().find("wyAddresses", "linkMan", "李雷").get("detail"));
		// Adds a second, non-default address straight into the store, so that the list and the
		// second edit have one to show.
		store().insert("wyAddresses", Reply.map("id", "2", "userId", "1", "linkMan", "李四", "linkMobile", "13900000002", "province", "山东省",
				"city", "济南市", "county", "历下区", "detail", "经十路1号", "isdefault", "0"));
		View list = open(new ListAddressMyFragment());
		// an address that is not the default shows its name, phone and address beside 编辑
		waitFor(() -> shows(list, "李四") && shows(list, "13900000002") && shows(list, "山东省济南市历下区经十路1号"));
		// The edit form is filled from these extras, which carry the fields an address row holds.
		View v = open(new UpdateCarryAddressFragment(), "id", "1", "name", "张明", "phone", "13800000001", "province", "山东省",
				"city", "济南市", "county", "历下区", "detail", "文化东路8号绿城小区1号楼1单元101");
		assertEquals("张明", text(v, R.id.ed_linkname));
		type(v, R.id.ed_linkdetail, "文化东路8号绿城小区2号楼");
		v.findViewById(R.id.btn_link_con).performClick();
		waitFor(() -> "文化东路8号绿城小区2号楼".equals(store().find("wyAddresses", "id", "1").get("detail")));
		// an address saved with the default box left unticked does not become the default
		View other = open(new UpdateCarryAddressFragment(), "id", "2", "name", "李四", "phone", "13900000002", "province", "山东省",
				"city", "济南市", "county", "历下区", "detail", "经十路1号");
		type(other, R.id.ed_linkdetail, "经十路2号");
		other.findViewById(R.id.btn_link_con).performClick();
		waitFor(() -> "经十路2号".equals(store().find("wyAddresses", "id", "2").get("detail")));
		// Lets any request still in flight finish, so that a late change to the default flags
		// would show in the checks below.
		idleNet();
		assertEquals("0", store().find("wyAddresses", "id", "2").get("isdefault"));
		assertEquals("1", store().find("wyAddresses", "id", "1").get("isdefault"));
	}
}
