/*
 * Follows property-service jobs the way a resident reaches them: either from the service tab of
 * MainActivity or by opening a fragment directly in StubActivity. From there the tests move from
 * screen to screen through the intents that each screen records as started. signIn stores what the
 * login screen stores, and tab1 starts the app on the service tab. next, show and open turn an
 * intent into a live StubActivity and find its fragment by the class name in the "fragment" extra.
 * Helpers click rows, title buttons and date dialogs, and the tests check toasts, started intents
 * and rows in the server replacement's store.
 */
package com.rl.ls.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.main.Tab1Fragment;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.fragment.wy.AddWxFragment;
import com.rl.ls.fragment.wy.DetailOrderFragment;
import com.rl.ls.fragment.wy.ListWxPriceFragment;
import com.rl.ls.fragment.wy.WyDetailsInfoFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The property-services jobs reached from the service tab (Tab1Fragment in MainActivity) for the
 * seed's resident, signed in as the login screen leaves it, and followed from screen to screen
 * through the intents they start (StubActivity with the "fragment" extra), against the server
 * replacement: the repair price list, the fee breakdown, the news, rent and sale, the office
 * phone, the ads, and the tab's own rules (paused services, refused accounts, push badges).
 */
public class WyTabJobsTest extends ServerTestBase {

