package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.R;
import com.rl.db.LoginModel;
import com.rl.ls.ServerTestBase;
import com.rl.ui.home.ClassfyAct;
import com.rl.ui.home.GoodsListAct;
import com.rl.ui.home.HomeAct;
import com.rl.ui.home.SearchAct;
import com.rl.ui.mine.ChangePassAct;
import com.rl.ui.mine.MineAct;
import com.rl.ui.mine.SettingsAct;
import com.rl.ui.mine.address.AddressDetailAct;
import com.rl.ui.mine.address.AddressListAct;
import com.rl.ui.order.AllOrderListAct;
import com.rl.ui.order.LogisticsAct;
import com.rl.ui.order.OrderListAct;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The mall's screens that the ls app does not open itself (home, categories, search, orders,
 * addresses, mine, password, settings), each started as the mall opens it, for the seed's
 * resident signed in to the mall, against the server replacement.
 */
public class MallScreensTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Fresh models for this test's application, then the mall login as MyApp keeps it. */
	@Before
	public void signIn() throws Exception {
		SmartShareFactory factory = SmartShareFactory.getFactory();
		for (Field f : SmartShareFactory.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(factory, null);
			}
		}
		final String[] passport = new String[1];
		factory.getAccount(context).login("13800000001", "123456", new Account.LoginHandler() {
			public void success(Serializable passportId) { passport[0] = passportId.toString(); }
		}, new SmartShareErrorHandler() {
			public void onError(String message) { passport[0] = message; }
		});
		waitFor(() -> passport[0] != null);
		LoginModel.login(context, "13800000001", passport[0]);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent extras) {
		Intent i = extras == null ? new Intent() : extras;
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The rows of a list, leaving out its header and footer views. */
	private static ListAdapter rows(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(Activity a, int id) {
		return rows((AdapterView<?>) a.findViewById(id)).getCount();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A list row as the user sees it: its view, bound by the adapter. */
	private static View row(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		return rows(list).getView(position, null, list);
	}

	@Test
	public void u4_mallHome() {
		HomeAct home = start(HomeAct.class, null);
		waitFor(() -> count(home, R.id.listNewToday) == 7);
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		home.findViewById(R.id.search).performClick();
		assertEquals(SearchAct.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void u8_categoriesToGoods() {
		ClassfyAct cats = start(ClassfyAct.class, null);
		AdapterView<?> grid = (AdapterView<?>) cats.findViewById(R.id.GridView);
		waitFor(() -> rows(grid).getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Intent goods = next(cats);
		assertEquals("水果", goods.getStringExtra("name"));
		GoodsListAct list = start(GoodsListAct.class, goods);
		waitFor(() -> count(list, R.id.listView) == 2);
		TextView title = (TextView) row(list, R.id.listView, 0).findViewById(R.id.title);
		assertEquals("阿克苏苹果 5斤装", title.getText().toString());
	}

	@Test
	public void u9_search() {
		SearchAct search = start(SearchAct.class, null);
		EditText content = (EditText) search.findViewById(R.id.searchContent);
		content.setText("脐橙");
		shadowOf(search).setCurrentFocus(content);
		content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> count(search, R.id.listView) == 1);
		TextView title = (TextView) row(search, R.id.listView, 0).findViewById(R.id.title);
		assertEquals("赣南脐橙 10斤装", title.getText().toString());
	}

	@Test
	public void u10_cancelUnpaidOrder() {
		OrderListAct unpaid = start(OrderListAct.class, new Intent().putExtra("command", 0));
		waitFor(() -> count(unpaid, R.id.listView) == 1);
		row(unpaid, R.id.listView, 0).findViewById(R.id.cancel).performClick();
		AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("取消成功");
		assertEquals("canceled", store().find("mallOrders", "id", "1").get("state"));
		assertEquals(0, count(unpaid, R.id.listView));
	}

	@Test
	public void u11_allOrders() {
		AllOrderListAct all = start(AllOrderListAct.class, null);
		waitFor(() -> count(all, R.id.listView) == 3);
		TextView state = (TextView) row(all, R.id.listView, 0).findViewById(R.id.statustitle);
		assertEquals("已发货", state.getText().toString());
	}

	@Test
	public void u12_trackShippedOrder() {
		OrderListAct shipped = start(OrderListAct.class, new Intent().putExtra("command", 2));
		waitFor(() -> count(shipped, R.id.listView) == 1);
		row(shipped, R.id.listView, 0).findViewById(R.id.trackBtn).performClick();
		waitFor(() -> {
			Intent i = next(shipped);
			return i != null && LogisticsAct.class.getName().equals(i.getComponent().getClassName());
		});
	}

	@Test
	public void u13_defaultAddress() {
		AddressListAct list = start(AddressListAct.class, null);
		waitFor(() -> count(list, R.id.listView) == 2);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.listView);
		rows.performItemClick(null, 1, 1);
		Intent detail = next(list);
		assertEquals("2", detail.getStringExtra("id"));
		AddressDetailAct address = start(AddressDetailAct.class, detail);
		TextView district = (TextView) address.findViewById(R.id.district);
		waitFor(() -> "山东省-青岛市-市南区".equals(district.getText().toString()));
		address.findViewById(R.id.defaultAddress).performClick();
		waitToast("设置成功");
		assertEquals(Boolean.TRUE, store().find("mallAddresses", "id", "2").get("defaultAddress"));
		assertEquals(Boolean.FALSE, store().find("mallAddresses", "id", "1").get("defaultAddress"));
	}

	@Test
	public void u14_mine() {
		MineAct mine = start(MineAct.class, null);
		assertEquals("用户名:13800000001", ((TextView) mine.findViewById(R.id.uid)).getText().toString());
		mine.findViewById(R.id.topTxt02).performClick();
		Intent i = next(mine);
		assertEquals(OrderListAct.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("command", -1));
	}

	@Test
	public void u15_changePassword() {
		ChangePassAct change = start(ChangePassAct.class, null);
		((EditText) change.findViewById(R.id.oldPass)).setText("123456");
		((EditText) change.findViewById(R.id.pass)).setText("abcd1234");
		((EditText) change.findViewById(R.id.pass1)).setText("abcd1234");
		change.findViewById(R.id.btn_register).performClick();
		waitToast("密码修改成功");
		assertEquals("abcd1234", store().find("users", "id", "1").get("pass"));
		assertTrue(change.isFinishing());
	}

	@Test
	public void u16_settingsUpdateCheck() {
		SettingsAct settings = start(SettingsAct.class, null);
		settings.findViewById(R.id.update).performClick();
		waitToast("当前已经是最新版本");
	}
}
