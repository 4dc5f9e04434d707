package com.rl.ls.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.lormenix.cosmos.core.client.CosmosClient;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.ls.ServerTestBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Requests through the app's two clients reach the server replacement and get its answers. */
public class NetworkTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Sends through RestNetCallHelper and returns the body that the callback got. */
	private JSONObject call(NetRequest request) throws Exception {
		final NetResponse[] got = new NetResponse[1];
		final int[] type = new int[1];
		RestNetCallHelper.callNet(context, MyNetApiConfig.common, request, "t", new NetCallBack() {
			@Override
			public void onNetStart(String taskId) {
			}

			@Override
			public void onNetNoStart(String taskId) {
			}

			@Override
			public void onNetEnd(String taskId, int netCode, NetResponse netResponse) {
				type[0] = netCode;
				got[0] = netResponse;
			}
		});
		waitFor(() -> got[0] != null);
		assertEquals(1, type[0]);
		return new JSONObject(got[0].body.toString());
	}

	@Test
	public void loginAnswersTheStoredUserWithALiveSession() throws Exception {
		JSONObject answer = call(MyNetRequestConfig.login(context, "13800000001", "123456"));
		assertEquals("1", answer.getString("flag"));
		assertEquals("张明", answer.getString("name"));
		assertEquals("101", answer.getString("depid"));
		assertEquals("绿城小区", answer.getJSONArray("villName").getString(0));
		assertEquals("101", answer.getJSONArray("villName").getString(3));
		assertEquals("1", store().sessionUser(answer.getString("sessionId")).get("id"));
	}

	@Test
	public void wrongPasswordGetsFlagMinus4AndNoSession() throws Exception {
		JSONObject answer = call(MyNetRequestConfig.login(context, "13800000001", "654321"));
		assertEquals("-4", answer.getString("flag"));
		assertTrue(store().table("sessions").isEmpty());
	}

	@Test
	public void cosmosMallLoginGetsAPassport() {
		final Result[] got = new Result[1];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", "13800000001");
		params.put("credentials", "userName=13800000001|password=123456");
		params.put("device", "app_android");
		CosmosClient.getClient().execute("scommerce", "SC_SYS_LOGIN", params, new CosmosHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
				got[0] = result;
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
				throw new AssertionError(errorMessage.toString());
			}
		});
		waitFor(() -> got[0] != null);
		Map<String, Object> object = got[0].getObject("scommerce", "SC_SYS_LOGIN");
		assertEquals(1, ((Number) object.get("result")).intValue());
		Map<String, Object> passport = store().find("passports", "id", object.get("cosmosPassportId4session"));
		assertEquals("1", passport.get("userId"));
	}
}
