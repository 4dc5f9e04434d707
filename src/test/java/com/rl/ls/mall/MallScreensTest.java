/*
 * Drives the mall's screens through Robolectric: each test starts from a mall tab or from the
 * goods ad on the property tab, clicks views, and follows each started intent into the next
 * activity. Because data arrives asynchronously, tests wait on list counts, titles or toasts
 * before asserting. Persisted effects are checked by reading the server store's collections, such
 * as mallCartItems, mallAddresses and users. The helpers goodsFromTab1Ad, addressBook and settings
 * are shared entry paths that later tests continue from.
 */
package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.rl.R;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.fragment.main.Tab1Fragment;
import com.rl.ls.storage.AccountShare;
import com.rl.ui.home.ClassfyAct;
import com.rl.ui.home.GoodsInfoAct;
import com.rl.ui.home.GoodsListAct;
import com.rl.ui.home.HomeAct;
import com.rl.ui.home.PicViewAct;
import com.rl.ui.home.SearchAct;
import com.rl.ui.mine.AccountSettingAct;
import com.rl.ui.mine.ChangePassAct;
import com.rl.ui.mine.PersonaInfoAct;
import com.rl.ui.mine.SettingsAct;
import com.rl.ui.mine.UpdateAct;
import com.rl.ui.mine.address.AddressDetailAct;
import com.rl.ui.mine.address.AddressEditAct;
import com.rl.ui.mine.address.CityListAct;
import com.rl.ui.mine.address.CountryListAct;
import com.rl.ui.mine.address.ProvinceListAct;
import com.rl.ui.mine.address.AddressListAct;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.ui.shopping.TallyOrderAct;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The mall's home, goods detail, categories, search, addresses, password and settings.
 */
public class MallScreensTest extends MallScreenTestBase {

	@Test
	public void mallHome() {
		// Tab index 1 must produce a HomeAct, or the cast fails before anything loads.
		HomeAct home = (HomeAct) mallTab(1);
		// The new-today list and the banner fill from network replies, so the test waits for seven
		// rows and a two-page adapter rather than asserting at once.
		waitFor(() -> count(home, R.id.listNewToday) == 7);
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		// The search click is only checked by the class name of the intent it starts; that
		// activity is not launched here.
		home.findViewById(R.id.search).performClick();
		assertEquals(SearchAct.class.getName(), next(home).getComponent().getClassName());
	}

	/** The goods ad (今日爆款) on the property tab of MainActivity, in the resident's community. */
	private GoodsInfoAct goodsFromTab1Ad() {
		// The community id is stored before MainActivity is built, so the property tab loads the
		// ad for community 101.
		AccountShare.setDepid(context, "101");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup requests are let finish before the loop below reads started intents.
		idleNet();
		// next is called until it returns null, so intents queued during startup are used up and
		// the next(main) after the click returns the one the ad click started.
		while (next(main) != null) {
			// the start's own checks
		}
		// The fragment is looked up by its class name as tag, and lay03 comes from com.rl.ls.R,
		// not the mall's R.
		main.getSupportFragmentManager().findFragmentByTag(Tab1Fragment.class.getName()).getView()
				.findViewById(com.rl.ls.R.id.lay03).performClick();
		GoodsInfoAct goods = start(GoodsInfoAct.class, next(main));
		TextView title = (TextView) goods.findViewById(R.id.title);
		// Waiting for the exact title shows the goods details have loaded, so callers can assert
		// the price, specs and pictures directly.
		waitFor(() -> "阿克苏苹果 5斤装".equals(title.getText().toString()));
		return goods;
	}

