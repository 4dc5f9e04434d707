package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.rl.R;
import com.rl.ui.home.ClassfyAct;
import com.rl.ui.home.GoodsListAct;
import com.rl.ui.home.HomeAct;
import com.rl.ui.home.SearchAct;
import com.rl.ui.mine.ChangePassAct;
import com.rl.ui.mine.SettingsAct;
import com.rl.ui.mine.address.AddressDetailAct;
import com.rl.ui.mine.address.AddressListAct;

import org.junit.Test;

/**
 * The mall's home, categories, search, addresses, password and settings (U4, U8, U9, U13, U15,
 * U16).
 */
public class MallScreensTest extends MallScreenTestBase {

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
