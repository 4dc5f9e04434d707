/*
 * Robolectric tests that drive the property-services bill, repair and merchant-order screens
 * against the server replacement from ServerTestBase, using its call, store, waitFor and idleNet
 * helpers. signIn runs before each test and fills AccountShare with a session and a UserBean. open
 * then hosts a fragment in StubActivity and keeps that activity in a shared field. Each test taps
 * views, waits for a toast or text, and checks the rows that store holds. When a screen starts the
 * next one, the test builds a new StubActivity from that intent and reassigns the field, because
 * shadowOf(activity) always reads from that field.
 */
package com.rl.ls.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.wy.AddWxFragment;
import com.rl.ls.fragment.wy.ChargeConfirmFragment;
import com.rl.ls.fragment.wy.DetailOrderFragment;
import com.rl.ls.fragment.wy.DetailWxFragment;
import com.rl.ls.fragment.wy.DetailWxReviseFragment;
import com.rl.ls.fragment.wy.carry.DetailCarryFragment;
import com.rl.ls.fragment.wy.carry.ListCarryFragment;
import com.rl.ls.fragment.wy.carry.PayToOrderFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The property-services repair, fee and order screens that StubActivity hosts: opened as
 * Model.startNextAct opens them, against the server replacement, with the rules they rest on
 * (fees from the wallet, the shortfall, order totals, the repair states, attachments).
 */
public class WyRepairAndPaymentTest extends ServerTestBase {

	/**
	 * The application context, used for AccountShare and for building intents; it is not tied to
	 * any one StubActivity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The most recently built StubActivity. openBill's broadcast and every shadowOf(activity)
	 * lookup read it, so it must be reassigned whenever a test moves to another screen.
	 */
	private StubActivity activity;

	@Before
	public void signIn() throws Exception {
		// Logs in through the server replacement; the sessionId and id in the answer feed
		// AccountShare and the UserBean below.
		JSONObject login = call(context, MyNetApiConfig.common, MyNetRequestConfig.login(context, "13800000001", "123456"));
		AccountShare.setSessionId(context, login.getString("sessionId"));
		AccountShare.setAccount(context, "13800000001");
		AccountShare.setPsw(context, "123456");
		// Building, unit and room are stored here because AddWxFragment shows them joined as
		// "1号楼1单元101".
		UserBean user = new UserBean();
		user.id = login.getString("id");
		user.userName = "张明";
		user.floorName = "1号楼";
		user.unitName = "1单元";
		user.roomName = "101";
		AccountShare.setUserBean(context, user);
	}