	@Test
	public void goodsDetail() {
		GoodsInfoAct goods = goodsFromTab1Ad();
		assertEquals("￥39.90", ((TextView) goods.findViewById(R.id.newPrice)).getText().toString());
		// Clicking the parameter entry makes the parameter panel visible; its first row's value
		// view holds the origin.
		goods.findViewById(R.id.parameterInfo).performClick();
		ViewGroup params = (ViewGroup) goods.findViewById(R.id.linearLayoutParameter);
		assertEquals(View.VISIBLE, params.getVisibility());
		assertEquals("新疆阿克苏", ((TextView) params.getChildAt(0).findViewById(R.id.value)).getText().toString());
		ViewPager pics = (ViewPager) goods.findViewById(R.id.viewPager);
		assertEquals(2, pics.getAdapter().getCount());
		// The first picture page opens PicViewAct, which must show the same two pictures.
		pics.getChildAt(0).performClick();
		PicViewAct viewer = start(PicViewAct.class, next(goods));
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** A spec picked and added to the cart; buy now checks the cart out; the cart icon opens it. */
	@Test
	public void addToCartAndBuyNow() {
		GoodsInfoAct goods = goodsFromTab1Ad();
		// addCart opens the spec panel used for adding to the cart, which is separate from the
		// panel that buy opens.
		goods.findViewById(R.id.addCart).performClick();
		View panel = goods.findViewById(R.id.buyViewforaddcart);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Child index 1 of the spec container is the second spec; picking it changes the stock
		// text to that spec's stock.
		TextView big = (TextView) ((ViewGroup) panel.findViewById(R.id.ggcontent)).getChildAt(1).findViewById(R.id.tvcontent);
		assertEquals("10斤装", big.getText().toString());
		big.performClick();
		assertEquals("库存3件", ((TextView) panel.findViewById(R.id.inventory)).getText().toString());
		// One tap on add before confirming leaves the store holding quantity 2 for sku S002.
		panel.findViewById(R.id.add).performClick();
		panel.findViewById(R.id.ensureBuy).performClick();
		waitToast("加入购物成功");
		// The quantity is read through Number, so the check holds whichever numeric type the store
		// keeps.
		assertEquals(2, ((Number) store().find("mallCartItems", "sku", "S002").get("quantity")).intValue());

		goods.findViewById(R.id.buy).performClick();
		// buy opens its own panel, with its own ensureBuy button, found under buyView.
		goods.findViewById(R.id.buyView).findViewById(R.id.ensureBuy).performClick();
		// Checkout starts TallyOrderAct only after a reply, so the test waits for a started intent
		// before consuming it with next.
		waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
		Intent order = next(goods);
		assertEquals(TallyOrderAct.class.getName(), order.getComponent().getClassName());
		// ordItemIds is a comma-separated list; two ids means the order covers two cart items.
		assertEquals(2, order.getStringExtra("ordItemIds").split(",").length);
		goods.findViewById(R.id.shop).performClick();
		assertEquals(ShoppingAct.class.getName(), next(goods).getComponent().getClassName());
	}

	@Test
	public void categoriesToGoods() {
		HomeAct home = (HomeAct) mallTab(1);
		home.findViewById(R.id.classfy).performClick();
		ClassfyAct cats = start(ClassfyAct.class, next(home));
		AdapterView<?> grid = (AdapterView<?>) cats.findViewById(R.id.GridView);
		waitFor(() -> rows(grid).getCount() == 2);
		// A null view with position 0 and id 0 picks the first category.
		grid.performItemClick(null, 0, 0);
		Intent goods = next(cats);
		// The category's name travels to the goods list as the name extra.
		assertEquals("水果", goods.getStringExtra("name"));
		GoodsListAct list = start(GoodsListAct.class, goods);
		// The first of the two rows in the goods list must be the same apple goods as the ad.
		waitFor(() -> count(list, R.id.listView) == 2);
		TextView title = (TextView) row(list, R.id.listView, 0).findViewById(R.id.title);
		assertEquals("阿克苏苹果 5斤装", title.getText().toString());
	}

	@Test
	public void search() {
		HomeAct home = (HomeAct) mallTab(1);
		home.findViewById(R.id.search).performClick();
		SearchAct search = start(SearchAct.class, next(home));
		EditText content = (EditText) search.findViewById(R.id.searchContent);
		content.setText("脐橙");
		// The field is made the activity's current focus before the search action is sent through
		// onEditorAction, as it would be when typed into.
		shadowOf(search).setCurrentFocus(content);
		content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Exactly one result is expected for the query.
		waitFor(() -> count(search, R.id.listView) == 1);
		TextView title = (TextView) row(search, R.id.listView, 0).findViewById(R.id.title);
		assertEquals("赣南脐橙 10斤装", title.getText().toString());
	}

	/** The address book: the mine tab, its head picture (personal info), then 收货地址. */
	private AddressListAct addressBook() {
		// Tab index 3 is the mine tab. The path runs from its head picture to personal info, then
		// to the address entry.
		Activity mine = mallTab(3);
		mine.findViewById(R.id.head).performClick();
		PersonaInfoAct info = start(PersonaInfoAct.class, next(mine));
		info.findViewById(R.id.address).performClick();
		return start(AddressListAct.class, next(info));
	}

	@Test
	public void defaultAddress() {
		AddressListAct list = addressBook();
		waitFor(() -> count(list, R.id.listView) == 2);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.listView);
		// Row position 1 is the second address, whose id extra must be "2".
		rows.performItemClick(null, 1, 1);
		Intent detail = next(list);
		assertEquals("2", detail.getStringExtra("id"));
		AddressDetailAct address = start(AddressDetailAct.class, detail);
		TextView district = (TextView) address.findViewById(R.id.district);
		// The district text appears only after the address detail has loaded.
		waitFor(() -> "山东省-青岛市-市南区".equals(district.getText().toString()));
		address.findViewById(R.id.defaultAddress).performClick();
		waitToast("设置成功");
		// Making address 2 the default clears the flag on address 1, so one default remains.
		assertEquals(Boolean.TRUE, store().find("mallAddresses", "id", "2").get("defaultAddress"));
		assertEquals(Boolean.FALSE, store().find("mallAddresses", "id", "1").get("defaultAddress"));
		// the address edited without picking its district again keeps the district
		address.findViewById(R.id.title_btn).performClick();
		// Only the street is changed on the edit screen; the stored districtId must stay 370202.
		AddressEditAct edit = start(AddressEditAct.class, next(address));
		((EditText) edit.findViewById(R.id.street)).setText("香港中路12号");
		edit.findViewById(R.id.title_btn).performClick();
		waitToast("修改成功");
		assertEquals("香港中路12号", store().find("mallAddresses", "id", "2").get("street"));
		assertEquals("370202", store().find("mallAddresses", "id", "2").get("districtId"));
	}

