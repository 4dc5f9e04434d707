package com.rl.ls.fragment.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules that buying rests on, through the app's request factories and parsers against the
 * server replacement: paying from the duobao balance, the unpaid order when it falls short, the
 * quantity bounds, and the draw that reveals a winner when a round is full.
 */
public class DbRulesTest extends DbTestBase {

	private String balance() throws Exception {
		return call(MyNetApiConfig.common, MyNetRequestConfig.checkYue(context, "1")).getJSONObject("resultObj").getString("account");
	}

	private JSONObject buy(String qhId, int num) throws Exception {
		return call(MyNetApiConfig.DB, MyNetRequestConfig.DBplaceOrder(context, qhId, num));
	}

	@Test
	public void theBalancePaysWhenItCoversTheOrderAndTheEntriesTakeNumbers() throws Exception {
		assertEquals("5.00", balance());
		DbOrderBean order = DbOrderBean.parseJson(buy("2", 2).toString());
		assertEquals(1, order.state);
		assertEquals("3.00", balance());
		JSONObject mine = call(MyNetApiConfig.DB, MyNetRequestConfig.DBluckyNums(context, "2")).getJSONObject("resultObj");
		assertEquals("10000007,10000008", mine.getString("luckyNums"));
		assertEquals(8L, ((Number) store().find("dbRounds", "id", "2").get("schedule")).longValue());
	}

	@Test
	public void aShortBalanceLeavesTheOrderUnpaidAndAlipayDoesNotPayIt() throws Exception {
		DbOrderBean order = DbOrderBean.parseJson(buy("3", 6).toString());
		assertEquals(0, order.state);
		assertEquals(6.0, order.payMoney, 0.001);
		assertEquals("5.00", balance());
		assertEquals(3L, ((Number) store().find("dbRounds", "id", "3").get("schedule")).longValue());
		JSONObject zfb = call(MyNetApiConfig.DB, MyNetRequestConfig.DBPayZfb(context, order.id));
		assertEquals("0", zfb.getJSONObject("resultObj").getString("payStatus"));
		assertEquals(0L, ((Number) store().find("dbOrders", "id", order.id).get("state")).longValue());
	}

	@Test
	public void theQuantityStaysBetweenOneAndWhatIsLeftOfAnOpenRound() throws Exception {
		assertEquals("最少选择一件", buy("4", 0).getString("msg"));
		assertEquals("库存不够", buy("4", 2).getString("msg"));
		assertEquals(0, buy("1", 1).getInt("flag"));
		assertEquals("5.00", balance());
		assertEquals(8, store().table("dbOrders").size());
	}

	@Test
	public void aFullRoundRevealsAWinnerAndOpensTheNextRound() throws Exception {
		assertEquals(1, buy("4", 1).getJSONObject("resultObj").getInt("state"));
		Map<String, Object> round = store().find("dbRounds", "id", "4");
		assertEquals(2L, ((Number) round.get("status")).longValue());
		long lucky = Long.parseLong((String) round.get("luckyNum"));
		assertTrue(lucky >= 10000001L && lucky <= 10000005L);
		assertEquals(lucky == 10000005L ? "1" : "21", round.get("winnerId"));
		assertEquals(round.get("winnerId"), store().find("dbSends", "qhId", "4").get("userId"));
		DbGoodsDetailBean shown = DbGoodsDetailBean.parseJson(call(MyNetApiConfig.DB, MyNetRequestConfig.DBGoodsDetail(context, "4")).toString());
		assertEquals(String.valueOf(lucky), shown.qhs.get(0).luckyNum);
		DbGoodsDetailBean next = DbGoodsDetailBean.parseJson(call(MyNetApiConfig.DB, MyNetRequestConfig.DBGoodsDetailNew(context, "3")).toString());
		assertEquals("3002", next.qhs.get(0).issue);
		assertEquals("充电宝", DbNewLuckyBean.parseListJson(call(MyNetApiConfig.DB, MyNetRequestConfig.DBNewLuckyList(context)).toString()).items.get(0).goodsname);
	}
}
