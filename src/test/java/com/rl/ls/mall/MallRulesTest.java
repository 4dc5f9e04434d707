package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.Cart;
import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.Order;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.ls.ServerTestBase;
import com.rl.model.BuyOrder;
import com.rl.model.Carts;
import com.rl.model.PayOrder;
import com.rl.model.UpOrder;
import com.rl.model.EntityInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the mall's jobs rest on, through the cosmos models as the mall screens call them
 * (SmartShareFactory), against the server replacement: the default address, cart totals and
 * stock, and the order state changes.
 */
public class MallRulesTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	private static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();

	/**
	 * The factory keeps the models it built, each with the context it was first given; under
	 * Robolectric every test has a new application, so the models are built anew for it.
	 */
	@Before
	public void freshModels() throws Exception {
		for (Field f : SmartShareFactory.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(FACTORY, null);
			}
		}
	}

	/** Signs in to the mall as LoginAct does: login, then the passport cookie. */
	private void signIn(String phone, String pass) {
		final String[] passport = new String[1];
		FACTORY.getAccount(context).login(phone, pass, new Account.LoginHandler() {
			@Override
			public void success(Serializable passportId) {
				passport[0] = passportId.toString();
			}
		}, new SmartShareErrorHandler() {
			@Override
			public void onError(String message) {
				passport[0] = "error " + message;
			}
		});
		waitFor(() -> passport[0] != null);
		PersistentCookieStore cookies = new PersistentCookieStore(context);
		cookies.clear();
		cookies.addCookie(new CustomCookie("cosmosPassportId4session", passport[0]));
	}

	@SuppressWarnings("unchecked")
	private List<AddressInfo> addresses() {
		final Object[] got = new Object[1];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("entity", "account");
		map.put("addressType", "shipping");
		FACTORY.getDistrict(context).addressList(context.getResources(), map, new District.AddressListHandler() {
			@Override
			public void onSuccees(Object result) {
				got[0] = result;
			}

			@Override
			public void onError(String message) {
				got[0] = new ArrayList<AddressInfo>();
			}
		});
		waitFor(() -> got[0] != null);
		return (List<AddressInfo>) got[0];
	}

	private String defaultId() {
		String id = null;
		for (AddressInfo a : addresses()) {
			if (a.defaultAddress) {
				assertEquals("one default only", null, id);
				id = a.id;
			}
		}
		return id;
	}

	private String save(String name, String county) {
		final String[] got = new String[1];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("firstName", name);
		map.put("mobilephone", "13900000000");
		map.put("street", "经十路1号");
		map.put("code", county);
		FACTORY.getDistrict(context).saveAddress(context.getResources(), map, new District.SaveAddressHandler() {
			@Override
			public void onSuccees(String result) {
				got[0] = result;
			}

			@Override
			public void onError(String message) {
				got[0] = message;
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** A user's first address is the default; setting another moves the mark; one default only. */
	@Test
	public void addressDefault() {
		signIn("13800000021", "123456");
		assertTrue(addresses().isEmpty());
		assertEquals("1", save("李华", "370103"));
		assertEquals("0", save("李华", "999999"));
		assertEquals("1", save("李华", "350102"));
		List<AddressInfo> mine = addresses();
		assertEquals(2, mine.size());
		assertEquals("山东省济南市市中区", mine.get(0).districtLabel);
		assertEquals(mine.get(0).id, defaultId());

		final String[] got = new String[1];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("addressId", mine.get(1).id);
		FACTORY.getDistrict(context).setDefaultAddress(context.getResources(), map,
				new District.SetDefaultAddressAddressHandler() {
					@Override
					public void onSuccees(String result) {
						got[0] = result;
					}

					@Override
					public void onError(String message) {
						got[0] = message;
					}
				});
		waitFor(() -> got[0] != null);
		assertEquals("1", got[0]);
		assertEquals(mine.get(1).id, defaultId());

		// another user's address cannot be made this user's default
		got[0] = null;
		map.put("addressId", "1");
		FACTORY.getDistrict(context).setDefaultAddress(context.getResources(), map,
				new District.SetDefaultAddressAddressHandler() {
					@Override
					public void onSuccees(String result) {
						got[0] = result;
					}

					@Override
					public void onError(String message) {
						got[0] = message;
					}
				});
		waitFor(() -> got[0] != null);
		assertEquals("0", got[0]);
		assertEquals(Boolean.TRUE, store().find("mallAddresses", "id", "1").get("defaultAddress"));
	}

	private Map<String, Object> order(boolean submit, String... cartRows) {
		final List<Map<String, Object>> got = new ArrayList<Map<String, Object>>();
		SmartShareGetHandler handler = new SmartShareGetHandler() {
			@Override
			public void onGet(Map<String, Object> object) {
				got.add(object);
			}
		};
		SmartShareErrorHandler error = new SmartShareErrorHandler() {
			@Override
			public void onError(String message) {
				got.add(new HashMap<String, Object>());
			}
		};
		Order order = FACTORY.getOrder(context);
		if (submit) {
			order.submit(Arrays.asList(cartRows), handler, error);
		} else {
			order.checkout(Arrays.asList(cartRows), handler, error);
		}
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	/** The orders of one list as OrderListAct asks for them: 0 unpaid, 1 to ship, 2 shipped, else all. */
	private List<EntityInfo> orders(int list) {
		final List<EntityInfo> got = new ArrayList<EntityInfo>();
		final boolean[] done = new boolean[1];
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		map.put("pageLimit", "20");
		Order order = FACTORY.getOrder(context);
		Order.alllistHandler h = new Order.alllistHandler() {
			@Override
			public void onSuccees(ArrayList<EntityInfo> datas) {
				got.addAll(datas);
				done[0] = true;
			}

			@Override
			public void onError(String message) {
				done[0] = true;
			}
		};
		if (list == 0) {
			order.listOrders(context.getResources(), map, new Order.ListOrderHandler() {
				public void onSuccees(ArrayList<EntityInfo> datas) { h.onSuccees(datas); }
				public void onError(String message) { h.onError(message); }
			});
		} else if (list == 1) {
			order.listOrderSend(context.getResources(), map, new Order.ListOrderSendHandler() {
				public void onSuccees(ArrayList<EntityInfo> datas) { h.onSuccees(datas); }
				public void onError(String message) { h.onError(message); }
			});
		} else if (list == 2) {
			order.listOrderRecive(context.getResources(), map, new Order.ListOrderReciveHandler() {
				public void onSuccees(ArrayList<EntityInfo> datas) { h.onSuccees(datas); }
				public void onError(String message) { h.onError(message); }
			});
		} else {
			order.alllist(context.getResources(), map, h);
		}
		waitFor(() -> done[0]);
		return got;
	}

	private List<String> ids(List<EntityInfo> orders) {
		List<String> out = new ArrayList<String>();
		for (EntityInfo e : orders) {
			out.add(e.sid);
		}
		return out;
	}

	/**
	 * An order from cart rows: the total sums price times quantity, placing it empties those rows
	 * and takes the stock, and more than the stock is refused.
	 */
	@Test
	public void orderFromCart() {
		signIn("13800000001", "123456");
		Map<String, Object> cart = order(false, "1");
		assertEquals(79.8, (Double) cart.get("total"), 0.001);

		store().find("mallCartItems", "id", "1").put("quantity", 51);
		Map<String, Object> refused = order(true, "1");
		assertEquals(0, refused.get("success"));
		assertEquals("库存不足", refused.get("info"));

		store().find("mallCartItems", "id", "1").put("quantity", 2);
		Map<String, Object> placed = order(true, "1");
		assertEquals(1, placed.get("success"));
		assertEquals(79.8, (Double) placed.get("total"), 0.001);
		assertTrue(store().findAll("mallCartItems", "userId", "1").isEmpty());
		assertEquals(48L, ((Number) store().find("mallSkus", "sku", "S001").get("inventory")).longValue());
		List<EntityInfo> unpaid = orders(0);
		assertEquals(Arrays.asList(placed.get("id"), "1"), ids(unpaid));
		assertEquals("2", unpaid.get(0).cnt);
		assertEquals("待付款", unpaid.get(0).stateName);
		assertEquals(1, unpaid.get(0).list.size());
	}

	private String change(boolean cancel, String orderId) {
		final String[] got = new String[1];
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		Order order = FACTORY.getOrder(context);
		if (cancel) {
			order.listOrderCancel(context.getResources(), map, new Order.ListOrderCancelHandler() {
				public void onSuccees(String res) { got[0] = res; }
				public void onError(String message) { got[0] = message; }
			});
		} else {
			map.put("nextState", "signIn");
			order.signinOrder(context.getResources(), map, new Order.signinOrderHandler() {
				public void onSuccees(String res) { got[0] = res; }
				public void onError(String message) { got[0] = message; }
			});
		}
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** Only an unpaid order can be cancelled (its stock comes back), only a shipped one signed for. */
	@Test
	public void orderStates() {
		signIn("13800000001", "123456");
		assertEquals(Arrays.asList("3", "2", "1"), ids(orders(3)));
		assertEquals(Arrays.asList("2"), ids(orders(1)));
		assertEquals("0", change(true, "3"));
		assertEquals("0", change(false, "1"));
		assertEquals("1", change(true, "1"));
		assertEquals(31L, ((Number) store().find("mallSkus", "sku", "S004").get("inventory")).longValue());
		assertTrue(orders(0).isEmpty());
		assertEquals("1", change(false, "3"));
		assertTrue(orders(2).isEmpty());
		assertEquals("signIn", store().find("mallOrders", "id", "3").get("state"));
		assertEquals("0", change(true, "1"));
	}

	/** What a cart call answered: the result, "out" for a lost session, or "error: ...". */
	private Object cartCall(int what, String row, int nums) {
		final Object[] got = new Object[1];
		Cart.CartHandler h = new Cart.CartHandler() {
			public void onSuccees(Object result) { got[0] = result == null ? "null" : result; }
			public void onLoginOut(Object result) { got[0] = "out"; }
			public void onError(String message) { got[0] = "error: " + message; }
		};
		Cart cart = FACTORY.getCart(context);
		if (what == 0) {
			cart.listCart(new Cart.AllListHandler() {
				public void onSuccees(Object result) { h.onSuccees(result); }
				public void onLoginOut(Object result) { h.onLoginOut(result); }
				public void onError(String message) { h.onError(message); }
			});
		} else if (what == 1) {
			cart.updateCartNums(row, nums, h);
		} else {
			cart.deleteCartItem(row, h);
		}
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private Object add(String sku, String nums) {
		final Object[] got = new Object[1];
		FACTORY.getCommodity(context).addToCart(context.getResources(), nums, sku, new Commodity.CommodityGetHandler() {
			public void onSuccees(Object result) { got[0] = result; }
			public void onSuccees(Object result, Object extra) { }
			public void onLoginOut(Object result) { got[0] = "out"; }
			public void onGet(Commodity.Bean bean) { }
			public void onError(String message) { got[0] = message; }
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** The cart total follows adds, quantity changes and deletes; stock and quantity bound them. */
	@Test
	public void cartTotals() {
		signIn("13800000001", "123456");
		assertEquals(1, add("S003", "1"));
		assertEquals(0, add("S002", "4"));
		Carts c = (Carts) cartCall(0, null, 0);
		assertEquals(2, c.cartItem.size());
		assertEquals(128.8, c.payable.RMB, 0.001);
		String apples = c.cartItem.get(0).rowID;
		assertEquals("修改成功", cartCall(1, apples, 3));
		assertEquals("error: 数量不能小于1", cartCall(1, apples, 0));
		assertEquals("error: 库存不足", cartCall(1, apples, 51));
		assertEquals(168.7, ((Carts) cartCall(0, null, 0)).payable.RMB, 0.001);
		assertEquals("删除成功", cartCall(2, c.cartItem.get(1).rowID, 0));
		c = (Carts) cartCall(0, null, 0);
		assertEquals(1, c.cartItem.size());
		assertEquals(3, c.cartItem.get(0).quantity);
		assertEquals(119.7, c.payable.RMB, 0.001);
		new PersistentCookieStore(context).clear();
		assertEquals("out", cartCall(0, null, 0));
		assertEquals("out", add("S003", "1"));
	}

	private Object tally(int step, String a, String b) {
		final Object[] got = new Object[1];
		Cart.CartHandler h = new Cart.CartHandler() {
			public void onSuccees(Object result) { got[0] = result; }
			public void onLoginOut(Object result) { got[0] = "out"; }
			public void onError(String message) { got[0] = message; }
		};
		Cart cart = FACTORY.getCart(context);
		if (step == 0) {
			cart.buyOrder(context.getResources(), "appOrderEnsure", a, h);
		} else if (step == 1) {
			cart.beforeUpOrder(a, b, h);
		} else if (step == 2) {
			cart.upOrder("true", "false", "", a, b, "", "", h);
		} else {
			cart.creatPayId(a, b, h);
		}
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/**
	 * Confirming an order: the default address is offered, another one can be chosen, the order
	 * takes it; paying from the balance pays at once, the online payment leaves it unpaid.
	 */
	@Test
	public void orderConfirmAndPay() {
		signIn("13800000001", "123456");
		BuyOrder confirm = (BuyOrder) tally(0, "1", null);
		assertEquals("1", confirm.AddressId);
		assertEquals("79.8", confirm.allPrice);
		assertEquals(1, confirm.datas.size());
		assertEquals("1", ((UpOrder) tally(1, confirm.orderId, "2")).success);
		UpOrder placed = (UpOrder) tally(2, confirm.orderId, "1");
		assertEquals("1", placed.success);
		Map<String, Object> order = store().find("mallOrders", "id", placed.id);
		assertEquals("2", order.get("addressId"));

		assertEquals("1", ((PayOrder) tally(3, placed.id, "false")).success);
		assertEquals("unpay", order.get("state"));
		assertEquals("1", ((PayOrder) tally(3, placed.id, "true")).success);
		assertEquals("payed", order.get("state"));
		assertEquals(20.2, ((Number) store().find("mallBalances", "userId", "1").get("balance")).doubleValue(), 0.001);
		assertEquals("0", ((PayOrder) tally(3, "2", "true")).success);
	}
}