	/** A new address: province, city and county picked from the district lists, then saved. */
	@Test
	public void addAddress() {
		AddressListAct list = addressBook();
		list.findViewById(R.id.title_btn).performClick();
		// The controller is kept so the editor can be paused and resumed after the three list
		// screens return.
		ActivityController<AddressEditAct> editor = Robolectric.buildActivity(AddressEditAct.class, next(list)).setup();
		AddressEditAct edit = editor.get();
		edit.findViewById(R.id.district).performClick();
		ProvinceListAct provinces = start(ProvinceListAct.class, next(edit));
		waitFor(() -> count(provinces, R.id.listView) == 2);
		((AdapterView<?>) provinces.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		CityListAct cities = start(CityListAct.class, next(provinces));
		waitFor(() -> count(cities, R.id.listView) == 2);
		((AdapterView<?>) cities.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		CountryListAct counties = start(CountryListAct.class, next(cities));
		waitFor(() -> count(counties, R.id.listView) == 2);
		((AdapterView<?>) counties.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// The pause and resume replay what the editor goes through while the list screens are on
		// top. The district text is asserted only after the resume.
		editor.pause().resume();
		assertEquals("山东省-济南市-市中区", ((EditText) edit.findViewById(R.id.district)).getText().toString());
		((EditText) edit.findViewById(R.id.firstName)).setText("王五");
		((EditText) edit.findViewById(R.id.phone)).setText("0531-88000002");
		((EditText) edit.findViewById(R.id.street)).setText("经七路9号");
		edit.findViewById(R.id.title_btn).performClick();
		waitToast("新增成功");
		Map<String, Object> saved = store().find("mallAddresses", "firstName", "王五");
		// The picked county is stored as districtId 370103, and a new address is not the default.
		assertEquals("370103", saved.get("districtId"));
		assertEquals(Boolean.FALSE, saved.get("defaultAddress"));
	}

	@Test
	public void changePassword() {
		SettingsAct settings = settings();
		settings.findViewById(R.id.account).performClick();
		AccountSettingAct account = start(AccountSettingAct.class, next(settings));
		account.findViewById(R.id.changePass).performClick();
		ChangePassAct change = start(ChangePassAct.class, next(account));
		((EditText) change.findViewById(R.id.oldPass)).setText("123456");
		((EditText) change.findViewById(R.id.pass)).setText("abcd1234");
		((EditText) change.findViewById(R.id.pass1)).setText("abcd1234");
		// The old password 123456 matches the seed user, so the change succeeds and the screen
		// finishes.
		change.findViewById(R.id.btn_register).performClick();
		waitToast("密码修改成功");
		// The new password is read back from user 1's row in the store.
		assertEquals("abcd1234", store().find("users", "id", "1").get("pass"));
		assertTrue(change.isFinishing());
	}

	/** The mine tab's title button, 设置. */
	private SettingsAct settings() {
		Activity mine = mallTab(3);
		// On the mine tab, the title button opens SettingsAct.
		mine.findViewById(R.id.title_btn).performClick();
		return start(SettingsAct.class, next(mine));
	}

	@Test
	public void settingsUpdateCheck() {
		SettingsAct settings = settings();
		// The update check ends in a toast, since no newer version is offered.
		settings.findViewById(R.id.update).performClick();
		waitToast("当前已经是最新版本");
		// a touch on an empty part of the page leaves it open
		settings.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(settings.isFinishing());
		// the update page reads the app's version number, and closes with nothing newer
		UpdateAct update = start(UpdateAct.class, new Intent(settings, UpdateAct.class));
		waitFor(update::isFinishing);
	}
}
