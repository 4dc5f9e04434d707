package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The shop (EC api):
 * goods, categories and group-buys (open/ds/*), and for a signed-in user the cart, orders,
 * payment and refunds (wy/ds/*). Totals, stock and status changes are computed here.
 *
 * Tables (seed.json, shop section): dsKinds, dsGoods (price fields oriPrise / prise / express,
 * istop 3 = current group-buy, -13 = past group-buy, onSale "1"/"0", headPic "1" = home banner),
 * dsGoodsPics, dsSpecs (goodsid, name; id "0" in a goods' only group means "no spec"),
 * dsSpecValues (ggId, goodsid, namevalue, ggkucun = stock), dsCarts, dsOrders, dsOrderDetails,
 * dsRefunds, dsPayments and dsShop (the shop's return address). Delivery addresses are the
 * user's carry addresses of the wy area, table wyAddresses (id, userId, linkMan, linkMobile,
 * province, city, county, detail).
 *
 * Order states: -1 cancelled, 0 unpaid, 1 paid, 2 accepted by the shop, 3 shipped, 4 received,
 * 5 finished. An order line's gstate follows its order, 5 meaning after-sales may be asked; refund
 * states (on the refund and its line): -2 asked, -3 waiting for the return parcel, -4 parcel sent,
 * -9 refunded, -10 withdrawn, -11 refused.
 */
public class ShopApi implements Api {

	static final int CANCELLED = -1, UNPAID = 0, PAID = 1, ACCEPTED = 2, SHIPPED = 3, RECEIVED = 4, FINISHED = 5;
	static final int RF_ASKED = -2, RF_WAIT_PARCEL = -3, RF_PARCEL_SENT = -4, RF_DONE = -9, RF_WITHDRAWN = -10,
			RF_REFUSED = -11;

	private static final String NEED_LOGIN = "登录已失效，请重新登录";

	@Override
	public void register(Routes routes) {
		routes.path("open/ds/headPic", ShopApi::headPic);
		routes.path("open/ds/dsindex", ShopApi::homeList);
		routes.path("open/ds/kinds", ShopApi::kinds);
		routes.path("open/ds/goodslist", ShopApi::goodsList);
		routes.path("open/ds/goods", ShopApi::goods);
		routes.path("wy/ds/shoppingcar/add", ShopApi::cartAdd);
		routes.path("wy/ds/shoppingcar/list", ShopApi::cartList);
		routes.path("wy/ds/shoppingcar/update", ShopApi::cartUpdate);
		routes.path("wy/ds/shoppingcar/del", ShopApi::cartDelete);
		routes.path("wy/ds/order/placeorder", ShopApi::placeOrder);
		routes.path("wy/ds/order/placeorderBycar", ShopApi::placeOrderByCart);
		routes.path("wy/ds/alipay", req -> pay(req, "支付宝"));
		routes.path("wy/ds/wxpay", req -> pay(req, "微信支付"));
		routes.path("wy/ds/order/list", ShopApi::orderList);
		routes.path("wy/ds/order/detail", ShopApi::orderDetail);
		routes.path("wy/ds/order/calorder", ShopApi::orderCancel);
		routes.path("wy/ds/order/delorder", ShopApi::orderDelete);
		routes.path("wy/ds/order/orderFinished", ShopApi::orderFinish);
		routes.path("wy/ds/order/applyForRefund", ShopApi::refundApply);
		routes.path("wy/ds/order/refundcList", ShopApi::refundList);
		routes.path("wy/ds/order/refundDetail", ShopApi::refundDetail);
		routes.path("wy/ds/order/writeRefundNote", ShopApi::refundNote);
		routes.path("wy/ds/order/cancleRefund", ShopApi::refundCancel);
	}

	// ---- goods -------------------------------------------------------------------------------

	/** The home banner: goods on sale marked headPic "1". */
	private static Object headPic(Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : onSale(req.store())) {
			if ("1".equals(str(g.get("headPic")))) {
				list.add(Reply.map("id", g.get("id"), "name", g.get("name"), "dsgoodspic", pics(req, g)));
			}
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalRecords", list.size(), "resultList", list));
		return answer;
	}

	/** The home feed: every goods on sale except past group-buys, one page. */
	private static Object homeList(Request req) {
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : onSale(req.store())) {
			if (!"-13".equals(str(g.get("istop")))) {
				goods.add(g);
			}
		}
		return goodsPage(req, goods);
	}

	private static Object kinds(Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : req.store().table("dsKinds")) {
			list.add(Reply.map("id", k.get("id"), "name", k.get("name")));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", list);
		return answer;
	}

	/** Goods on sale filtered by kindId, by a name that contains "name", or by group-buy istop. */
	private static Object goodsList(Request req) {
		String kindId = req.param("kindId", null);
		String name = req.param("name", null);
		String istop = req.param("dsgoodsshow.istop", null);
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : onSale(req.store())) {
			if (kindId != null && !kindId.equals(str(g.get("kindId")))) {
				continue;
			}
			if (name != null && !(str(g.get("name")).contains(name) || str(g.get("title")).contains(name))) {
				continue;
			}
			if (istop != null && !istop.equals(str(g.get("istop")))) {
				continue;
			}
			goods.add(g);
		}
		return goodsPage(req, goods);
	}

	/**
	 * One page: resultObj.pageNum is the number of pages (the search screen loads more while its
	 * page is below it), totalCount the number of goods.
	 */
	private static Object goodsPage(Request req, List<Map<String, Object>> goods) {
		int pageSize = Math.max(1, req.intParam("pageSize", 10));
		int page = Math.max(1, req.intParam("pageNum", 1));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : slice(goods, page, pageSize)) {
			list.add(goodsItem(req, g));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("pageNum", pages(goods.size(), pageSize), "pageSize", pageSize,
				"totalCount", goods.size(), "resultList", list));
		return answer;
	}

	private static Map<String, Object> goodsItem(Request req, Map<String, Object> g) {
		return Reply.map("id", g.get("id"), "kindId", g.get("kindId"), "name", g.get("name"), "title", g.get("title"),
				"dsgoodspic", pics(req, g), "dsgoodsshow", show(g));
	}

	private static Map<String, Object> show(Map<String, Object> g) {
		return Reply.map("oriPrise", money(cents(g.get("oriPrise"))), "prise", money(cents(g.get("prise"))),
				"express", money(cents(g.get("express"))), "istop", g.get("istop"));
	}

	/** A goods on sale with pictures and spec groups; an unknown or withdrawn goods answers {}. */
	private static Object goods(Request req) {
		Map<String, Object> g = req.store().find("dsGoods", "id", req.param("id"));
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		if (g == null || !"1".equals(str(g.get("onSale")))) {
			answer.put("resultObj", new LinkedHashMap<String, Object>());
			return answer;
		}
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> spec : req.store().findAll("dsSpecs", "goodsid", g.get("id"))) {
			List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : req.store().findAll("dsSpecValues", "goodsid", g.get("id"))) {
				if (str(v.get("ggId")).equals(str(spec.get("id")))) {
					values.add(Reply.map("id", v.get("id"), "namevalue", v.get("namevalue"), "ggkucun",
							str(v.get("ggkucun"))));
				}
			}
			groups.add(Reply.map("id", spec.get("id"), "name", spec.get("name"), "valuelist", values));
		}
		Map<String, Object> obj = goodsItem(req, g);
		obj.put("detail", g.get("detail"));
		obj.put("description", g.get("description"));
		obj.put("dsgoodsGg", groups);
		answer.put("resultObj", obj);
		return answer;
	}

	// ---- cart --------------------------------------------------------------------------------

	private static Object cartAdd(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> g = store.find("dsGoods", "id", req.param("goodsid"));
		if (g == null || !"1".equals(str(g.get("onSale")))) {
			return Reply.flag(0, "此商品已下架");
		}
		Map<String, Object> value = specValue(store, g, req.param("ggvalueid"));
		if (value == null) {
			return Reply.flag(0, "请选择商品规格");
		}
		int numb = req.intParam("numb", 0);
		if (numb < 1) {
			return Reply.flag(0, "最少选择一件");
		}
		Map<String, Object> row = null;
		for (Map<String, Object> c : store.findAll("dsCarts", "userId", user.get("id"))) {
			if (str(c.get("goodsid")).equals(str(g.get("id"))) && str(c.get("ggvalueid")).equals(str(value.get("id")))) {
				row = c;
			}
		}
		int inCart = row == null ? 0 : toInt(row.get("numb"));
		if (inCart + numb > stock(value)) {
			return Reply.flag(0, "库存不足");
		}
		if (row == null) {
			row = Reply.map("userId", user.get("id"), "goodsid", g.get("id"), "numb", numb, "ggparame",
					specText(store, value), "ggvalueid", value.get("id"));
			store.insert("dsCarts", row);
		} else {
			row.put("numb", inCart + numb);
		}
		return Reply.flag(1, "加入购物车成功");
	}

	private static Object cartList(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.findAll("dsCarts", "userId", user.get("id"))) {
			Map<String, Object> g = store.find("dsGoods", "id", c.get("goodsid"));
			if (g == null) {
				continue;
			}
			List<Map<String, Object>> pics = pics(req, g);
			list.add(Reply.map("id", c.get("id"), "goodsid", g.get("id"), "numb", toInt(c.get("numb")), "name",
					g.get("name"), "title", g.get("title"), "prise", money(cents(g.get("prise"))), "ggparame",
					str(c.get("ggparame")), "ggvalueid", c.get("ggvalueid"), "pUrl",
					pics.isEmpty() ? "" : pics.get(0).get("gUrl"), "state", str(g.get("onSale")), "express",
					money(cents(g.get("express")))));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", list);
		return answer;
	}

	/** Changes the quantity (1 up to the stock) and, when ggvalueid is sent, the spec. */
	private static Object cartUpdate(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> row = own(store.find("dsCarts", "id", req.param("id")), user);
		if (row == null) {
			return Reply.flag(0, "购物车中没有该商品");
		}
		Map<String, Object> g = store.find("dsGoods", "id", row.get("goodsid"));
		String valueId = req.param("ggvalueid", null);
		Map<String, Object> value = specValue(store, g, valueId != null ? valueId : str(row.get("ggvalueid")));
		if (value == null) {
			return Reply.flag(0, "请选择商品规格");
		}
		int numb = req.intParam("numb", 0);
		if (numb < 1) {
			return Reply.flag(0, "最少数量为1件");
		}
		if (numb > stock(value)) {
			return Reply.flag(0, "库存不足");
		}
		row.put("numb", numb);
		row.put("ggvalueid", value.get("id"));
		row.put("ggparame", specText(store, value));
		return Reply.flag(1, "修改成功");
	}

	private static Object cartDelete(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		List<String> ids = split(req.param("ids", ""));
		int removed = 0;
		for (Iterator<Map<String, Object>> it = req.store().table("dsCarts").iterator(); it.hasNext();) {
			Map<String, Object> c = it.next();
			if (ids.contains(str(c.get("id"))) && str(c.get("userId")).equals(str(user.get("id")))) {
				it.remove();
				removed++;
			}
		}
		return removed == 0 ? Reply.flag(0, "购物车中没有该商品") : Reply.flag(1, "删除成功");
	}

	// ---- placing orders ----------------------------------------------------------------------

	/** Buy now: one goods, its quantity and spec. msg carries the new order's id. */
	private static Object placeOrder(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> address = address(store, user, req.param("addressid"));
		if (address == null) {
			return Reply.flag(0, "请选择收货地址");
		}
		Map<String, Object> g = store.find("dsGoods", "id", req.param("goodsid"));
		if (g == null || !"1".equals(str(g.get("onSale")))) {
			return Reply.flag(0, "此商品已下架");
		}
		Map<String, Object> value = specValue(store, g, req.param("ggvalueid"));
		if (value == null) {
			return Reply.flag(0, "请选择商品规格");
		}
		int numb = req.intParam("numb", 0);
		if (numb < 1) {
			return Reply.flag(0, "最少选择一件");
		}
		if (numb > stock(value)) {
			return Reply.flag(0, "库存不足");
		}
		List<Object[]> lines = new ArrayList<Object[]>();
		lines.add(new Object[] { g, value, numb });
		return Reply.flag(1, str(createOrder(store, user, address, lines, req.param("remark", "")).get("id")));
	}

	/** Orders the listed cart rows of the user and takes them out of the cart. */
	private static Object placeOrderByCart(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> address = address(store, user, req.param("addressid"));
		if (address == null) {
			return Reply.flag(0, "请选择收货地址");
		}
		List<String> ids = split(req.param("ids", ""));
		if (ids.isEmpty()) {
			return Reply.flag(0, "订单商品不能为空");
		}
		List<Object[]> lines = new ArrayList<Object[]>();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Integer> wanted = new LinkedHashMap<String, Integer>();
		for (String id : ids) {
			Map<String, Object> row = own(store.find("dsCarts", "id", id), user);
			if (row == null) {
				return Reply.flag(0, "购物车中没有该商品");
			}
			Map<String, Object> g = store.find("dsGoods", "id", row.get("goodsid"));
			if (g == null || !"1".equals(str(g.get("onSale")))) {
				return Reply.flag(0, "商品" + (g == null ? "" : str(g.get("name"))) + "已下架");
			}
			Map<String, Object> value = specValue(store, g, str(row.get("ggvalueid")));
			if (value == null) {
				return Reply.flag(0, "请选择商品规格");
			}
			int numb = toInt(row.get("numb"));
			String key = str(value.get("id"));
			int total = (wanted.containsKey(key) ? wanted.get(key) : 0) + numb;
			wanted.put(key, total);
			if (numb < 1 || total > stock(value)) {
				return Reply.flag(0, str(g.get("name")) + "库存不足");
			}
			lines.add(new Object[] { g, value, numb });
			rows.add(row);
		}
		Map<String, Object> order = createOrder(store, user, address, lines, req.param("remark", ""));
		store.table("dsCarts").removeAll(rows);
		return Reply.flag(1, str(order.get("id")));
	}

	/**
	 * Creates an unpaid order and takes its quantities out of stock. The total is the sum of price
	 * times quantity plus one delivery fee, the largest of the lines' fees.
	 */
	private static Map<String, Object> createOrder(Store store, Map<String, Object> user, Map<String, Object> address,
			List<Object[]> lines, String remark) {
		long goodsCents = 0;
		long sendCents = 0;
		for (Object[] line : lines) {
			Map<?, ?> g = (Map<?, ?>) line[0];
			goodsCents += cents(g.get("prise")) * (Integer) line[2];
			sendCents = Math.max(sendCents, cents(g.get("express")));
		}
		long now = System.currentTimeMillis();
		String firstName = str(((Map<?, ?>) lines.get(0)[0]).get("name"));
		Map<String, Object> order = Reply.map("userId", user.get("id"),
				"orderName", lines.size() > 1 ? firstName + "等" + lines.size() + "件商品" : firstName,
				"createTime", String.valueOf(now), "payTime", null, "payTypeName", null, "cusRemark", remark,
				"payMoney", money(goodsCents + sendCents), "finalPayMoney", money(goodsCents + sendCents),
				"sendRates", money(sendCents), "state", UNPAID, "deleted", false,
				"address", Reply.map("linkMan", address.get("linkMan"), "linkMobile", address.get("linkMobile"),
						"province", address.get("province"), "city", address.get("city"), "county",
						address.get("county"), "detail", address.get("detail")));
		store.insert("dsOrders", order);
		order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
				+ String.format("%04d", Long.parseLong(str(order.get("id"))) % 10000));
		for (Object[] line : lines) {
			Map<?, ?> g = (Map<?, ?>) line[0];
			@SuppressWarnings("unchecked")
			Map<String, Object> value = (Map<String, Object>) line[1];
			int numb = (Integer) line[2];
			value.put("ggkucun", stock(value) - numb);
			List<Map<String, Object>> pics = store.findAll("dsGoodsPics", "goodsid", g.get("id"));
			store.insert("dsOrderDetails", Reply.map("orderId", order.get("id"), "goodsId", g.get("id"), "goodsName",
					g.get("name"), "ggvalueid", value.get("id"), "ggvalue", specText(store, value), "fUrl",
					pics.isEmpty() ? "" : pics.get(0).get("gUrl"), "price", money(cents(g.get("prise"))), "num", numb,
					"gstate", UNPAID, "kuaidiCom", "", "kuaidiNum", "", "sendTime", null, "receiveTime", null,
					"endTime", null));
		}
		return order;
	}

	// ---- payment -----------------------------------------------------------------------------

	/**
	 * Alipay and WeChat pay are billing services: their stand-in records the payment request and
	 * answers it unpaid (payStatus "0"), so the order stays unpaid.
	 */
	private static Object pay(Request req, String payType) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Map<String, Object> order = order(req.store(), user, req.param("id"));
		if (order == null) {
			return Reply.flag(0, "订单不存在");
		}
		if (toInt(order.get("state")) != UNPAID) {
			return Reply.flag(0, "该订单无需付款");
		}
		Map<String, Object> payment = req.store().insert("dsPayments", Reply.map("orderId", order.get("id"),
				"payType", payType, "payMoney", order.get("finalPayMoney"), "payStatus", "0"));
		Map<String, Object> answer = Reply.flag(1, "支付未完成");
		answer.put("resultObj", Reply.map("id", payment.get("id"), "orderId", order.get("id"), "payMoney",
				order.get("finalPayMoney"), "payType", payType, "payStatus", "0"));
		return answer;
	}

	// ---- orders ------------------------------------------------------------------------------

	/** state 101 unpaid, 102 paid and under way (1 to 4), 103 finished; none lists every order. */
	private static Object orderList(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		String filter = req.param("state", null);
		List<Integer> states = null;
		if ("101".equals(filter)) {
			states = Arrays.asList(UNPAID);
		} else if ("102".equals(filter)) {
			states = Arrays.asList(PAID, ACCEPTED, SHIPPED, RECEIVED);
		} else if ("103".equals(filter)) {
			states = Arrays.asList(FINISHED);
		}
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : userOrders(req.store(), user)) {
			if (states == null || states.contains(toInt(o.get("state")))) {
				orders.add(o);
			}
		}
		int pageSize = Math.max(1, req.intParam("pageSize", 10));
		int page = Math.max(1, req.intParam("pageNum", 1));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : slice(orders, page, pageSize)) {
			List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : req.store().findAll("dsOrderDetails", "orderId", o.get("id"))) {
				details.add(Reply.map("id", d.get("id"), "orderId", d.get("orderId"), "goodsId", d.get("goodsId"),
						"goodsName", d.get("goodsName"), "price", d.get("price"), "num", d.get("num"), "ggvalueid",
						d.get("ggvalueid"), "ggvalue", d.get("ggvalue"), "fUrl", url(req, d.get("fUrl")), "gstate",
						d.get("gstate")));
			}
			list.add(Reply.map("id", o.get("id"), "orderNo", o.get("orderNo"), "orderName", o.get("orderName"),
					"createTime", o.get("createTime"), "payTime", o.get("payTime"), "payMoney", o.get("payMoney"),
					"sendRates", o.get("sendRates"), "state", o.get("state"), "details", details));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("pageNum", pages(orders.size(), pageSize), "pageSize", pageSize,
				"totalCount", orders.size(), "resultList", list));
		return answer;
	}

	private static Object orderDetail(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Map<String, Object> o = order(req.store(), user, req.param("id"));
		if (o == null) {
			return Reply.flag(0, "订单不存在");
		}
		List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : req.store().findAll("dsOrderDetails", "orderId", o.get("id"))) {
			details.add(Reply.map("id", d.get("id"), "goodsId", d.get("goodsId"), "goodsName", d.get("goodsName"),
					"fUrl", url(req, d.get("fUrl")), "ggvalueid", d.get("ggvalueid"), "ggvalue", d.get("ggvalue"),
					"price", d.get("price"), "num", d.get("num"), "gstate", d.get("gstate"), "kuaidiCom",
					str(d.get("kuaidiCom")), "kuaidiNum", str(d.get("kuaidiNum"))));
		}
		Map<String, Object> obj = Reply.map("id", o.get("id"), "orderNo", o.get("orderNo"), "orderName",
				o.get("orderName"), "createTime", o.get("createTime"), "payTime", o.get("payTime"), "payTypeName",
				o.get("payTypeName"), "cusRemark", str(o.get("cusRemark")), "payMoney", o.get("payMoney"),
				"finalPayMoney", o.get("finalPayMoney"), "sendRates", o.get("sendRates"), "state", o.get("state"),
				"address", o.get("address"), "details", details);
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Collections.singletonList(obj));
		return answer;
	}

	/** An unpaid or paid order not yet accepted may be cancelled; its quantities go back to stock. */
	private static Object orderCancel(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> o = order(store, user, req.param("id"));
		if (o == null) {
			return Reply.flag(0, "订单不存在");
		}
		int state = toInt(o.get("state"));
		if (state != UNPAID && state != PAID) {
			return Reply.flag(0, "商家已接单，订单不能取消");
		}
		o.put("state", CANCELLED);
		for (Map<String, Object> d : store.findAll("dsOrderDetails", "orderId", o.get("id"))) {
			d.put("gstate", CANCELLED);
			Map<String, Object> value = store.find("dsSpecValues", "id", d.get("ggvalueid"));
			if (value != null) {
				value.put("ggkucun", stock(value) + toInt(d.get("num")));
			}
		}
		return Reply.flag(1, "取消成功");
	}

	/** Only a cancelled order may be deleted; it leaves the user's lists. */
	private static Object orderDelete(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Map<String, Object> o = order(req.store(), user, req.param("id"));
		if (o == null) {
			return Reply.flag(0, "订单不存在");
		}
		if (toInt(o.get("state")) != CANCELLED) {
			return Reply.flag(0, "只能删除已取消的订单");
		}
		o.put("deleted", true);
		return Reply.flag(1, "删除成功");
	}

	/** Confirming receipt of a shipped order finishes it; its lines may then ask for after-sales. */
	private static Object orderFinish(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> o = order(store, user, req.param("id"));
		if (o == null) {
			return Reply.flag(0, "订单不存在");
		}
		int state = toInt(o.get("state"));
		if (state != SHIPPED && state != RECEIVED) {
			return Reply.flag(0, "商家尚未发货");
		}
		o.put("state", FINISHED);
		String now = String.valueOf(System.currentTimeMillis());
		for (Map<String, Object> d : store.findAll("dsOrderDetails", "orderId", o.get("id"))) {
			int g = toInt(d.get("gstate"));
			if (g == SHIPPED || g == RECEIVED) {
				d.put("gstate", FINISHED);
				d.put("receiveTime", now);
				d.put("endTime", now);
			}
		}
		return Reply.flag(1, "签收成功");
	}

	// ---- refunds -----------------------------------------------------------------------------

	/**
	 * A line of a finished order asks for a refund: a reason of at least 5 characters and an amount
	 * above 0 and at most the line's price times quantity.
	 */
	private static Object refundApply(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Store store = req.store();
		Map<String, Object> d = store.find("dsOrderDetails", "id", req.param("detailid"));
		Map<String, Object> o = d == null ? null : order(store, user, str(d.get("orderId")));
		if (o == null || (req.param("orderid", null) != null && !req.param("orderid").equals(str(o.get("id"))))) {
			return Reply.flag(0, "订单不存在");
		}
		if (toInt(d.get("gstate")) != FINISHED) {
			return Reply.flag(0, "该商品不能申请售后");
		}
		String reason = req.param("reason", "").trim();
		if (reason.length() < 5) {
			return Reply.flag(0, "退款原因描述最少5个字");
		}
		long amount;
		try {
			amount = cents(req.param("refundMondy", ""));
		} catch (NumberFormatException e) {
			return Reply.flag(0, "退款金额有误");
		}
		long line = cents(d.get("price")) * toInt(d.get("num"));
		if (amount <= 0 || amount > line) {
			return Reply.flag(0, "退款金额有误");
		}
		Map<String, Object> shop = shop(store);
		store.insert("dsRefunds", Reply.map("detailId", d.get("id"), "orderId", o.get("id"), "userId", user.get("id"),
				"refundMondy", money(amount), "reason", reason, "remark", req.param("remark", ""), "state", RF_ASKED,
				"createTime", String.valueOf(System.currentTimeMillis()), "dealTime", "", "kuaidiCom", "", "kuaidiNum",
				"", "refundType", shop.get("refundType"), "refundAddress", shop.get("refundAddress"), "linkType",
				shop.get("linkType")));
		d.put("gstate", RF_ASKED);
		return Reply.flag(1, "提交成功，等待商家处理");
	}

	/** The user's order lines that have a refund, newest order first. */
	private static Object refundList(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : userOrders(req.store(), user)) {
			for (Map<String, Object> d : req.store().findAll("dsOrderDetails", "orderId", o.get("id"))) {
				if (refund(req.store(), str(d.get("id"))) != null) {
					lines.add(d);
				}
			}
		}
		int pageSize = Math.max(1, req.intParam("pageSize", 10));
		int page = Math.max(1, req.intParam("pageNum", 1));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : slice(lines, page, pageSize)) {
			list.add(Reply.map("id", d.get("id"), "orderId", d.get("orderId"), "goodsId", d.get("goodsId"), "goodsName",
					d.get("goodsName"), "price", d.get("price"), "num", d.get("num"), "gstate", d.get("gstate"),
					"ggvalueid", d.get("ggvalueid"), "ggvalue", d.get("ggvalue"), "fUrl", url(req, d.get("fUrl")),
					"sendTime", d.get("sendTime"), "receiveTime", d.get("receiveTime"), "endTime", d.get("endTime"),
					"kuaidiCom", str(d.get("kuaidiCom")), "kuaidiNum", str(d.get("kuaidiNum"))));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("pageNum", pages(lines.size(), pageSize), "pageSize", pageSize,
				"totalCount", lines.size(), "resultList", list));
		return answer;
	}

	/** The latest refund of an order line of the user. */
	private static Object refundDetail(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Map<String, Object> r = refund(req.store(), req.param("detailid", ""));
		if (r == null || !str(r.get("userId")).equals(str(user.get("id")))) {
			return Reply.flag(0, "未找到退款信息");
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("id", r.get("id"), "detailId", r.get("detailId"), "refundMondy",
				str(r.get("refundMondy")), "refundAddress", r.get("refundAddress"), "linkType", r.get("linkType"),
				"reason", r.get("reason"), "remark", str(r.get("remark")), "state", r.get("state"), "createTime",
				r.get("createTime"), "dealTime", str(r.get("dealTime")), "kuaidiCom", str(r.get("kuaidiCom")),
				"kuaidiNum", str(r.get("kuaidiNum")), "refundType", str(r.get("refundType"))));
		return answer;
	}

	/** The user sends the return parcel of a refund that waits for it. */
	private static Object refundNote(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Map<String, Object> r = ownRefund(req, user);
		if (r == null) {
			return Reply.flag(0, "未找到退款信息");
		}
		if (toInt(r.get("state")) != RF_WAIT_PARCEL) {
			return Reply.flag(0, "当前不需要填写退货单");
		}
		String com = req.param("kuaidiCom", "").trim();
		String num = req.param("kuaidiNum", "").trim();
		if (com.isEmpty() || num.isEmpty()) {
			return Reply.flag(0, "请填写快递公司和快递单号");
		}
		r.put("kuaidiCom", com);
		r.put("kuaidiNum", num);
		setRefundState(req.store(), r, RF_PARCEL_SENT);
		return Reply.flag(1, "提交成功");
	}

	/** The user withdraws a refund that the shop has not finished. */
	private static Object refundCancel(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, NEED_LOGIN);
		}
		Map<String, Object> r = ownRefund(req, user);
		if (r == null) {
			return Reply.flag(0, "未找到退款信息");
		}
		int state = toInt(r.get("state"));
		if (state != RF_ASKED && state != RF_WAIT_PARCEL && state != RF_PARCEL_SENT) {
			return Reply.flag(0, "该退款已处理完毕");
		}
		setRefundState(req.store(), r, RF_WITHDRAWN);
		return Reply.flag(1, "取消成功");
	}

	private static void setRefundState(Store store, Map<String, Object> r, int state) {
		r.put("state", state);
		Map<String, Object> d = store.find("dsOrderDetails", "id", r.get("detailId"));
		if (d != null) {
			d.put("gstate", state);
		}
	}

	private static Map<String, Object> ownRefund(Request req, Map<String, Object> user) {
		Map<String, Object> r = req.store().find("dsRefunds", "id", req.param("id"));
		return r != null && str(r.get("userId")).equals(str(user.get("id"))) ? r : null;
	}

	/** The latest refund of the order line, or null. */
	private static Map<String, Object> refund(Store store, String detailId) {
		List<Map<String, Object>> all = store.findAll("dsRefunds", "detailId", detailId);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private static Map<String, Object> shop(Store store) {
		List<Map<String, Object>> rows = store.table("dsShop");
		return rows.isEmpty() ? new LinkedHashMap<String, Object>() : rows.get(0);
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static List<Map<String, Object>> onSale(Store store) {
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : store.table("dsGoods")) {
			if ("1".equals(str(g.get("onSale")))) {
				goods.add(g);
			}
		}
		return goods;
	}

	/** The goods' pictures with full addresses on this server. */
	private static List<Map<String, Object>> pics(Request req, Map<String, Object> g) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : req.store().findAll("dsGoodsPics", "goodsid", g.get("id"))) {
			list.add(Reply.map("id", p.get("id"), "goodsid", p.get("goodsid"), "gUrl", url(req, p.get("gUrl"))));
		}
		return list;
	}

	/** A stored path that starts with "/" is answered as an address on this server. */
	private static String url(Request req, Object path) {
		String p = str(path);
		return p.startsWith("/") ? req.base() + p : p;
	}

	/** The spec value with this id of the goods; a goods whose only value has no name needs none. */
	private static Map<String, Object> specValue(Store store, Map<String, Object> g, String valueId) {
		if (g == null) {
			return null;
		}
		List<Map<String, Object>> values = store.findAll("dsSpecValues", "goodsid", g.get("id"));
		for (Map<String, Object> v : values) {
			if (str(v.get("id")).equals(valueId)) {
				return v;
			}
		}
		return null;
	}

	/** "group:value" of a spec value, or "" for the value of a goods without specs. */
	private static String specText(Store store, Map<String, Object> value) {
		if (value.get("namevalue") == null) {
			return "";
		}
		Map<String, Object> spec = store.find("dsSpecs", "id", value.get("ggId"));
		String group = spec == null ? "" : str(spec.get("name"));
		return group.isEmpty() ? str(value.get("namevalue")) : group + ":" + value.get("namevalue");
	}

	private static int stock(Map<String, Object> value) {
		return toInt(value.get("ggkucun"));
	}

	private static Map<String, Object> address(Store store, Map<String, Object> user, String id) {
		return own(store.find("wyAddresses", "id", id), user);
	}

	private static Map<String, Object> own(Map<String, Object> row, Map<String, Object> user) {
		return row != null && str(row.get("userId")).equals(str(user.get("id"))) ? row : null;
	}

	/** A live (not deleted) order of the user. */
	private static Map<String, Object> order(Store store, Map<String, Object> user, String id) {
		Map<String, Object> o = own(store.find("dsOrders", "id", id), user);
		return o == null || Boolean.TRUE.equals(o.get("deleted")) ? null : o;
	}

	/** The user's live orders, newest first. */
	private static List<Map<String, Object>> userOrders(Store store, Map<String, Object> user) {
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : store.findAll("dsOrders", "userId", user.get("id"))) {
			if (!Boolean.TRUE.equals(o.get("deleted"))) {
				orders.add(0, o);
			}
		}
		return orders;
	}

	private static <T> List<T> slice(List<T> all, int page, int pageSize) {
		int from = Math.min(all.size(), (page - 1) * pageSize);
		return all.subList(from, Math.min(all.size(), from + pageSize));
	}

	private static int pages(int count, int pageSize) {
		return (count + pageSize - 1) / pageSize;
	}

	private static List<String> split(String ids) {
		List<String> list = new ArrayList<String>();
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				list.add(id.trim());
			}
		}
		return list;
	}

	/** An amount in cents, from a stored number or text such as "29.9". */
	static long cents(Object amount) {
		if (amount == null || str(amount).isEmpty()) {
			return 0;
		}
		return new BigDecimal(str(amount).trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/** Cents as a JSON number of yuan, e.g. 3750 as 37.5. */
	static Double money(long cents) {
		return cents / 100.0;
	}

	private static int toInt(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return Integer.parseInt(str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}
}
