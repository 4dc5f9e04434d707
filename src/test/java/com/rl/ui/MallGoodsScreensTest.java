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
import com.rl.ui.home.GoodsInfoAct;
import com.rl.ui.home.PicViewAct;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import com.rl.ui.shopping.TallyOrderAct;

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
 * U5 goods detail and pictures, U6 add to cart and buy now (com.rl.ui.home.GoodsInfoAct with
 * com.rl.views.RlBuyView(+ForAddCart)), as the ls app's ads open them (commodityEntityName, sku).
 */
public class MallGoodsScreensTest extends MallTestBase {

	private GoodsInfoAct open() {
		GoodsInfoAct a = start(GoodsInfoAct.class, "commodityEntityName", "C001", "sku", "S001");
		waitFor(() -> "阿克苏苹果 5斤装".equals(text(a, R.id.title)));
		return a;
	}

	private static int inCart(String sku) {
		Map<String, Object> row = store().find("mallCartItems", "sku", sku);
		return row == null ? 0 : ((Number) row.get("quantity")).intValue();
	}

	/** U5: title, prices, pictures (opening the viewer) and the parameter rows of the goods. */
	@Test
	public void u5_goodsDetail() {
		GoodsInfoAct a = open();
		assertEquals("￥39.90", text(a, R.id.newPrice));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		tap(a, R.id.parameterInfo);
		LinearLayout params = (LinearLayout) a.findViewById(R.id.linearLayoutParameter);
		assertEquals(2, params.getChildCount());
		assertEquals("新疆阿克苏", ((TextView) params.getChildAt(0).findViewById(R.id.value)).getText().toString());
		pager.getChildAt(0).performClick();
		Activity pics = follow(a);
		assertEquals(PicViewAct.class, pics.getClass());
		assertEquals(2, ((ViewPager) pics.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** U6: the cart panel adds the chosen SKU; buy now adds it and checks out every cart row. */
	@Test
	public void u6_addToCartAndBuy() {
		signIn("13800000001", "123456");
		GoodsInfoAct a = open();
		tap(a, R.id.addCart);
		View panel = a.findViewById(R.id.buyViewforaddcart);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.ensureBuy).performClick();
		waitFor(() -> "加入购物成功".equals(toast()));
		assertEquals(3, inCart("S001"));

		tap(a, R.id.buy);
		a.findViewById(R.id.buyView).findViewById(R.id.ensureBuy).performClick();
		waitFor(() -> TallyOrderAct.class.getName().equals(opened(a)));
		assertEquals(4, inCart("S001"));
	}
}