	/** StubActivity with the "fragment" extra, as Model.startNextAct opens a screen. */
	private View open(Class<?> fragment, Intent extras) {
		// The extras are copied before "fragment" is set, so a "fragment" key passed in extras is
		// overwritten by the class name.
		Intent intent = new Intent(context, StubActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("fragment", fragment.getName());
		// setup() takes the activity through create, start and resume; idling the main looper then
		// runs the posted work before the fragment is looked up.
		activity = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by a tag equal to its class name; if it was added under another
		// tag the lookup is null and getView throws.
		return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	private View open(Class<?> fragment, String... extras) {
		Intent i = new Intent();
		// Reads the arguments as key, value pairs. With ("id", "2") one extra id=2 is set; a
		// trailing key without a value is dropped because k + 1 must stay below the length.
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(fragment, i);
	}

	private static String text(View root, int id) {
		// Assumes the view is a TextView; any other view type throws ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Null until some toast has been shown, so callers compare with the constant first, as in
		// "缴费成功".equals(toast()).
		return ShadowToast.getTextOfLatestToast();
	}

	/** The bill page shows the balance, then works out its buttons again with it. */
	private View openBill(String id) {
		View v = open(DetailOrderFragment.class, "id", id);
		// Waits until the wallet balance reads 800 and the bill amount is filled in.
		waitFor(() -> "800".equals(text(v, R.id.pay_over)) && text(v, R.id.pay_numb).length() > 0);
		// The broadcast makes the page work out its buttons again, now that the balance is known.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getString(R.string.fragment_alipay_success_finish)));
		shadowOf(Looper.getMainLooper()).idle();
		// a detail that came before the balance is asked for again: its answer is awaited too
		idleNet();
		// Only one of the two is expected: qr_lay when the balance covers the bill, cz_lay when it
		// does not.
		waitFor(() -> v.findViewById(R.id.qr_lay).getVisibility() == View.VISIBLE
				|| v.findViewById(R.id.cz_lay).getVisibility() == View.VISIBLE);
		return v;
	}

	@Test
	public void payAFeeFromTheWallet() {
		View v = openBill("2");
		assertEquals("未缴费", text(v, R.id.pay_type));
		assertEquals(View.VISIBLE, v.findViewById(R.id.qr_lay).getVisibility());
		v.findViewById(R.id.confirm).performClick();
		waitFor(() -> "缴费成功".equals(toast()));
		assertEquals("1", store().find("wyBills", "id", "2").get("status"));
		// The balance of 800 less this bill leaves 200 in the wallet.
		assertEquals(200, ((Number) store().find("wyAccounts", "userId", "1").get("account")).intValue());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aShortBalanceOpensTheShortfallPayment() {
		View v = openBill("3");
		assertEquals("已欠费", text(v, R.id.pay_type));
		assertEquals(View.VISIBLE, v.findViewById(R.id.cz_lay).getVisibility());
		v.findViewById(R.id.charge).performClick();
		// Robolectric records the started intent without launching it, so the test reads the
		// extras itself.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChargeConfirmFragment.class.getName(), next.getStringExtra("fragment"));
		// The shortfall is passed to the charge screen as a string.
		assertEquals("700.0", next.getStringExtra("price"));
		// the billing services leave it unpaid
		activity = Robolectric.buildActivity(StubActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View c = activity.getSupportFragmentManager().findFragmentByTag(ChargeConfirmFragment.class.getName()).getView();
		assertEquals("700.0元", text(c, R.id.amount));
		c.findViewById(R.id.confirm_choose).performClick();
		waitFor(() -> "支付未完成".equals(toast()));
		// Status "-1" stays in place because the payment never completed.
		assertEquals("-1", store().find("wyBills", "id", "3").get("status"));
	}

	@Test
	public void editConfirmAndRateARepair() throws Exception {
		View d = open(DetailWxFragment.class, "id", "2");
		// A repair that is not yet accepted ("未接单") shows btn_xg, which leads to the edit screen.
		waitFor(() -> "未接单".equals(text(d, R.id.txt02)));
		d.findViewById(R.id.btn_xg).performClick();
		activity = Robolectric.buildActivity(StubActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		View e = activity.getSupportFragmentManager().findFragmentByTag(DetailWxReviseFragment.class.getName()).getView();
		assertEquals("楼道灯不亮", text(e, R.id.txt01));
		ViewGroup pics = (ViewGroup) e.findViewById(R.id.picContent);
		// Adds two photos. In each round the first item of two dialogs in a row is chosen, a JPEG
		// is written to the EXTRA_OUTPUT path of the capture intent, and RESULT_OK is fed back.
		for (int n = 1; n <= 2; n++) {
			e.findViewById(R.id.tianjiatupian).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
			try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
			// A final copy for the lambda. After photo n there are n + 1 children, so picContent
			// holds one child before any photo is added.
			final int shown = n + 1;
			waitFor(() -> pics.getChildCount() == shown);
			// a new name for the next photo: the clock stands still under the paused looper
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		// the recorder leaves the voice note beside the photos
		try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/ls/upload.aac")) {
			out.write(new byte[] {1, 2, 3, 4});
		}
		((EditText) e.findViewById(R.id.txt01)).setText("楼道灯不亮，开关也坏了");
		// The title-bar button from the framework library saves the edit.
		e.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		Map<String, Object> edited = store().find("wyRepairs", "id", "2");
		assertEquals("楼道灯不亮，开关也坏了", edited.get("remark"));
		String[] ids = String.valueOf(edited.get("imageid")).split(",");
		// imageid is a comma-separated list: two photos plus the voice note make 3 ids.
		assertEquals(3, ids.length);
		int voices = 0;
		for (String id : ids) {
			// Upload type 2 marks the voice note; exactly one is expected among the three.
			voices += ((Number) store().find("wyUploads", "id", id).get("type")).intValue() == 2 ? 1 : 0;
		}
		assertEquals(1, voices);

		View v = open(DetailWxFragment.class, "id", "1");
		waitFor(() -> "已接单".equals(text(v, R.id.txt02)));
		assertEquals("1张", text(v, R.id.txt_pic));
		// On an accepted repair, btn01 confirms the work, which moves status to 3 ("已维修").
		v.findViewById(R.id.btn01).performClick();
		waitFor(() -> "已维修".equals(text(v, R.id.txt02)));
		assertEquals(3, ((Number) store().find("wyRepairs", "id", "1").get("status")).intValue());
		((RatingBar) v.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) v.findViewById(R.id.edit)).setText("修得很快");
		// Once the repair is at status 3, the same button sends the rating and text, which moves
		// status to 4.
		v.findViewById(R.id.btn01).performClick();
		waitFor(() -> "评价成功".equals(toast()));
		Map<String, Object> row = store().find("wyRepairs", "id", "1");
		assertEquals(4, ((Number) row.get("status")).intValue());
		assertEquals("修得很快", row.get("assessContent"));
		assertEquals("已评价", text(v, R.id.txt02));
	}

	@Test
	public void fileARepairWithAVoiceNote() throws Exception {
		View v = open(AddWxFragment.class);
		assertEquals("1号楼1单元101", text(v, R.id.txt02));
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ls/");
		// The ls directory may not exist yet, and the stream cannot create it.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "upload.aac"))) {
			out.write(new byte[] {1, 2, 3, 4});
		}
		((EditText) v.findViewById(R.id.txt01)).setText("厨房水槽堵了");
		v.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		waitFor(() -> "新建成功".equals(toast()));
		Map<String, Object> row = store().find("wyRepairs", "remark", "厨房水槽堵了");
		// With only the voice note attached, imageid holds a single id and is used directly as the
		// lookup key.
		Map<String, Object> upload = store().find("wyUploads", "id", row.get("imageid"));
		assertEquals(2, ((Number) upload.get("type")).intValue());
	}

	@Test
	public void placeAnOrderWithTheDefaultAddress() {
		// the community's merchants follow its title row, the first one too, and a tap opens it;
		// with 11 of them the 11th comes with the next page
		AccountShare.setDepid(context, "101");
		// Copies merchant 2 without its id until community 101 has 11 merchants.
		for (int k = store().findAll("wyMerchants", "depid", "101").size(); k < 11; k++) {
			Map<String, Object> m = new java.util.HashMap<String, Object>(store().find("wyMerchants", "id", "2"));
			m.remove("id");
			store().insert("wyMerchants", m);
		}
		View shops = open(ListCarryFragment.class);
		ListView merchants = (ListView) shops.findViewById(R.id.listView1);
		// The count leaves out ListView header and footer views but includes the title row. That
		// gives 11 for the title row plus the first page, and 12 once the next page arrives.
		waitFor(() -> merchants.getAdapter().getCount() - merchants.getHeaderViewsCount() - merchants.getFooterViewsCount() == 11);
		// The footer is part of the last adapter row; tapping it asks for the next page.
		merchants.getAdapter().getView(merchants.getAdapter().getCount() - 1, null, merchants).findViewById(R.id.footer).performClick();
		waitFor(() -> merchants.getAdapter().getCount() - merchants.getHeaderViewsCount() - merchants.getFooterViewsCount() == 12);
		// The first merchant comes after the header views and the title row.
		int first = merchants.getHeaderViewsCount() + 1;
		assertEquals("绿城便利店", text(merchants.getAdapter().getView(first, null, merchants), R.id.carry_txt_name));
		merchants.performItemClick(null, first, 0);
		// Tapping a merchant starts its goods screen with that merchant's shanghuId.
		assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("shanghuId"));
		View goods = open(DetailCarryFragment.class, "shanghuId", "1");
		ListView list = (ListView) goods.findViewById(R.id.pinnedListView);
		for (int n = 0; n < 2; n++) {
			// Waits each time for the orange-juice row and the delivery-fee view before adding one
			// more item.
			waitFor(() -> orangeJuice(list) != null && goods.findViewById(R.id.food_move_fee).getVisibility() == View.VISIBLE);
			orangeJuice(list).findViewById(R.id.item_goods_price_add).performClick();
		}
		goods.findViewById(R.id.food_order_con).performClick();
		activity = Robolectric.buildActivity(StubActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		View v = activity.getSupportFragmentManager().findFragmentByTag(PayToOrderFragment.class.getName()).getView();
		// goods 25 plus the merchant's delivery fee 3
		assertEquals("￥3", text(v, R.id.goods_info_move_fee));
		assertEquals("￥28.0", text(v, R.id.goods_all_fee));
		// The default address is loaded asynchronously; the signed-in phone number shows that it
		// arrived.
		waitFor(() -> text(v, R.id.get_info_lx).contains("13800000001"));
		v.findViewById(R.id.confirm_paytoorder).performClick();
		waitFor(() -> "订单提交成功，等待商家配送".equals(toast()));
		List<Map<String, Object>> orders = store().findAll("wyOrders", "cusId", "1");
		// The newest order of customer 1 carries the full 28.
		assertEquals(28, ((Number) orders.get(orders.size() - 1).get("payMoney")).intValue());
		assertEquals(18, ((Number) store().find("wyGoods", "id", "2").get("store")).intValue());
	}

	private static View orangeJuice(ListView list) {
		// Only rows that are laid out are searched, so null comes back until the juice row is on
		// screen, and waitFor retries.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_goods_name);
			if (name != null && "橙汁".equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

}
