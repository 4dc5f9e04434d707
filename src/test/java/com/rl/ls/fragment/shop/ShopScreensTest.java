/*
 * Drives the shop screens the way the app opens them and checks both what they show and what the
 * server replacement's store() holds afterwards. Fragment pages start inside StubActivity with a
 * fragment extra through page and open, and shop Activities start through start. follow turns the
 * intent a screen queued last into the next running activity, carrying the same extras. The
 * @Before step signs user 1 in and inserts a wyAddresses row, then keeps the same address on the
 * phone through AccountShare, so order pages find an address without asking. The lookup helpers
 * idle the main looper before they read the view tree, so work posted by earlier clicks has run.
 */
package com.rl.ls.fragment.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.wy.carry.DefaultAddressBean;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test per shop job, each driven from its screen the way the app opens it
 * (StubActivity with the "fragment" extra, or the shop's own Activities), against the server
 * replacement; the rules the jobs rest on (stock bounds, order totals, order and refund state
 * changes, the unpaid payment stand-in) are checked on the way.
 */
public class ShopScreensTest extends ServerTestBase {

	/**
	 * The application context, used both for every Intent built here and for the AccountShare
	 * settings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/** The signed-in user's delivery address (one of the wy area's carry addresses). */
	private String addressId;

	@Before
	public void signIn() {
		UserBean user = new UserBean();
		user.id = "1";
		user.loginName = "13800000001";
		AccountShare.setUserBean(context, user);
		// The session comes from store().newSession for user 1, so requests carrying it see the
		// signed-in user.
		AccountShare.setSessionId(context, store().newSession("1"));
		AccountShare.setTimeNow(context, System.currentTimeMillis());
		// The inserted row's generated id becomes addressId and is reused for the local copy, so
		// the id on the phone matches a row in the store.
		addressId = (String) store().insert("wyAddresses", stubserver.Reply.map("userId", "1", "linkMan", "张明",
				"linkMobile", "13800000001", "province", "山东省", "city", "济南市", "county", "历下区", "detail",
				"绿城小区1号楼1单元101", "isdefault", "1")).get("id");
		// the address the user picked last is kept on the phone
		DefaultAddressBean addr = new DefaultAddressBean();
		addr.id = addressId;
		addr.name = "张明";
		addr.phone = "13800000001";
		addr.province = "山东省";
		addr.city = "济南市";
		addr.county = "历下区";
		addr.detail = "绿城小区1号楼1单元101";
		addr.isdefault = "1";
		AccountShare.setLocalAddressBean(context, addr);
	}

	// ---- opening screens ---------------------------------------------------------------------

	/** Opens a page the way Model.startNextAct does, with extra intent fields. */
	private ActivityController<StubActivity> page(Class<?> fragment, Object... extras) {
		Intent i = new Intent(context, StubActivity.class);
		i.putExtra("fragment", fragment.getName());
		put(i, extras);
		// setup() runs the create, start and resume steps, so the fragment has built its views
		// before the test looks at them.
		return Robolectric.buildActivity(StubActivity.class, i).setup();
	}

	private Activity open(Class<?> fragment, Object... extras) {
		return page(fragment, extras).get();
	}

	private <T extends Activity> T start(Class<T> cls, Object... extras) {
		Intent i = new Intent(context, cls);
		put(i, extras);
		// windowFocusChanged(true) gives the activity window focus, which setup() does not; open
		// and follow leave this step out.
		return Robolectric.buildActivity(cls, i).setup().windowFocusChanged(true).get();
	}

	/** Starts the screen that the given one asked for last. */
	private static Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", next);
		try {
			// The class comes from the intent's component name; a name that cannot be loaded fails
			// the test as an AssertionError instead of a checked exception.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void put(Intent i, Object... extras) {
		// Extras come as key, value pairs; a trailing key without a value is skipped because the
		// loop needs k + 1 in range.
		for (int k = 0; k + 1 < extras.length; k += 2) {
			String key = (String) extras[k];
			Object v = extras[k + 1];
			// Doubles keep their type, and anything else is stored as its String.valueOf text: an
			// Integer 5 arrives as the string extra "5".
			if (v instanceof Double) {
				i.putExtra(key, (Double) v);
			} else {
				i.putExtra(key, String.valueOf(v));
			}
		}
	}

	// ---- looking at screens ------------------------------------------------------------------

	private static void idle() {
		// Runs the tasks queued on the main looper, so what earlier clicks posted has happened
		// before a check reads the views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static boolean shows(Activity a, String text) {
		idle();
		return find(a.getWindow().getDecorView(), text) != null;
	}

	private static View find(View v, String text) {
		// Depth-first search for a visible TextView whose whole text equals the given one; a view
		// that is not VISIBLE hides its whole subtree, and the first match in child order wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				View f = find(g.getChildAt(k), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static void tap(View root, String text) {
		idle();
		View v = find(root, text);
		// Fails with the missing text when no visible view shows it, then idles again so the
		// click's posted work has run before the next step.
		assertNotNull("nothing shows " + text, v);
		v.performClick();
		idle();
	}

	private static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException when the id is not a TextView, and NullPointerException when
		// it is not in this tree.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The data rows of a list (without its header and footer rows). */
	private static int rows(ListView list) {
		ListAdapter ad = list.getAdapter();
		// A ListView's adapter counts header and footer views, so they are taken off: 3 adapter
		// items with one footer give 2 rows, and no adapter yet counts as 0.
		return ad == null ? 0 : ad.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The laid-out row of a list that holds a view with this id. */
	private static View row(Activity a, int listId, int inRow) {
		// Only the children the list has laid out are searched, so the row must be on screen after
		// idling; the first child holding a view with inRow is returned.
		idle();
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		for (int k = 0; k < list.getChildCount(); k++) {
			if (list.getChildAt(k).findViewById(inRow) != null) {
				return list.getChildAt(k);
			}
		}
		throw new AssertionError("no row");
	}

	private static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset.
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Presses "确定" on the question dialog (DialogHelper) that shows. */
	private static void answerYes() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		// btn_pos is the confirming button; the idle afterwards lets its handler run before the
		// caller checks.
		d.findViewById(R.id.btn_pos).performClick();
		idle();
	}

	private static Map<String, Object> row(String table, String id) {
		// Finds a store row by its id column; stock and state each read one field of it.
		return store().find(table, "id", id);
	}

	private static int num(Object v) {
		// Goes through String.valueOf so that an Integer and a String parse alike; a value such as
		// 1.0 would throw NumberFormatException.
		return Integer.parseInt(String.valueOf(v));
	}

	private static int stock(String specValueId) {
		return num(row("dsSpecValues", specValueId).get("ggkucun"));
	}

	private static int state(String orderId) {
		return num(row("dsOrders", orderId).get("state"));
	}

	// ---- jobs --------------------------------------------------------------------------------

	@Test
	public void browseTheShopHome() {
		Activity a = open(HomeFragment.class);
		// txt_name shows the first current group-buy, so waiting on it means the home data has
		// arrived.
		waitFor(() -> "烟台大樱桃".equals(text(a, R.id.txt_name)));
		// the two current group-buys
		assertEquals("压榨花生油 5L", text(a, R.id.txt_name0));
		ViewPager banner = (ViewPager) a.findViewById(R.id.viewPager);
		// the banner has its own request
		waitFor(() -> banner.getAdapter().getCount() == 3);
		// the feed: goods on sale, without the past group-buy and the withdrawn goods, 6 a page
		GridView grid = ((PullToRefreshHeadGridView) a.findViewById(R.id.list_goods)).getRefreshableView();
		// names() counts only goods items, so other adapter entries never count toward the six.
		waitFor(() -> names(grid).size() == 6);
		assertTrue(names(grid).contains("五常大米 10kg"));
		assertTrue(!names(grid).contains("中秋月饼礼盒"));
	}

	private static List<String> names(GridView grid) {
		// Keeps only HomeListEcBean.Item entries, and an adapter that is still null gives an empty
		// list.
		List<String> names = new ArrayList<String>();
		ListAdapter ad = grid.getAdapter();
		for (int k = 0; ad != null && k < ad.getCount(); k++) {
			Object item = ad.getItem(k);
			if (item instanceof HomeListEcBean.Item) {
				names.add(((HomeListEcBean.Item) item).name);
			}
		}
		return names;
	}

	@Test
	public void browseCategories() {
		MyClassfyAct a = start(MyClassfyAct.class);
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.list_goods)).getRefreshableView();
		// mGridviewAdapter is read straight from the activity, and the first category gives two
		// goods.
		waitFor(() -> a.mGridviewAdapter.getCount() == 2);
		assertEquals("山东红富士苹果", a.mGridviewAdapter.getItem(0).name);
		assertEquals(3, ((ListView) a.findViewById(R.id.list_kindle)).getAdapter().getCount());
		// another category fills the grid with its own goods
		ListView kinds = (ListView) a.findViewById(R.id.list_kindle);
		// The third kind (position 2) fills the grid with that category's two goods.
		kinds.performItemClick(kinds.getChildAt(2), 2, 2);
		waitFor(() -> a.mGridviewAdapter.getCount() == 2 && "纯棉毛巾".equals(a.mGridviewAdapter.getItem(0).name));
		// The grid keeps the same adapter object, so the new goods come through it rather than
		// through a new adapter.
		assertEquals(a.mGridviewAdapter, grid.getAdapter());
	}

	@Test
	public void searchGoods() {
		SearchAct a = start(SearchAct.class);
		EditText box = (EditText) a.findViewById(R.id.searchContent);
		box.requestFocus();
		// Robolectric keeps the focused view of its own
		shadowOf(a).setCurrentFocus(box);
		box.setText("大米");
		// The search fires from the keyboard's search action, and the result list must hold one
		// row.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1 && shows(a, "五常大米 10kg"));
		assertTrue(shows(a, "全部商品"));
	}

	@Test
	public void groupBuyGoodsCurrentAndPast() {
		Activity a = open(ListEcGroupFragment.class);
		waitFor(() -> shows(a, "烟台大樱桃") && shows(a, "压榨花生油 5L"));
		// The title button leads to the past group-buys, which show 中秋月饼礼盒 and no longer the
		// current 烟台大樱桃.
		a.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		Activity past = follow(a);
		waitFor(() -> shows(past, "中秋月饼礼盒"));
		assertTrue(!shows(past, "烟台大樱桃"));
	}

	@Test
	public void goodsDetailAndPictures() {
		GoodsInfoAct a = start(GoodsInfoAct.class, "id", "1");
		waitFor(() -> "山东红富士苹果".equals(text(a, R.id.title)));
		// The price text carries ￥ and a space before 29.9.
		assertEquals("￥ 29.9", text(a, R.id.newPrice));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping the first of the two pictures opens PicViewAct, which shows the same two.
		pager.getChildAt(0).performClick();
		Activity pics = follow(a);
		assertEquals(PicViewAct.class, pics.getClass());
		assertEquals(2, ((ViewPager) pics.findViewById(R.id.viewPager)).getAdapter().getCount());

		// withdrawn goods only say so
		start(GoodsInfoAct.class, "id", "8");
		// Goods 8 only shows a dialog reading 此商品已下架~~~, found by searching the latest dialog's
		// window.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此商品已下架~~~") != null);
	}

	@Test
	public void addGoodsToTheCart() {
		GoodsInfoAct a = start(GoodsInfoAct.class, "id", "5");
		waitFor(() -> "纯棉毛巾".equals(text(a, R.id.title)));
		// addCart opens the buyViewforaddcart panel.
		a.findViewById(R.id.addCart).performClick();
		View panel = a.findViewById(R.id.buyViewforaddcart);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// the sold-out colour cannot be bought, the other one can, two of it
		tap(panel, "蓝色");
		// 蓝色 has no stock, so the panel reads 库存0件 and ensureBuy is refused; the toast is checked
		// right after the click, with no wait.
		assertEquals("库存0件", text(panel, R.id.inventory));
		panel.findViewById(R.id.ensureBuy).performClick();
		assertEquals("抱歉，此货物没有库存", toast());
		tap(panel, "白色");
		// One add takes the count from 1 to 2.
		panel.findViewById(R.id.add).performClick();
		assertEquals("2", text(panel, R.id.number));
		panel.findViewById(R.id.ensureBuy).performClick();
		waitFor(() -> "加入购物车成功".equals(toast()));
		// The cart row keeps the count as numb and the chosen spec as the text 颜色:白色.
		Map<String, Object> cart = store().findAll("dsCarts", "goodsid", "5").get(0);
		assertEquals(2, num(cart.get("numb")));
		assertEquals("颜色:白色", cart.get("ggparame"));

		// the server adds to the same row, within the stock of 10
		ShadowToast.reset();
		for (int k = 0; k < 3; k++) {
			panel.findViewById(R.id.add).performClick();
		}
		// Three more adds take 2 to 5; with 2 already in the cart that makes 7, within the stock
		// of 10.
		assertEquals("5", text(panel, R.id.number));
		panel.findViewById(R.id.ensureBuy).performClick();
		waitFor(() -> "加入购物车成功".equals(toast()));
		assertEquals(7, num(cart.get("numb")));
		ShadowToast.reset();
		// A further 5 would make 12, above the stock of 10, so the answer is 库存不足 and numb stays
		// 7.
		panel.findViewById(R.id.ensureBuy).performClick();
		waitFor(() -> "库存不足".equals(toast()));
		assertEquals(7, num(cart.get("numb")));
	}

	@Test
	public void manageTheCart() {
		ShoppingCarAct a = start(ShoppingCarAct.class);
		waitFor(() -> shows(a, "脆甜多汁 产地直发"));
		assertTrue(shows(a, "规格:5斤装"));
		// ll_select selects every line; the one line of 29.9 with count 2 totals 59.80.
		a.findViewById(R.id.ll_select).performClick();
		assertEquals("￥ 59.80", text(a, R.id.totalPrice));
		// revise puts the rows in edit mode, and add raises the count to 3, so the total becomes
		// 89.70 (29.9 x 3); re_ok then saves numb 3.
		row(a, R.id.listView_cart, R.id.revise).findViewById(R.id.revise).performClick();
		row(a, R.id.listView_cart, R.id.add).findViewById(R.id.add).performClick();
		assertEquals("￥ 89.70", text(a, R.id.totalPrice));
		row(a, R.id.listView_cart, R.id.re_ok).findViewById(R.id.re_ok).performClick();
		waitFor(() -> num(row("dsCarts", "1").get("numb")) == 3);

		// the spec: 10斤装 instead of 5斤装
		ShadowToast.reset();
		row(a, R.id.listView_cart, R.id.revise).findViewById(R.id.revise).performClick();
		row(a, R.id.listView_cart, R.id.norms).findViewById(R.id.norms).performClick();
		View spec = a.findViewById(R.id.buyViewforUpdatecart);
		waitFor(() -> spec.getVisibility() == View.VISIBLE);
		tap(spec, "10斤装");
		spec.findViewById(R.id.ensureBuy).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		// The change writes both the spec value id 2 and the label text.
		assertEquals("2", row("dsCarts", "1").get("ggvalueid"));
		assertEquals("规格:10斤装", row("dsCarts", "1").get("ggparame"));

		// closing the picker and finishing the edit reloads the cart
		spec.findViewById(R.id.closeBuy).performClick();
		row(a, R.id.listView_cart, R.id.re_ok).findViewById(R.id.re_ok).performClick();
		waitFor(() -> shows(a, "规格:10斤装"));
		// The row is found by its delete view, then revise and delete are pressed on it.
		row(a, R.id.listView_cart, R.id.delete).findViewById(R.id.revise).performClick();
		row(a, R.id.listView_cart, R.id.delete).findViewById(R.id.delete).performClick();
		// The delete question is a plain AlertDialog, and here its negative button is the one that
		// goes on; afterwards the cart is empty and the page toasts 购物车里空空如也....
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> store().table("dsCarts").isEmpty() && "购物车里空空如也...".equals(toast()));
	}

	@Test
	public void buyNowPlaceTheOrderAndPay() {
		GoodsInfoAct a = start(GoodsInfoAct.class, "id", "3");
		waitFor(() -> "五常大米 10kg".equals(text(a, R.id.title)));
		// buy opens the buyView panel, and one add makes the count 2.
		a.findViewById(R.id.buy).performClick();
		View panel = a.findViewById(R.id.buyView);
		panel.findViewById(R.id.add).performClick();
		panel.findViewById(R.id.ensureBuy).performClick();
		Intent toConfirm = shadowOf(a).getNextStartedActivity();
		assertEquals(EcPayToOrderFragment.class.getName(), toConfirm.getStringExtra("fragment"));
		// The confirm page is built with a kept controller so it can be paused and resumed after
		// the payment.
		ActivityController<StubActivity> confirming = Robolectric.buildActivity(StubActivity.class, toConfirm).setup();
		Activity confirm = confirming.get();
		// 79 x 2, no delivery fee
		assertEquals("￥ 158.00", text(confirm, R.id.order_price));
		assertTrue(shows(confirm, "收货人：张明    13800000001"));
		confirm.findViewById(R.id.confirm_order).performClick();
		// The payment page is queued only after the order request answers, so the test waits for
		// the queued intent.
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Activity pay = follow(confirm);
		// The payment page carries the new order's id: the order is in state 0 with 158.0 to pay,
		// and spec value 4 reads 98 after the two.
		String orderId = pay.getIntent().getStringExtra("id");
		assertEquals(0, state(orderId));
		assertEquals(158.0, (Double) row("dsOrders", orderId).get("payMoney"), 0.001);
		assertEquals(98, stock("4"));

		// WeChat pay is a billing service: its stand-in answers unpaid
		assertEquals("￥ 158.00", text(pay, R.id.pay_numb));
		// wxbtn picks that payment; confirming records a dsPayments row but leaves the order in
		// state 0, and the page finishes.
		pay.findViewById(R.id.wxbtn).performClick();
		pay.findViewById(R.id.confirm_choose).performClick();
		waitFor(() -> "支付未完成".equals(toast()));
		assertTrue(pay.isFinishing());
		assertEquals("微信支付", store().table("dsPayments").get(0).get("payType"));
		assertEquals(0, state(orderId));
		// back on the order page, the user lands on the unpaid orders
		confirming.pause().resume();
		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ListEcOrderUnpayFragment.class.getName(), next.getStringExtra("fragment"));
		assertTrue(confirm.isFinishing());

		// goods with no spec groups are bought with an empty spec
		store().table("dsSpecs").removeIf(g -> "6".equals(String.valueOf(g.get("goodsid"))));
		GoodsInfoAct plain = start(GoodsInfoAct.class, "id", "6");
		waitFor(() -> "洗衣液 3kg".equals(text(plain, R.id.title)));
		plain.findViewById(R.id.buy).performClick();
		plain.findViewById(R.id.buyView).findViewById(R.id.ensureBuy).performClick();
		assertEquals(EcPayToOrderFragment.class.getName(), shadowOf(plain).getNextStartedActivity().getStringExtra("fragment"));
	}

	@Test
	public void orderFromTheCartTotalsTheGoodsAndTheLargestDeliveryFee() {
		// Adds a second cart line, goods 2 with spec value 3 and count 1, next to goods 1 with
		// count 2.
		store().insert("dsCarts", stubserver.Reply.map("userId", "1", "goodsid", "2", "numb", 1, "ggparame", "",
				"ggvalueid", "3"));
		ShoppingCarAct cart = start(ShoppingCarAct.class);
		waitFor(() -> shows(cart, "当季鲜果 团购特惠"));
		cart.findViewById(R.id.ll_select).performClick();
		// 29.9 x 2 + 58 x 1
		assertEquals("￥ 117.80", text(cart, R.id.totalPrice));
		cart.findViewById(R.id.nextBtn).performClick();
		Activity confirm = follow(cart);
		// delivery is charged once, at the larger fee: 8
		assertEquals("8.0", text(confirm, R.id.tt_sendPay));
		assertEquals("￥ 125.80", text(confirm, R.id.order_price));
		((EditText) confirm.findViewById(R.id.order_remark)).setText("工作日送");
		confirm.findViewById(R.id.confirm_order).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		String orderId = follow(confirm).getIntent().getStringExtra("id");
		Map<String, Object> order = row("dsOrders", orderId);
		assertEquals(125.8, (Double) order.get("payMoney"), 0.001);
		assertEquals(8.0, (Double) order.get("sendRates"), 0.001);
		assertEquals("工作日送", order.get("cusRemark"));
		// Stock falls by each line's count, spec value 1 by 2 and spec value 3 by 1 (48 and 29),
		// and the ordered lines leave the cart.
		assertEquals(48, stock("1"));
		assertEquals(29, stock("3"));
		assertTrue(store().table("dsCarts").isEmpty());
	}

	@Test
	public void ordersByStatusCancelAndDelete() {
		Activity paid = open(ListEcOrderPayFragment.class);
		ListView paidList = (ListView) paid.findViewById(R.id.listView1);
		// The paid list and the finished list each hold two orders.
		waitFor(() -> rows(paidList) == 2);
		Activity over = open(ListEcOrderOverFragment.class);
		ListView overList = (ListView) over.findViewById(R.id.listView1);
		waitFor(() -> rows(overList) == 2);

		Activity unpaid = open(ListEcOrderUnpayFragment.class);
		ListView unpaidList = (ListView) unpaid.findViewById(R.id.listView1);
		// The unpaid list holds order 6, cherries at 66.0.
		waitFor(() -> rows(unpaidList) == 1 && shows(unpaid, "烟台大樱桃"));
		assertTrue(shows(unpaid, "订单未付款"));
		assertTrue(shows(unpaid, "￥66.0"));
		// 取消订单 asks first, and the yes answer moves order 6 to state -1.
		tap(unpaid, "取消订单");
		answerYes();
		waitFor(() -> state("6") == -1);
		// the cherries go back to stock
		assertEquals(31, stock("3"));
		// The result shows in a popup window rather than a toast, so its txt_cue is read.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("取消成功！", text(done.getContentView(), R.id.txt_cue));

		Activity all = open(ListEcOrderAllFragment.class);
		ListView allList = (ListView) all.findViewById(R.id.listView1);
		// The all-orders list still holds the cancelled order; deleting it sets deleted to true
		// instead of removing the row.
		waitFor(() -> rows(allList) == 6 && shows(all, "订单已取消"));
		tap(all, "删除订单");
		answerYes();
		waitFor(() -> Boolean.TRUE.equals(row("dsOrders", "6").get("deleted")));
	}

	@Test
	public void orderDetailTrackingAndConfirmingReceipt() {
		// Order 4 has been shipped; btn_ckwl opens the tracking page, which loads the courier
		// query with the order's courier type and number.
		Activity a = open(EcOrderInfoFragment.class, "id", "4");
		waitFor(() -> shows(a, "商家已发货"));
		assertTrue(shows(a, "放门卫室"));
		assertTrue(shows(a, "202406180800000004"));
		a.findViewById(R.id.btn_ckwl).performClick();
		Activity web = follow(a);
		assertTrue(shows(web, "快递查询"));
		assertEquals("http://m.kuaidi100.com/index_all.html?type=yuantong&postid=YT1000000004",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// Confirming receipt moves order 4 to state 5, after which its goods offer 申请售后.
		a.findViewById(R.id.btn_qrsh).performClick();
		answerYes();
		waitFor(() -> shows(a, "交易已成功"));
		assertEquals(5, state("4"));
		// a finished order's goods may ask for after-sales
		assertTrue(shows(a, "申请售后"));
	}

	@Test
	public void applyForARefund() {
		// Order 2 is finished, so its goods offer 申请售后.
		Activity a = open(EcOrderInfoFragment.class, "id", "2");
		waitFor(() -> shows(a, "申请售后"));
		tap(a, "申请售后");
		Activity refund = follow(a);
		// the line's price x quantity: 19.9 x 2
		assertEquals("39.80", text(refund, R.id.re_price));
		((EditText) refund.findViewById(R.id.re_reason)).setText("颜色");
		refund.findViewById(R.id.confirm).performClick();
		assertEquals("退款原因描述最少5个字", toast());
		((EditText) refund.findViewById(R.id.re_reason)).setText("收到的颜色不对");
		refund.findViewById(R.id.confirm).performClick();
		waitFor(() -> "提交成功，等待商家处理".equals(toast()));
		assertEquals(-2, num(row("dsOrderDetails", "2").get("gstate")));
		assertEquals("39.8", String.valueOf(store().findAll("dsRefunds", "detailId", "2").get(0).get("refundMondy")));

		// the refund may still be withdrawn
		Activity detail = open(RefundTwo.class, "detailid", "2", "gname", "纯棉毛巾");
		waitFor(() -> shows(detail, "用户申请退货"));
		detail.findViewById(R.id.cancel).performClick();
		answerYes();
		waitFor(() -> shows(detail, "用户取消退款"));
		assertEquals(-10, num(row("dsOrderDetails", "2").get("gstate")));
	}

	@Test
	public void followARefundAndSendTheReturnParcel() {
		Activity list = open(ListEcOrderRefundFragment.class);
		// The refund list shows a refund waiting for the return parcel, and ln_zone opens its
		// detail.
		waitFor(() -> shows(list, "待退货"));
		list.findViewById(R.id.ln_zone).performClick();
		Activity a = follow(list);
		waitFor(() -> shows(a, "等待用户填写退货单"));
		// re_kdedit opens the parcel form as a popup window; an empty submit is refused with
		// 快递公司名称不能为空, checked with no wait.
		a.findViewById(R.id.re_kdedit).performClick();
		PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the parcel form did not open", form);
		View pop = form.getContentView();
		pop.findViewById(R.id.ppwd_submit).performClick();
		assertEquals("快递公司名称不能为空", toast());
		((EditText) pop.findViewById(R.id.ppwd_kdcom)).setText("中通快递");
		((EditText) pop.findViewById(R.id.ppwd_kdnum)).setText("ZT20240601");
		pop.findViewById(R.id.ppwd_submit).performClick();
		waitFor(() -> shows(a, "等待商家收到退货处理"));
		assertEquals(-4, num(row("dsRefunds", "1").get("state")));
		assertEquals(-4, num(row("dsOrderDetails", "3").get("gstate")));
		assertEquals("ZT20240601", row("dsRefunds", "1").get("kuaidiNum"));
	}
}
