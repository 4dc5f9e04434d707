package com.rl.ls.wy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.ServerTestBase;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CostListBean;
import com.rl.ls.net.data.PaymentBean;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.net.data.WxBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.HttpPostFujian;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the property-services jobs rest on, through the app's request factories and
 * parsers against the server replacement: fees paid from the wallet, the billing services that
 * leave things unpaid, order totals and stock, the repair states and the attachment upload.
 */
public class WyRulesTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Signs the seed's resident in, as the login screen would leave it. */
	@Before
	public void signIn() throws Exception {
		JSONObject login = call(MyNetRequestConfig.login(context, "13800000001", "123456"));
		AccountShare.setSessionId(context, login.getString("sessionId"));
		UserBean user = new UserBean();
		user.id = login.getString("id");
		AccountShare.setUserBean(context, user);
	}

	private String body(NetRequest request) {
		final NetResponse[] got = new NetResponse[1];
		RestNetCallHelper.callNet(context, MyNetApiConfig.common, request, "t", new NetCallBack() {
			@Override
			public void onNetStart(String taskId) {
			}

			@Override
			public void onNetNoStart(String taskId) {
			}

			@Override
			public void onNetEnd(String taskId, int netCode, NetResponse netResponse) {
				assertEquals(1, netCode);
				got[0] = netResponse;
			}
		}, false, false);
		waitFor(() -> got[0] != null);
		return got[0].body.toString();
	}

	private JSONObject call(NetRequest request) throws Exception {
		return new JSONObject(body(request));
	}

	private double balance() throws Exception {
		return call(MyNetRequestConfig.balance(context, "1", "sb")).getJSONObject("resultObj").getDouble("account");
	}

	@Test
	public void aFeePaidFromTheWalletLowersTheBalanceAndIsLogged() throws Exception {
		assertEquals(800.0, balance(), 0.001);
		JSONObject paid = call(MyNetRequestConfig.con(context, "2"));
		assertEquals(1, paid.getInt("flag"));
		assertEquals(200.0, balance(), 0.001);
		assertEquals("1", CostListBean.parseJsonToCOst(body(MyNetRequestConfig.costDetail(context, "2"))).status);
		PaymentBean.CostItem log = PaymentBean.parseListJson(body(MyNetRequestConfig.paymentRecordList(context, "1", "sb"))).itemlist.get(0);
		assertEquals(1, log.dealType);
		assertEquals(600.0, Double.parseDouble(log.dealNum), 0.001);
		// a bill is paid once
		assertEquals(0, call(MyNetRequestConfig.con(context, "2")).getInt("flag"));
		assertEquals(200.0, balance(), 0.001);
	}

	@Test
	public void aShortBalanceIsRefusedAndNothingChanges() throws Exception {
		JSONObject refused = call(MyNetRequestConfig.con(context, "3"));
		assertEquals(0, refused.getInt("flag"));
		assertEquals("账户余额不足，请先充值", refused.getString("msg"));
		assertEquals(800.0, balance(), 0.001);
		assertEquals("-1", store().find("wyBills", "id", "3").get("status"));
	}

	@Test
	public void alipayAndWechatLeaveTheBillAndTheOrderUnpaid() throws Exception {
		JSONObject zfb = call(MyNetRequestConfig.getZfbPayInfo(context, "3"));
		assertEquals("0", zfb.getJSONObject("resultObj").getString("payStatus"));
		JSONObject wx = call(MyNetRequestConfig.getWxPayOrderInfo(context, "1"));
		assertEquals("0", wx.getJSONObject("resultObj").getString("payStatus"));
		assertEquals("-1", store().find("wyBills", "id", "3").get("status"));
		assertEquals(800.0, balance(), 0.001);
		// a recharge order gets its offer's bonus but stays unpaid too
		PaymentBean.DiscountMoney order = PaymentBean.parseDiscountMonyeJson(body(MyNetRequestConfig.discountMoney(context, "600")));
		assertEquals(20.0, Double.parseDouble(order.discountMoney), 0.001);
		assertEquals("0", call(MyNetRequestConfig.getZfbPayInfo(context, order.outTradeNo)).getJSONObject("resultObj").getString("payStatus"));
		assertEquals(800.0, balance(), 0.001);
	}

	@Test
	public void anOrderCostsItsGoodsPlusDeliveryAndTakesStockUntilCancelled() throws Exception {
		JSONObject placed = call(MyNetRequestConfig.OrderSubmit(context, "1,3", "5,2", "1", "1", "", ""));
		assertEquals(1, placed.getInt("flag"));
		// 5 x 2 + 2 x 8 + delivery 3
		assertEquals(29.0, placed.getJSONObject("resultObj").getDouble("payMoney"), 0.001);
		assertEquals(95, ((Number) store().find("wyGoods", "id", "1").get("store")).intValue());
		assertEquals(48, ((Number) store().find("wyGoods", "id", "3").get("store")).intValue());
		String orderId = placed.getJSONObject("resultObj").getString("id");
		assertEquals(1, call(MyNetRequestConfig.OrderCancle(context, orderId)).getInt("flag"));
		assertEquals(100, ((Number) store().find("wyGoods", "id", "1").get("store")).intValue());
		assertEquals(0, call(MyNetRequestConfig.OrderCancle(context, orderId)).getInt("flag"));
	}

	@Test
	public void ordersBelowTheMinimumFromAClosedShopOrSoldOutAreRefused() throws Exception {
		assertEquals("未达到起送价", call(MyNetRequestConfig.OrderSubmit(context, "1", "1", "1", "1", "", "")).getString("msg"));
		assertEquals("商家休息中，暂停接单", call(MyNetRequestConfig.OrderSubmit(context, "1", "20", "2", "1", "", "")).getString("msg"));
		assertEquals(0, call(MyNetRequestConfig.OrderSubmit(context, "4", "2", "1", "1", "", "")).getInt("flag"));
		assertTrue(store().findAll("wyOrders", "cusId", "1").size() == 1);
	}

	@Test
	public void aRepairMovesFromTakenToRepairedToRated() throws Exception {
		// taken (2): no cancel; cancelling answers flag 0 only on success
		assertNotEquals(0, call(MyNetRequestConfig.wxCancel(context, "1", "sb", "1")).getInt("flag"));
		assertEquals(1, call(MyNetRequestConfig.wxConfirm(context, "1")).getInt("flag"));
		assertNotEquals(0, call(MyNetRequestConfig.wxAssess(context, "1", 0, "好", "sb", "1")).getInt("flag"));
		assertEquals(0, call(MyNetRequestConfig.wxAssess(context, "1", 4, "修得很快", "sb", "1")).getInt("flag"));
		WxBean.Item item = WxBean.parseDetailJson(body(MyNetRequestConfig.wxDetail(context, "sb", "1", "1")));
		assertEquals(4, item.state);
		assertEquals("4", item.assessStar);
		// not yet taken (1): cancel works
		assertEquals(0, call(MyNetRequestConfig.wxCancel(context, "2", "sb", "1")).getInt("flag"));
		assertEquals(0, ((Number) store().find("wyRepairs", "id", "2").get("status")).intValue());
	}

	@Test
	public void anUploadedVoiceNoteComesBackWithTheRepair() throws Exception {
		File f = File.createTempFile("upload", ".aac");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {1, 2, 3, 4});
		}
		final String[] got = new String[1];
		HttpPostFujian.getPost(f, new HttpPostFujian.uploadSuccess() {
			@Override
			public void success(String result) {
				got[0] = result;
			}
		}, "wywx:image");
		JSONObject up = new JSONObject(got[0]);
		assertEquals("1", up.getString("flage"));
		String id = up.getJSONArray("id").getString(0);
		Map<String, Object> stored = store().find("wyUploads", "id", id);
		assertEquals(4, ((Number) stored.get("size")).intValue());
		JSONObject added = call(MyNetRequestConfig.wxAdd(context, "sb", "1", "水管漏水", id));
		assertEquals(1, added.getInt("flag"));
		WxBean.Item item = WxBean.parseDetailJson(body(MyNetRequestConfig.wxDetail(context, "sb", "1",
				added.getJSONObject("resultObj").getString("id"))));
		assertEquals(1, item.vedio.size());
		// the voice note's address gives back the uploaded bytes
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(item.vedio.get(0)).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			assertTrue(java.util.Arrays.equals(new byte[] {1, 2, 3, 4}, in.readAllBytes()));
		}
	}
}
