/*
 * Drives the duobao screens end to end. Each test opens one fragment with the base class's open
 * helper, waits with waitFor for the rows or texts the server replacement fills in, and taps views
 * as a user would. It then checks either the screen the fragment asked to start, read through
 * started(), or the rows left in store(). The expected counts, names and sums assume the data
 * store() holds when each test begins, so changing that data means changing these numbers too.
 * gridRow and dialogButton sit on the base class's rows and dialog lookups.
 */
package com.rl.ls.fragment.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.rl.ls.R;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.fragment.wy.PicViewFragment;
import com.rl.ls.fragment.wy.carry.DefaultAddressBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The duobao jobs, each shown as the app opens it, against the server
 * replacement.
 */
public class DbJobsTest extends DbTestBase {

	private static View gridRow(View v, int id, int i) {
		// Asks the adapter of the view with this id for row i, with no recycled view and v as
		// parent, so the row exists even when the grid has not laid it out; clicks on it go
		// through that freshly built view.
		return rows(v, id).getView(i, null, (android.view.ViewGroup) v);
	}

	/** Clicks the button of the app's dialog shown last. */
	private static void dialogButton() {
		// Only the latest dialog is looked at, so it must be the one the preceding click opened;
		// the button pressed is btn_neg, and a dialog without it gives findViewById null and the
		// click throws.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_neg).performClick();
	}

	@Test
	public void browseTheHome() {
		View v = open(new DbMainFragment());
		// Waits for the grid's three rows and the db_ll_xiaoxi strip together, since either may
		// fill first.
		waitFor(() -> rows(v, R.id.gv_main).getCount() == 3 && v.findViewById(R.id.db_ll_xiaoxi).getVisibility() == View.VISIBLE);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		v.findViewById(R.id.rb_jindu).performClick();
		// The count alone is already three from the default tab, so the wait also checks the first
		// name to be sure the rb_jindu tab's rows have replaced the old ones.
		waitFor(() -> rows(v, R.id.gv_main).getCount() == 3 && "充电宝".equals(text(gridRow(v, R.id.gv_main, 0), R.id.db_tv_name)));
		gridRow(v, R.id.gv_main, 0).findViewById(R.id.db_iv_pic).performClick();
		assertEquals(DbGoodsDetailFragment.class.getName(), started());
	}

	@Test
	public void browseByKind() {
		View v = open(new DbFLFragment());
		waitFor(() -> rows(v).getCount() == 2);
		ListView list = (ListView) v.findViewById(R.id.listView1);
		// Position 1 is the second kind; with a null view, performItemClick only fires the list's
		// item listener.
		list.performItemClick(null, 1, 0);
		assertEquals(DbFLGoodsFragment.class.getName(), started());
		// The goods page is opened directly with the extras the kind click would carry, and its
		// title must come from kindName.
		View goods = open(new DbFLGoodsFragment(), "kindId", "1", "kindName", "数码");
		assertEquals("数码", text(goods, com.galnevan.framework.R.id.title_text));
		waitFor(() -> rows(goods).getCount() == 2);
	}

