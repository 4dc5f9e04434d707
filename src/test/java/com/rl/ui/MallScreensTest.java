/*
 * Runs the mall's cart flows end to end on the server replacement, starting from the cart tab and
 * reading results from the screens, the latest toast and the server's store tables. Each flow
 * opens the cart through mallTab(2). It polls with opened until a screen has been requested, then
 * follow starts that screen. The tests that buy sign in first. The login test relies on the cookie
 * store being cleared before each test, so the cart starts logged out.
 */
package com.rl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.R;
import com.rl.ls.ServerTestBase;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.ui.shopping.TallyOrderAct;
import com.rl.ui.shopping.TallyOrderCreatAct;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The mall (com.rl.ui) jobs: log in, the cart (the cart tab of the mall's host MainAct)
 * with its checkout (TallyOrderAct), against the server replacement.
 */
public class MallScreensTest extends MallTestBase {

	// ---- jobs --------------------------------------------------------------------------------

	/** The logged-out cart tab sends the user to LoginAct, which hands over to the app's login. */
	@Test
	public void login() {
		// No signIn here, so the cart has no passport cookie and has to send the user away.
		ShoppingAct cart = (ShoppingAct) mallTab(2);
		waitFor(() -> LoginAct.class.getName().equals(opened(cart)));
		assertEquals("登录已失效，请重新登录", toast());

		final boolean[] asked = new boolean[1];
		// Registered before LoginAct is started, so a broadcast sent while it starts is not
		// missed.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				asked[0] = true;
			}
		}, new IntentFilter(context.getString(R.string.action_shop_library_login)));
		Activity login = follow(cart);
		assertTrue(asked[0]);
		// LoginAct closes itself once it has handed over.
		assertTrue(login.isFinishing());
	}

	/** The cart shows the stored rows and total; quantity and checkout go to the server. */
	@Test
	public void cartAndCheckout() {
		// Signing in before the tab opens lets the cart's first request carry the passport cookie.
		signIn("13800000001", "123456");
		ShoppingAct cart = (ShoppingAct) mallTab(2);
		ListView list = (ListView) cart.findViewById(R.id.listView);
		waitFor(() -> "￥79.80".equals(text(cart, R.id.totalPrice)));
		// Header views also count in the adapter, so they are subtracted to leave the one cart
		// row.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// Children are indexed with the headers first, so the first row sits just after them.
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.add).performClick();
		// One add raises the quantity from 2 to 3. The total goes from 79.80 to 119.70, which is 3
		// × 39.90.
		waitFor(() -> "￥119.70".equals(text(cart, R.id.totalPrice)));
		// Read through Number so the check holds whichever numeric type the store keeps.
		assertEquals("3", String.valueOf(((Number) store().find("mallCartItems", "id", "1").get("quantity")).intValue()));

		// every row starts chosen; with none chosen there is nothing to check out
		View choose = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.choose);
		choose.performClick();
		tap(cart, R.id.nextBtn);
		assertEquals("请选择商品", toast());
		// Choosing the row again brings the total back; waiting on it ensures the choice has
		// applied before checkout.
		choose.performClick();
		waitFor(() -> "￥119.70".equals(text(cart, R.id.totalPrice)));
		tap(cart, R.id.nextBtn);
		waitFor(() -> TallyOrderAct.class.getName().equals(opened(cart)));

		// follow takes the intent that opened only peeked at.
		Activity confirm = follow(cart);
		// Submitting is only meaningful once the consignee has loaded from the server.
		waitFor(() -> "张明".equals(text(confirm, R.id.consigneeName)));
		assertEquals("￥119.70", text(confirm, R.id.totalPrice));
		tap(confirm, R.id.nextBtn);
		waitFor(() -> "提交成功".equals(toast()));
		assertTrue(confirm.isFinishing());
		List<Map<String, Object>> orders = store().table("mallOrders");
		// The newest order is the last row of the table.
		Map<String, Object> placed = orders.get(orders.size() - 1);
		assertEquals("unpay", placed.get("state"));
		// String.valueOf lets a numeric or a string id match.
		assertEquals("1", String.valueOf(placed.get("addressId")));
		assertTrue(store().table("mallCartItems").isEmpty());
	}

	/** Checkout: the placed order opens for payment, paid from the balance. */
	@Test
	public void payFromBalance() {
		signIn("13800000001", "123456");
		ShoppingAct cart = (ShoppingAct) mallTab(2);
		waitFor(() -> "￥79.80".equals(text(cart, R.id.totalPrice)));
		// The quantity is untouched, so the whole 79.80 cart is checked out.
		tap(cart, R.id.nextBtn);
		waitFor(() -> TallyOrderAct.class.getName().equals(opened(cart)));
		Activity confirm = follow(cart);
		waitFor(() -> "张明".equals(text(confirm, R.id.consigneeName)));
		tap(confirm, R.id.nextBtn);
		// This intent belongs to the confirm screen, not the cart.
		waitFor(() -> TallyOrderCreatAct.class.getName().equals(opened(confirm)));

		Activity unpaid = follow(confirm);
		waitFor(() -> "张明".equals(text(unpaid, R.id.consigneeName)));
		ListView goods = (ListView) unpaid.findViewById(R.id.listView);
		assertEquals(1, goods.getAdapter().getCount());
		tap(unpaid, R.id.nextBtn);
		waitFor(() -> "付款成功".equals(toast()));
		List<Map<String, Object>> orders = store().table("mallOrders");
		assertEquals("payed", orders.get(orders.size() - 1).get("state"));
		// 20.2 plus the 79.80 just paid is 100.00. The 0.001 delta absorbs double rounding.
		assertEquals(20.2, ((Number) store().find("mallBalances", "userId", "1").get("balance")).doubleValue(), 0.001);
	}
}
