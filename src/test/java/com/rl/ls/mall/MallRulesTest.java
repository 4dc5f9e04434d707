package com.rl.ls.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.ls.ServerTestBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the mall's jobs rest on, through the cosmos models as the mall screens call them
 * (SmartShareFactory), against the server replacement: the default address, cart totals and
 * stock, and the order state changes.
 */
public class MallRulesTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Signs in to the mall as LoginAct does: login, then the passport cookie. */
	private void signIn(String phone, String pass) {
		final String[] passport = new String[1];
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userName", phone);
		p.put("credentials", "userName=" + phone + "|password=" + pass);
		com.lormenix.cosmos.core.client.CosmosClient.getClient().execute(context, "scommerce", "SC_SYS_LOGIN", p,
				new com.lormenix.cosmos.core.client.CosmosHttpResponseHandler() {
					@Override
					protected void onSuccess(int statusCode, org.apache.http.Header[] headers,
							com.lormenix.cosmos.core.client.model.Result result, com.lormenix.cosmos.core.client.model.Page page) {
						passport[0] = (String) result.getVar("cosmosPassportId4session");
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
		new com.lormenix.core.share.models.cosmos.CosmosDistrictImpl(context).addressList(context.getResources(), map, new District.AddressListHandler() {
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
		new com.lormenix.core.share.models.cosmos.CosmosDistrictImpl(context).saveAddress(context.getResources(), map, new District.SaveAddressHandler() {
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
		new com.lormenix.core.share.models.cosmos.CosmosDistrictImpl(context).setDefaultAddress(context.getResources(), map,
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
		new com.lormenix.core.share.models.cosmos.CosmosDistrictImpl(context).setDefaultAddress(context.getResources(), map,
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
}