	/**
	 * Shared with AccountShare, so what signIn writes is what the screens read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Signs the resident in and keeps what LoginFragment keeps. */
	private void signIn() throws Exception {
		JSONObject o = call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, "13800000001", "123456"));
		UserBean u = new UserBean();
		u.id = o.getString("id");
		u.depid = o.getString("depid");
		u.status = o.getString("status");
		u.type = o.getString("type");
		u.userName = o.getString("name");
		// The reply's villName array holds community, building, unit and room, read here by index
		// in that order; an array shorter than four entries would throw.
		JSONArray v = o.getJSONArray("villName");
		u.xqName = v.getString(0);
		u.floorName = v.getString(1);
		u.unitName = v.getString(2);
		u.roomName = v.getString(3);
		AccountShare.setSessionId(context, o.getString("sessionId"));
		// The joined address is kept apart from the profile, in the order community, building,
		// unit, room.
		AccountShare.setXQLH(context, u.xqName + u.floorName + u.unitName + u.roomName);
		AccountShare.setUserBean(context, u);
		AccountShare.setTimeNow(context, System.currentTimeMillis());
	}

	/** Signs in, starts the app and opens the service tab; answers the tab's view. */
	private View tab1(MainActivity[] main) throws Exception {
		signIn();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the app's start-up requests finish before the tab is switched.
		idleNet();
		((ViewGroup) a.findViewById(R.id.tabHostView)).getChildAt(1).performClick();
		// Child 1 of the tab host, the service tab, was just clicked; this waits for the requests
		// it starts.
		idleNet();
		// Drains the starts recorded so far, so that later calls to getNextStartedActivity see
		// only what the test's own clicks start.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the start's own checks
		}
		// The caller passes a one-slot array to receive the activity, because the method returns
		// the tab's view instead.
		main[0] = a;
		return a.getSupportFragmentManager().findFragmentByTag(Tab1Fragment.class.getName()).getView();
	}

	/** The screen that the activity started last, shown in StubActivity; answers its fragment's view. */
	private static View next(Activity from) {
		// Takes the oldest recorded start not yet consumed, and fails unless it targets
		// StubActivity.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(StubActivity.class.getName(), i.getComponent().getClassName());
		return show(i);
	}

	private static View show(Intent i) {
		// Creates and shows the StubActivity for the intent, then waits for the requests its
		// fragment starts.
		StubActivity s = Robolectric.buildActivity(StubActivity.class, i).setup().get();
		idleNet();
		// The fragment is found under the class name given in the "fragment" extra.
		return s.getSupportFragmentManager().findFragmentByTag(i.getStringExtra("fragment")).getView();
	}

	private static View open(Class<?> fragment, String... extras) {
		// As in show, the extras are key/value pairs after the fragment name, and a trailing key
		// without a value is dropped.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class).putExtra("fragment", fragment.getName());
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return show(i);
	}

	private static Activity act(View v) {
		// Views inflated in an activity carry it as their context, which lets the tests reach the
		// shadow of the screen that owns a view.
		return (Activity) v.getContext();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	private static void clickRow(View root, int row) {
		ListView l = (ListView) root.findViewById(R.id.listView1);
		// Header views come first in the adapter, so a data row's position is shifted by their
		// count; row 0 under one header, for example, is position 1.
		int p = row + l.getHeaderViewsCount();
		// The row view is built from the adapter rather than taken from the list's children, and
		// the position also serves as the id.
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}

	private static void titleBtn(View root) {
		root.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a date in the date dialog that the view opens. */
	private static void pickDate(View field, Calendar c) {
		field.performClick();
		// The field's click opens a DatePickerDialog, which is taken as the latest dialog shown.
		DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// Calendar months count from zero, as the picker's do, so the fields pass through
		// unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The chosen date may start checks or requests, so idling lets them finish before the test
		// goes on.
		idleNet();
	}

	@Test
	public void repairPriceList() throws Exception {
		signIn();
		View add = open(AddWxFragment.class);
		add.findViewById(R.id.btn01).performClick();
		Intent i = shadowOf(act(add)).getNextStartedActivity();
		assertEquals(ListWxPriceFragment.class.getName(), i.getStringExtra("fragment"));
		View v = show(i);
		ListView l = (ListView) v.findViewById(R.id.listView1);
		// Only data rows count, so headers and footers are subtracted before the count is compared
		// with the table's row count.
		assertEquals(store().table("wyRepairPrices").size(), l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		assertTrue(String.valueOf(dump(l)).contains("疏通下水道"));
		// No toast at all means the list loaded without an error message.
		assertNull(toast());
	}

	@Test
	public void feeBreakdownFromTheBill() throws Exception {
		signIn();
		View bill = open(DetailOrderFragment.class, "id", "2");
		// The bill number field fills only once the bill reply has arrived.
		waitFor(() -> text(bill, R.id.pay_numb).length() > 0);
		bill.findViewById(R.id.amount).performClick();
		Intent i = shadowOf(act(bill)).getNextStartedActivity();
		assertEquals(WyDetailsInfoFragment.class.getName(), i.getStringExtra("fragment"));
		View v = show(i);
		waitFor(() -> "2025年第四季度物业费".equals(text(v, R.id.mx)));
		// Viewing the breakdown is expected to leave the bill's status at "3".
		assertEquals("3", store().find("wyBills", "id", "2").get("status"));
	}

	@Test
	public void communityNews() throws Exception {
		MainActivity[] a = new MainActivity[1];
		tab1(a).findViewById(R.id.service05).performClick();
		View list = next(a[0]);
		// dump writes each text followed by "|", so a news title and its date appear side by side.
		assertTrue(String.valueOf(dump(list)).contains("小区绿化改造完成|2025-12-06"));
		// Opens the second data row.
		clickRow(list, 1);
		View v = next(act(list));
		android.webkit.WebView w = (android.webkit.WebView) v.findViewById(R.id.webview);
		waitFor(() -> w.getVisibility() == View.VISIBLE);
		// The article is loaded as HTML through loadDataWithBaseURL, and the shadow keeps the data
		// of the last such call.
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("本周六上午10点在小区广场举行消防演练"));
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("2025-11-29"));
	}

	@Test
	public void browseRentAndSale() throws Exception {
		MainActivity[] a = new MainActivity[1];
		tab1(a).findViewById(R.id.service07).performClick();
		View v = next(a[0]);
		assertTrue(String.valueOf(dump(v)).contains("1号楼1单元101|2500|两室一厅"));
		// the tabs' page makes no call of its own: its title shows no progress
		assertEquals(View.GONE, v.findViewById(com.galnevan.framework.R.id.title_progress).getVisibility());
		// step2 switches the rent-and-sale page to its sale tab.
		v.findViewById(R.id.step2).performClick();
		android.support.v4.app.FragmentManager fm = ((StubActivity) act(v)).getSupportFragmentManager();
		String tag = com.rl.ls.fragment.wy.ListChuShouAllFragment.class.getName();
		// The sale list fragment is added on the switch and loads on its own; the wait ends when
		// its view holds the expected price.
		waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null
				&& String.valueOf(dump(fm.findFragmentByTag(tag).getView())).contains("1500000"));
		android.support.v4.app.Fragment sale = fm.findFragmentByTag(tag);
		clickRow(sale.getView(), 0);
		// The sale fragment lives in the same StubActivity as the tabs, so the detail screen's
		// intent is read from that activity.
		View d = next(act(v));
		waitFor(() -> "王芳".equals(text(d, R.id.txt01)));
		assertEquals("13700000003", text(d, R.id.txt02));
	}

	@Test
	public void publishARentListing() throws Exception {
		MainActivity[] a = new MainActivity[1];
		tab1(a).findViewById(R.id.service07).performClick();
		View zs = next(a[0]);
		// On the rent list, the title button leads to the resident's own listings; on that screen,
		// the same button opens the new-listing form.
		titleBtn(zs);
		View mine = next(act(zs));
		titleBtn(mine);
		View v = next(act(mine));
		// The form shows the resident's address from the stored profile.
		assertEquals("1号楼1单元101", text(v, R.id.txt08));
		type(v, R.id.txt01, "张明");
		type(v, R.id.txt02, "13800000001");
		type(v, R.id.txt05, "一室一厅，近地铁");
		type(v, R.id.txt06, "1800");
		Calendar c = Calendar.getInstance();
		// The start is tomorrow and the end one year after it, so the end cannot fall before the
		// start.
		c.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(v.findViewById(R.id.txt07), c);
		c.add(Calendar.YEAR, 1);
		pickDate(v.findViewById(R.id.txt07_1), c);
		// a photo taken for the listing waits in /wjb/ and is uploaded before the listing is sent
		File dir = new File(Environment.getExternalStorageDirectory(), "wjb");
		dir.mkdirs();
		// The photo's content is not checked; only its file name is compared after the upload.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "room.jpg"))) {
			out.write(new byte[] {1, 2, 3});
		}
		v.findViewById(R.id.nextBtn).performClick();
		waitFor(() -> "新建房屋出租成功".equals(toast()));
		Map<String, Object> row = store().find("wyRentals", "remark", "一室一厅，近地铁");
		// The listing's imageid points at its upload row, and that row's name must be the file's
		// name.
		assertEquals("room.jpg", store().find("wyUploads", "id", row.get("imageid")).get("name"));
		assertEquals("1800", row.get("rentfee"));
		// The rent form stores houseType "1" and the signed-in resident's id.
		assertEquals("1", row.get("houseType"));
		assertEquals("1", row.get("userId"));
		// A successful publish closes the form.
		assertTrue(act(v).isFinishing());
	}

	/** A listing's end date cannot come before its start: it is refused and stays unset. */
	@Test
	public void anEndBeforeTheStartIsRefused() throws Exception {
		signIn();
		View v = open(com.rl.ls.fragment.wy.AddZuShouFragment.class);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 10);
		pickDate(v.findViewById(R.id.txt07), c);
		// Worked dates: the start is today plus 10 days, and moving the same calendar back 5 days
		// gives an end of today plus 5, which comes before the start.
		c.add(Calendar.DAY_OF_MONTH, -5);
		pickDate(v.findViewById(R.id.txt07_1), c);
		assertEquals("结束日期不能小于开始日期", toast());
		assertEquals("", text(v, R.id.txt07_1));
	}

	@Test
	public void editThenWithdrawMyListing() throws Exception {
		MainActivity[] a = new MainActivity[1];
		tab1(a).findViewById(R.id.service07).performClick();
		View zs = next(a[0]);
		titleBtn(zs);
		View mine = next(act(zs));
		// The resident's first listing is expected to be record 1 in the store.
		clickRow(mine, 0);
		View d = next(act(mine));
		waitFor(() -> "张明".equals(text(d, R.id.txt01)));
		// btn_mxg opens the edit form, filled in from the listing.
		d.findViewById(R.id.btn_mxg).performClick();
		View r = next(act(d));
		assertEquals("2500", text(r, R.id.txt06));
		type(r, R.id.txt06, "2300");
		r.findViewById(R.id.nextBtn).performClick();
		waitFor(() -> "房屋租售修改成功".equals(toast()));
		assertEquals("2300", store().find("wyRentals", "id", "1").get("rentfee"));
		// Back on the detail screen, whose title button withdraws the listing once the dialog is
		// confirmed.
		titleBtn(d);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消成功".equals(toast()));
		// A withdrawn listing has status "0".
		assertEquals("0", store().find("wyRentals", "id", "1").get("status"));
	}

	@Test
	public void callThePropertyOffice() throws Exception {
		MainActivity[] a = new MainActivity[1];
		tab1(a).findViewById(R.id.service08).performClick();
		Intent dial = shadowOf(a[0]).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number to dial comes from the village row for depid 101, the one the resident
		// belongs to.
		assertEquals("tel:" + store().find("villages", "depid", "101").get("phone"), dial.getDataString());
	}

	@Test
	public void bannersAndBottomAds() throws Exception {
		MainActivity[] a = new MainActivity[1];
		View t = tab1(a);
		// This community's ads are expected to fill two banner pages.
		assertEquals(2, ((android.support.v4.view.ViewPager) t.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals("社区超市", text(t, R.id.title01));
		assertEquals("保洁维修", text(t, R.id.subtitle02));
		// An ad that carries a URL opens WebFragment with the URL in the "url" extra.
		t.findViewById(R.id.lay01).performClick();
		Intent web = shadowOf(a[0]).getNextStartedActivity();
		assertEquals(WebFragment.class.getName(), web.getStringExtra("fragment"));
		assertEquals("https://www.example.com/market", web.getStringExtra("url"));
		// an ad that names no web page opens the mall's goods page of its commodity and sku
		t.findViewById(R.id.lay03).performClick();
		Intent goods = shadowOf(a[0]).getNextStartedActivity();
		// The goods page is started as its own activity, not as a StubActivity screen.
		assertEquals(com.rl.ui.home.GoodsInfoAct.class.getName(), goods.getComponent().getClassName());
		assertEquals("C001", goods.getStringExtra("commodityEntityName"));
		assertEquals("S001", goods.getStringExtra("sku"));
	}

	@Test
	public void tab1_aServiceAsksALoggedOutUserToSignIn() {
		// signIn is not called here, so no session or profile is stored before the tab is used.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleNet();
		a.getSupportFragmentManager().findFragmentByTag(Tab1Fragment.class.getName()).getView().findViewById(R.id.service07).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(com.rl.ls.fragment.login.LoginFragment.class.getName(), login.getStringExtra("fragment"));
	}

	/** The tab's rules: a paused service, an account the office refused, no office phone, a push badge. */
	@Test
	public void tab1_pausedServicesRefusedAccountsNoPhoneAndBadges() throws Exception {
		// Blanking the village phone before the tab loads leads to the "no phone service" toast
		// below.
		store().find("villages", "depid", "101").put("phone", "");
		MainActivity[] a = new MainActivity[1];
		View t = tab1(a);
		// the seed pauses the carry service (jss) in this community
		t.findViewById(R.id.service09).performClick();
		assertEquals("小区暂未开放此功能", toast());
		// A refused service starts no screen, so nothing has been recorded.
		assertNull(shadowOf(a[0]).getNextStartedActivity());
		t.findViewById(R.id.service08).performClick();
		assertEquals("尚未开通电话服务", toast());
		assertNull(shadowOf(a[0]).getNextStartedActivity());
		// a push of type 2 marks the repairs button until it is pressed
		View badge = ((ViewGroup) t.findViewById(R.id.service02).getParent()).getChildAt(1);
		// The push arrives as a broadcast whose extras carry JSON naming the type.
		a[0].sendBroadcast(new Intent(Tab1Fragment.MESSAGE_RECEIVED_ACTION).putExtra(Tab1Fragment.KEY_EXTRAS, "{\"type\":\"2\"}"));
		idleNet();
		assertEquals(View.VISIBLE, badge.getVisibility());
		t.findViewById(R.id.service02).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue(shadowOf(a[0]).getNextStartedActivity().getStringExtra("fragment").endsWith("ListWxFragment"));
		// Setting the stored status to "-1" makes the tab refuse the service on the next press.
		AccountShare.saveFiled(context, "status", "-1");
		t.findViewById(R.id.service04).performClick();
		assertEquals("您的身份审核未通过，暂时无法使用物业服务", toast());
		assertNull(shadowOf(a[0]).getNextStartedActivity());
	}

	/** The texts of the views under root, joined. */
	private static StringBuilder dump(View root) {
		StringBuilder sb = new StringBuilder();
		if (root instanceof TextView) {
			// Each text is followed by "|", so the joined texts can be matched as "a|b|".
			sb.append(((TextView) root).getText()).append('|');
		}
		// A ListView's rows are read through its adapter for every position, headers and footers
		// included, and the else-if keeps its children from being read a second time.
		if (root instanceof ListView) {
			ListView l = (ListView) root;
			for (int p = 0; p < l.getAdapter().getCount(); p++) {
				sb.append(dump(l.getAdapter().getView(p, null, l)));
			}
		} else if (root instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
				sb.append(dump(((ViewGroup) root).getChildAt(k)));
			}
		}
		return sb;
	}
}