	@Test
	public void searchTheGoods() {
		View v = open(new ListDbSearchFragment());
		EditText box = (EditText) v.findViewById(R.id.searchContent);
		box.setText("电饭煲");
		box.requestFocus();
		// requestFocus alone does not make Robolectric's activity report the box as focused, so
		// its shadow is told before the search action fires.
		org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(v).getCount() == 1);
	}

	@Test
	public void aRevealedRoundShowsItsWinnerAndMyNumbers() {
		// status 2 with qhid 1 opens the revealed layout; the user's own numbers get their own
		// wait because they may show later than the winner and the lucky number.
		View v = open(new DbGoodsDetailFragment(), "qhid", "1", "status", 2);
		waitFor(() -> "张明".equals(text(v, R.id.tv_detail_name_yjx)) && "新一期火热进行中".equals(text(v, R.id.tv_tip_detail)));
		assertEquals("10000001", text(v, R.id.tv_detail_luckynum_yjx));
		waitFor(() -> "10000001,10000002,10000003,10000004".equals(text(v, R.id.tv_detail_dbnum_yjx)));
	}

	@Test
	public void buyEntriesFromTheBalance() {
		View v = open(new DbGoodsDetailFragment(), "qhid", "2", "status", 0);
		// Round 2 has four entries left, which caps the panel: one add gives 2 (共2元), and of the
		// four more adds only two count, to 4, while the rest are refused with 库存不够.
		waitFor(() -> "剩余4".equals(text(v, R.id.tv_detail_shengyu)));
		v.findViewById(R.id.btn_goumai_detail).performClick();
		v.findViewById(R.id.iv_add_ljgm).performClick();
		assertEquals("共2元", text(v, R.id.tv_count_ljgm));
		for (int i = 0; i < 4; i++) {
			v.findViewById(R.id.iv_add_ljgm).performClick();
		}
		assertEquals("库存不够", toast());
		assertEquals("4", text(v, R.id.tv_num_ljgm));
		v.findViewById(R.id.btn_ljgm).performClick();
		// Four entries at one yuan each (two cost 共2元) leave account 1 with 1, which assumes the
		// 5.00 balance the centre test shows; the round's schedule must then read 10.
		waitFor(() -> "使用余额支付成功！".equals(dialogMsg()));
		assertEquals(10L, ((Number) store().find("dbRounds", "id", "2").get("schedule")).longValue());
		assertEquals("1", store().find("dbAccounts", "userId", "1").get("account"));
		// a second 立即购买 on the page opens the panel with its menu again
		v.findViewById(R.id.btn_goumai_detail).performClick();
		assertTrue(v.findViewById(R.id.btn_ljgm).isShown());
	}

	@Test
	public void aShortBalanceGoesToThePaymentScreen() {
		View v = open(new DbGoodsDetailFragment(), "qhid", "3", "status", 0);
		// Round 3 has 17 left; one entry plus five adds makes 6, more than the balance, so the
		// order is stored unpaid and the payment screen is started instead.
		waitFor(() -> "剩余17".equals(text(v, R.id.tv_detail_shengyu)));
		v.findViewById(R.id.btn_goumai_detail).performClick();
		for (int i = 0; i < 5; i++) {
			v.findViewById(R.id.iv_add_ljgm).performClick();
		}
		v.findViewById(R.id.btn_ljgm).performClick();
		// dbOrders reaching 9 rows shows that the order was stored; peekNextStartedActivity leaves
		// the intent queued for getNextStartedActivity below.
		waitFor(() -> store().table("dbOrders").size() == 9 && shadowOf(activity).peekNextStartedActivity() != null);
		// The goods page is paused while the payment page runs and is resumed afterwards, so its
		// resume handling acts on the unpaid result.
		ActivityController<FragmentActivity> goods = controller.pause();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(DbPayChooseNew.class.getName(), pay.getStringExtra("fragment"));
		// left unpaid, the payment brings the user back to the goods page, which opens the buy records
		View p = open(new DbPayChooseNew(), "id", pay.getStringExtra("id"), "price", pay.getDoubleExtra("price", 0), "type", pay.getBooleanExtra("type", false));
		p.findViewById(R.id.wxbtn).performClick();
		p.findViewById(R.id.confirm_choose).performClick();
		waitFor(() -> "支付未完成".equals(toast()));
		goods.resume();
		// The buy records request is read from the resumed goods activity's own shadow, not from
		// the shared activity.
		assertEquals(ListDbBuyNotesFragment.class.getName(), shadowOf(goods.get()).getNextStartedActivity().getStringExtra("fragment"));
	}

	@Test
	public void latestRevealedRoundsAndTheCountdown() throws Exception {
		// One order is placed on round 4 through the network call before the page opens, so the
		// list holds a round that is counting down.
		call(context, com.rl.ls.net.MyNetApiConfig.DB, com.rl.ls.net.MyNetRequestConfig.DBplaceOrder(context, "4", 1));
		View v = open(new DbZXJXFragment());
		waitFor(() -> rows(v, R.id.db_zxjx_goods).getCount() == 4);
		View counting = gridRow(v, R.id.db_zxjx_goods, 0);
		assertEquals(View.VISIBLE, counting.findViewById(R.id.ll_ing_zxjx).getVisibility());
		// The countdown must read ten minutes or a value within its first ten seconds below
		// (00:09:5x), which allows for the time the load takes.
		assertTrue(text(counting, R.id.cv_jishi_zxjx).matches("00:(10:00|09:5\\d)"));
		assertEquals("幸运号码：10000001", text(gridRow(v, R.id.db_zxjx_goods, 1), R.id.tv_luckNum_zxjx));
	}

	@Test
	public void frequentQuestions() {
		View v = open(new DbCJWTFragment());
		ListView list = (ListView) v.findViewById(R.id.rl_cjwt);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Clicking the first of the two questions opens it in WebFragment.
		list.performItemClick(null, 0, 0);
		assertEquals(WebFragment.class.getName(), started());
	}

	@Test
	public void theDuobaoCentreShowsTheBalance() {
		View v = open(new DbMyCenterFragment());
		// The centre shows the balance as 5.00; the recharge-record row and the add button each
		// start their own page.
		waitFor(() -> "5.00".equals(text(v, R.id.txt_yue)));
		v.findViewById(R.id.my_czjl).performClick();
		assertEquals(ListDbRechargeFragment.class.getName(), started());
		v.findViewById(R.id.btn_add).performClick();
		assertEquals(com.rl.ls.fragment.wy.ChargeNowFragment.class.getName(), started());
	}

	@Test
	public void myParticipationAndMyNumbers() {
		View v = open(new ListDbIndianaFragment());
		waitFor(() -> rows(v).getCount() == 3);
		// a round not yet drawn has no lucky number, so its detail offers no share
		int open = 0;
		// Finds the row whose issue text is 2002 rather than relying on row order; the loop has no
		// bound, so such a row must be present.
		while (!"2002".equals(text(row(v, open), R.id.txt_no))) {
			open++;
		}
		row(v, open).findViewById(R.id.ll_content).performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		// Opens the detail with the six extras that the row's click put on its intent.
		View u = open(new DbBuyDetailFragment(), "qhId", i.getStringExtra("qhId"), "name", i.getStringExtra("name"), "qh", i.getStringExtra("qh"),
				"time", i.getStringExtra("time"), "num", i.getStringExtra("num"), "count", i.getStringExtra("count"));
		waitFor(() -> text(u, R.id.txt_num_all).contains("10000003"));
		// For this undrawn round the title button must not read 晒单.
		assertTrue(!"晒单".equals(text(u, com.galnevan.framework.R.id.title_btn)));
		// order_rb2 switches the list to a filter that leaves one row, 美的电饭煲.
		v.findViewById(R.id.order_rb2).performClick();
		waitFor(() -> rows(v).getCount() == 1 && "美的电饭煲".equals(text(row(v, 0), R.id.txt_name)));
		// A drawn round (qhId 1, lucky number 10000001) is opened with written-out extras, and its
		// title button must offer 晒单.
		View d = open(new DbBuyDetailFragment(), "qhId", "1", "name", "小米手环", "qh", "1001", "time", "1765100000000", "num", "10000001", "count", "4");
		waitFor(() -> text(d, R.id.txt_num_all).contains("10000003"));
		assertEquals("晒单", text(d, com.galnevan.framework.R.id.title_btn));
	}

	@Test
	public void myWinningRecords() {
		View v = open(new ListDbLuckyFragment());
		waitFor(() -> rows(v).getCount() == 2);
	}

	@Test
	public void myUnpaidOrderCanBePaid() {
		View v = open(new ListDbBuyNotesFragment());
		waitFor(() -> rows(v).getCount() == 1);
		// The unpaid order's note_opt button leads to DbPayChooseNew.
		row(v, 0).findViewById(R.id.note_opt).performClick();
		assertEquals(DbPayChooseNew.class.getName(), started());
	}

	@Test
	public void givingAnAddressAndConfirmingReceipt() {
		View list = open(new ListDbSendFragment());
		waitFor(() -> rows(list).getCount() == 1);
		DefaultAddressBean a = new DefaultAddressBean();
		a.id = "1";
		a.name = "张明";
		a.phone = "13800000001";
		a.province = "山东省";
		a.city = "济南市";
		a.county = "历下区";
		a.detail = "文化东路8号";
		// The address with id 1 is saved on the phone before the detail page opens, so the page
		// has one to send when the user confirms.
		com.rl.ls.storage.AccountShare.setLocalAddressBean(context, a);
		DbSendNotesBean sb = new DbSendNotesBean();
		sb.qhId = "6";
		sb.issue = "2001";
		sb.goodsName = "美的电饭煲";
		// A record without addressId opens as the address form titled 补全收货信息; confirming must move
		// dbSends row 6 to state 1.
		View v = open(new DbSendDetailFragment(), "sb", sb);
		assertEquals("补全收货信息", text(v, com.galnevan.framework.R.id.title_text));
		v.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "添加收货地址成功~~~".equals(dialogMsg()));
		assertEquals(1L, ((Number) store().find("dbSends", "qhId", "6").get("state")).longValue());
		// The same bean is reused as a shipped record: with state 3, an address and a courier
		// number it opens as 收货详情, and confirming receipt moves row 1 to state 2.
		sb.qhId = "1";
		sb.addressId = "1";
		sb.state = 3;
		sb.kuaidiName = "shunfeng";
		sb.kuaidiNum = "SF1001";
		View shipped = open(new DbSendDetailFragment(), "sb", sb);
		assertEquals("收货详情", text(shipped, com.galnevan.framework.R.id.title_text));
		shipped.findViewById(R.id.btn_qrsh).performClick();
		// Receipt is first asked about in a dialog, and dialogButton presses its btn_neg to go on.
		dialogButton();
		waitFor(() -> "恭喜成功收到奖品~~~".equals(dialogMsg()));
		assertEquals(2L, ((Number) store().find("dbSends", "qhId", "1").get("state")).longValue());
	}

	@Test
	public void browseSharesAndTheirPhotos() {
		View v = open(new ListDbShaiDanFragment());
		waitFor(() -> rows(v).getCount() == 1);
		View r = row(v, 0);
		assertEquals("耳机收到了", text(r, R.id.shade_title));
		// Clicking the first photo of the share opens PicViewFragment.
		r.findViewById(R.id.share_img_01).performClick();
		assertEquals(PicViewFragment.class.getName(), started());
	}
}
