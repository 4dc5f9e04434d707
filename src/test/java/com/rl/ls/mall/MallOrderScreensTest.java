/*
 * Follows the mine tab of the mall's host into its order screens, checking what each list shows
 * and what each action changes in the store. Each screen is started from the intent the previous
 * one started, through next() and start(), so a click that opens another activity fails at once.
 * Lists fill asynchronously and are polled through count().
 */
package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.rl.R;
import com.rl.ui.order.AllOrderListAct;
import com.rl.ui.order.LogisticsAct;
import com.rl.ui.order.OrderListAct;
import com.rl.ui.shopping.TallyOrderShowAct;

import org.junit.Test;

/**
 * The mall's order lists (cancel, all, track) and its mine page, from the
 * mine tab of the mall's host.
 */
public class MallOrderScreensTest extends MallScreenTestBase {

	@Test
	public void cancelUnpaidOrder() {
		Activity mine = mallTab(3);
		mine.findViewById(R.id.topTxt01).performClick();
		OrderListAct unpaid = start(OrderListAct.class, next(mine));
		waitFor(() -> count(unpaid, R.id.listView) == 1);
		row(unpaid, R.id.listView, 0).findViewById(R.id.cancel).performClick();
		// Cancelling asks for confirmation, and the positive button sends the cancel.
		AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("取消成功");
		// The store row is marked canceled and the list drops to zero rows, both checked once the
		// toast has appeared.
		assertEquals("canceled", store().find("mallOrders", "id", "1").get("state"));
		assertEquals(0, count(unpaid, R.id.listView));
	}

	@Test
	public void allOrders() {
		Activity mine = mallTab(3);
		mine.findViewById(R.id.superEditView01).performClick();
		AllOrderListAct all = start(AllOrderListAct.class, next(mine));
		// Three orders are expected, and the first row is the shipped one.
		waitFor(() -> count(all, R.id.listView) == 3);
		TextView state = (TextView) row(all, R.id.listView, 0).findViewById(R.id.statustitle);
		assertEquals("已发货", state.getText().toString());

		// the shipped order opens with its goods, named by its items
		row(all, R.id.listView, 0).findViewById(R.id.ll).performClick();
		TallyOrderShowAct shown = start(TallyOrderShowAct.class, next(all));
		waitFor(() -> count(shown, R.id.listView) == 1);
		TextView title = (TextView) row(shown, R.id.listView, 0).findViewById(R.id.title);
		assertEquals("洗衣液 3kg", title.getText().toString());
	}

	@Test
	public void trackShippedOrder() {
		Activity mine = mallTab(3);
		mine.findViewById(R.id.topTxt03).performClick();
		OrderListAct shipped = start(OrderListAct.class, next(mine));
		waitFor(() -> count(shipped, R.id.listView) == 1);
		row(shipped, R.id.listView, 0).findViewById(R.id.trackBtn).performClick();
		// next() removes each intent it reads, so polling goes on until an intent for LogisticsAct
		// appears.
		waitFor(() -> {
			Intent i = next(shipped);
			return i != null && LogisticsAct.class.getName().equals(i.getComponent().getClassName());
		});
	}

	@Test
	public void mine() {
		Activity mine = mallTab(3);
		assertEquals("用户名:13800000001", ((TextView) mine.findViewById(R.id.uid)).getText().toString());
		mine.findViewById(R.id.topTxt02).performClick();
		Intent i = next(mine);
		assertEquals(OrderListAct.class.getName(), i.getComponent().getClassName());
		// The -1 default makes a missing command extra fail the assertion.
		assertEquals(1, i.getIntExtra("command", -1));
	}
}
