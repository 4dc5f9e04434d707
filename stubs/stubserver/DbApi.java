package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The one-yuan shop
 * (duobao): goods with rounds (dbGoods, dbRounds), buying entries (dbOrders, dbEntries) that take
 * numbers 10000001.. of a round, the draw ten minutes after a round is full, the duobao balance (dbAccounts)
 * and its recharges, red packets, prize delivery (dbSends), shares (dbShares), kinds, questions
 * and banners (type 7 of wy/property/image, which WyApi hands here). Rows live in the db* tables.
 */
public class DbApi implements Api {

	/** A round's numbers start here (the first number of a round of n is FIRST, the last FIRST + n - 1). */
	static final long FIRST = 10000001L;

	/** A full round is revealed this long after it filled (the app counts it down). */
	static final long REVEAL_AFTER = 10 * 60 * 1000L;

	@Override
	public void register(Routes r) {
		on(r, "open/db/goodsList", DbApi::goodsList);
		on(r, "open/db/newlucky", DbApi::newLucky);
		on(r, "open/db/kinds", DbApi::kinds);
		on(r, "open/db/questions", DbApi::questions);
		on(r, "open/db/goodsUpcoming", DbApi::upcoming);
		on(r, "open/db/goodsDetail", DbApi::goodsDetail);
		on(r, "open/db/cyRecord", DbApi::entries);
		on(r, "open/db/calDetail", DbApi::calculation);
		on(r, "open/db/oldRecord", DbApi::pastRounds);
		on(r, "open/db/userRecord", DbApi::userRecord);
		on(r, "open/db/sdlist", DbApi::shares);
		on(r, "wy/db/order/luckyNums", DbApi::myNumbers);
		on(r, "wy/db/order/placeorder", DbApi::placeOrder);
		on(r, "wy/db/order/list", DbApi::orders);
		on(r, "wy/db/order/payRecord", DbApi::recharges);
		// Both payment routes only report the order as still unpaid, so an order the duobao
		// balance does not cover stays in state 0 and never takes numbers. A real Alipay or WeChat
		// payment would be reported as paid once the user pays.
		on(r, "wy/db/alipay", DbApi::billingUnpaid);
		on(r, "wy/db/wxpay", DbApi::billingUnpaid);
		on(r, "wy/db/user/coupon", DbApi::coupons);
		on(r, "wy/db/user/shaidan", DbApi::share);
		on(r, "wy/db/user/getLuckSend", DbApi::sends);
		on(r, "wy/db/user/addDbSendAddress", DbApi::sendAddress);
		on(r, "wy/db/user/receiving", DbApi::receiving);
		on(r, "wy/getAccount", DbApi::balance);
	}

	/** Every call first reveals the rounds whose countdown has run out. */
	private static void on(Routes r, String name, Handler h) {
		r.path(name, req -> {
			settle(req.store(), System.currentTimeMillis());
			return h.handle(req);
		});
	}

	private static final Map<String, Object> EXPIRED = Reply.flag(-1, "登录已失效，请重新登录");

	// ------------------------------------------------------------------ helpers

	private static String text(Map<String, Object> row, String f) {
		Object v = row == null ? null : row.get(f);
		return v == null ? "" : String.valueOf(v);
	}

	private static long num(Map<String, Object> row, String f) {
		try {
			return new BigDecimal(text(row, f).trim()).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String url(Request req, String u) {
		return u.startsWith("/") ? req.base() + u : u;
	}

	/** {"flag":1,"resultObj":{"totalCount":n,"totalRecords":n,"resultList":page}} of pageNum/pageSize. */
	private static Map<String, Object> page(Request req, List<Map<String, Object>> rows) {
		int size = Math.max(1, req.intParam("pageSize", 10));
		int from = Math.min(rows.size(), (Math.max(1, req.intParam("pageNum", 1)) - 1) * size);
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalCount", rows.size(), "totalRecords", rows.size(), "resultList",
				new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)))));
		return answer;
	}

	private static Map<String, Object> array(List<?> rows) {
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", rows);
		return answer;
	}

	private static Map<String, Object> user(Request req) {
		return req.sessionUser();
	}

	private static Map<String, Object> goods(Store s, Object id) {
		return s.find("dbGoods", "id", id);
	}

	/** The open round (status 0) of a goods, or null. */
	private static Map<String, Object> openRound(Store s, Object goodsId) {
		for (Map<String, Object> q : s.findAll("dbRounds", "goodsId", goodsId)) {
			if (num(q, "status") == 0) {
				return q;
			}
		}
		return null;
	}

	private static String nickname(Store s, Object userId) {
		Map<String, Object> u = s.find("users", "id", userId);
		return u == null ? "" : text(u, "name");
	}

	private static List<Map<String, Object>> pics(Request req, Map<String, Object> g) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		int k = 1;
		for (String u : text(g, "pics").split(",")) {
			if (!u.trim().isEmpty()) {
				out.add(Reply.map("id", String.valueOf(k++), "gUrl", url(req, u.trim())));
			}
		}
		return out;
	}

	private static String firstPic(Request req, Map<String, Object> g) {
		List<Map<String, Object>> p = pics(req, g);
		return p.isEmpty() ? "" : text(p.get(0), "gUrl");
	}

	/** How many numbers the user holds in the round. */
	private static long countOf(Store s, Object qhId, Object userId) {
		long n = 0;
		for (Map<String, Object> e : s.findAll("dbEntries", "qhId", qhId)) {
			if (text(e, "userId").equals(String.valueOf(userId))) {
				n += num(e, "num");
			}
		}
		return n;
	}

	/** A round as the detail and past-round lists read it, with its winner once revealed. */
	private static Map<String, Object> round(Store s, Map<String, Object> q) {
		Map<String, Object> w = s.find("users", "id", q.get("winnerId"));
		Map<String, Object> last = null;
		for (Map<String, Object> e : s.findAll("dbEntries", "qhId", q.get("id"))) {
			if (w != null && text(e, "userId").equals(text(w, "id"))) {
				last = e;
			}
		}
		return Reply.map("id", text(q, "id"), "goodsId", text(q, "goodsId"), "issue", text(q, "issue"),
				"schedule", num(q, "schedule"), "numb", num(q, "numb"), "createTime", text(q, "createTime"),
				"endTime", text(q, "endTime"), "finishTime", text(q, "finishTime"), "status", num(q, "status"),
				"sscQh", text(q, "sscQh"), "sscNum", text(q, "sscNum"), "numbA", text(q, "numbA"),
				"luckyNum", text(q, "luckyNum"), "buyNum", w == null ? "" : String.valueOf(countOf(s, q.get("id"), w.get("id"))),
				"nickname", w == null ? "" : text(w, "name"), "url", text(w, "url"), "userid", text(w, "id"),
				"ip", text(last, "ip"), "ipCity", text(last, "ipCity"));
	}

	/** A goods with its pictures and the given rounds, as the goods list and detail read it. */
	private static Map<String, Object> goodsOut(Request req, Map<String, Object> g, List<Map<String, Object>> qh) {
		return Reply.map("id", text(g, "id"), "name", text(g, "name"), "title", text(g, "title"),
				"unitPrise", num(g, "unitPrise"), "status", num(g, "status"), "detail", text(g, "detail"),
				"pics", pics(req, g), "qh", qh);
	}

	// ------------------------------------------------------------------ goods

	/**
	 * Goods on sale with their open round, 10 a page: by name (search), by kind, or sorted by
	 * findId: 1 popularity (entries sold), 2 newest round, 3 progress, 4 fewest entries needed.
	 */
	private static Object goodsList(Request req) {
		final Store s = req.store();
		String name = req.param("name", null);
		String kind = req.param("kindId", null);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : s.table("dbGoods")) {
			Map<String, Object> q = openRound(s, g.get("id"));
			if (num(g, "status") != 1 || q == null || (name != null && !text(g, "name").contains(name))
					|| (kind != null && !kind.equals(text(g, "kindId")))) {
				continue;
			}
			found.add(g);
			open.add(q);
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		final int findId = req.intParam("findId", 1);
		final List<Map<String, Object>> goods = found;
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				Map<String, Object> qa = open.get(a), qb = open.get(b);
				switch (findId) {
				case 2:
					return Long.compare(num(qb, "createTime"), num(qa, "createTime"));
				case 3:
					return Double.compare((double) num(qb, "schedule") / Math.max(1, num(qb, "numb")),
							(double) num(qa, "schedule") / Math.max(1, num(qa, "numb")));
				case 4:
					return Long.compare(num(qa, "numb"), num(qb, "numb"));
				default:
					return Long.compare(sold(s, goods.get(b)), sold(s, goods.get(a)));
				}
			}
		});
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i : order) {
			Map<String, Object> q = open.get(i);
			List<Map<String, Object>> qh = new ArrayList<Map<String, Object>>();
			qh.add(Reply.map("id", text(q, "id"), "issue", text(q, "issue"), "schedule", num(q, "schedule"),
					"numb", num(q, "numb"), "createTime", text(q, "createTime"), "endTime", text(q, "endTime"),
					"status", num(q, "status")));
			rows.add(goodsOut(req, found.get(i), qh));
		}
		return page(req, rows);
	}

	/** Entries sold over every round of the goods. */
	private static long sold(Store s, Map<String, Object> g) {
		long n = 0;
		for (Map<String, Object> q : s.findAll("dbRounds", "goodsId", g.get("id"))) {
			n += num(q, "schedule");
		}
		return n;
	}

	/** Rounds revealed (status 2), latest first. */
	private static List<Map<String, Object>> revealed(Store s, boolean revealing) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : s.table("dbRounds")) {
			long st = num(q, "status");
			if (st == 2 || (revealing && st == 1)) {
				rows.add(q);
			}
		}
		Collections.sort(rows, (a, b) -> Long.compare(num(b, "endTime"), num(a, "endTime")));
		return rows;
	}

	/** The latest ten winners: resultObj is the array. */
	private static Object newLucky(Request req) {
		Store s = req.store();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : revealed(s, false)) {
			if (out.size() < 10) {
				out.add(Reply.map("qhId", text(q, "id"), "status", num(q, "status"), "nickName", nickname(s, q.get("winnerId")),
						"goodsname", text(goods(s, q.get("goodsId")), "name"), "luckyNum", text(q, "luckyNum")));
			}
		}
		return array(out);
	}

	private static Object kinds(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : req.store().table("dbKinds")) {
			out.add(Reply.map("id", text(k, "id"), "name", text(k, "name"), "status", text(k, "status"), "picUrl", url(req, text(k, "picUrl"))));
		}
		return array(out);
	}

	private static Object questions(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : req.store().table("dbQuestions")) {
			out.add(Reply.map("id", text(k, "id"), "question", text(k, "question"), "answer", text(k, "answer")));
		}
		return array(out);
	}

	/** Rounds being revealed and revealed (status 3 asks for both; 1 or 2 for one), latest first. */
	private static Object upcoming(Request req) {
		Store s = req.store();
		int status = req.intParam("status", 3);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : revealed(s, true)) {
			if (status == 3 || status == num(q, "status")) {
				Map<String, Object> g = goods(s, q.get("goodsId"));
				rows.add(Reply.map("id", text(q, "id"), "status", num(q, "status"), "endTime", text(q, "endTime"),
						"luckyNum", text(q, "luckyNum"), "issue", text(q, "issue"), "gUrl", firstPic(req, g), "name", text(g, "name")));
			}
		}
		return page(req, rows);
	}

	/** One round (qhid) with its goods, or the goods (id) with its open round; flag 0 when there is none. */
	private static Object goodsDetail(Request req) {
		Store s = req.store();
		Map<String, Object> q;
		if (req.param("qhid", null) != null) {
			q = s.find("dbRounds", "id", req.param("qhid"));
		} else {
			Map<String, Object> g = goods(s, req.param("id"));
			q = g == null || num(g, "status") != 1 ? null : openRound(s, g.get("id"));
		}
		Map<String, Object> g = q == null ? null : goods(s, q.get("goodsId"));
		if (g == null) {
			return Reply.flag(0, "该商品已下架");
		}
		List<Map<String, Object>> qh = new ArrayList<Map<String, Object>>();
		qh.add(round(s, q));
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", goodsOut(req, g, qh));
		return answer;
	}

	/** Who took part in a round, latest first. */
	private static Object entries(Request req) {
		Store s = req.store();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : s.findAll("dbEntries", "qhId", req.param("qhId"))) {
			Map<String, Object> u = s.find("users", "id", e.get("userId"));
			rows.add(0, Reply.map("goodsId", text(e, "goodsId"), "qhId", text(e, "qhId"), "num", text(e, "num"),
					"dbTime", text(e, "dbTime"), "ip", text(e, "ip"), "ipCity", text(e, "ipCity"), "nickname", text(u, "name"),
					"url", text(u, "url")));
		}
		return page(req, rows);
	}

	/** The last 50 entries (of any round) up to the round's end: the times that make numbA. */
	private static List<Map<String, Object>> last50(Store s, long end) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : s.table("dbEntries")) {
			if (num(e, "dbTime") <= end) {
				rows.add(e);
			}
		}
		Collections.sort(rows, (a, b) -> Long.compare(num(b, "dbTime"), num(a, "dbTime")));
		return rows.subList(0, Math.min(50, rows.size()));
	}

	private static Object calculation(Request req) {
		Store s = req.store();
		Map<String, Object> q = s.find("dbRounds", "id", req.param("qhId"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (q != null && num(q, "status") > 0) {
			for (Map<String, Object> e : last50(s, num(q, "endTime"))) {
				out.add(Reply.map("dbTime", text(e, "dbTime"), "nickname", nickname(s, e.get("userId"))));
			}
		}
		return array(out);
	}

	/** The goods' rounds that have closed, latest issue first. */
	private static Object pastRounds(Request req) {
		Store s = req.store();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : s.findAll("dbRounds", "goodsId", req.param("goodsId"))) {
			if (num(q, "status") > 0) {
				Map<String, Object> r = round(s, q);
				r.put("status", text(q, "status"));
				r.put("buyNum", num(r, "buyNum"));
				rows.add(0, r);
			}
		}
		return page(req, rows);
	}

	// ------------------------------------------------------------------ buying, the draw

	/**
	 * Buys num entries of an open round: 1 <= num <= what is left. The order is paid from the
	 * duobao balance when it covers the amount (state 1: the entry takes its numbers; a full round
	 * waits for its draw and the goods' next round opens); otherwise the order waits unpaid (state 0) for Alipay or WeChat.
	 */
	private static Object placeOrder(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Store s = req.store();
		Map<String, Object> q = s.find("dbRounds", "id", req.param("qhId"));
		if (q == null || num(q, "status") != 0) {
			return Reply.flag(0, "本期已结束，请参与新一期");
		}
		int n = req.intParam("num", 0);
		long left = num(q, "numb") - num(q, "schedule");
		if (n < 1 || n > left) {
			return Reply.flag(0, n < 1 ? "最少选择一件" : "库存不够");
		}
		Map<String, Object> g = goods(s, q.get("goodsId"));
		long now = System.currentTimeMillis();
		BigDecimal money = BigDecimal.valueOf(num(g, "unitPrise") * n);
		Map<String, Object> acc = account(s, user);
		BigDecimal balance = new BigDecimal(text(acc, "account"));
		Map<String, Object> order = s.insert("dbOrders", Reply.map("orderNo", "DB" + now, "orderName", text(g, "name") + " 第" + text(q, "issue") + "期",
				"orderMoney", money.longValue(), "createTime", now, "state", 0, "userId", text(user, "id"), "payType", "",
				"payTypeName", "", "payTime", "", "payMoney", money.longValue(), "couponMinus", 0, "finalPayMoney", money.longValue(),
				"ip", req.remoteAddress(), "ipCity", "本地", "qhId", text(q, "id"), "num", n));
		if (balance.compareTo(money) >= 0) {
			acc.put("account", balance.subtract(money).toPlainString());
			order.put("state", 1);
			order.put("payType", "0");
			order.put("payTypeName", "余额支付");
			order.put("payTime", String.valueOf(now));
			enter(s, order, q, now);
		}
		Map<String, Object> answer = Reply.flag(1, "下单成功");
		Map<String, Object> out = new java.util.LinkedHashMap<String, Object>(order);
		out.remove("qhId");
		out.remove("num");
		answer.put("resultObj", out);
		return answer;
	}

	/** A paid order takes the round's next numbers; when the round is full it is drawn. */
	private static void enter(Store s, Map<String, Object> order, Map<String, Object> q, long now) {
		long n = num(order, "num");
		long from = FIRST + num(q, "schedule");
		StringBuilder nums = new StringBuilder();
		for (long k = 0; k < n; k++) {
			nums.append(k == 0 ? "" : ",").append(from + k);
		}
		s.insert("dbEntries", Reply.map("qhId", text(q, "id"), "goodsId", text(q, "goodsId"), "userId", text(order, "userId"),
				"orderId", text(order, "id"), "num", n, "nums", nums.toString(), "dbTime", now, "ip", text(order, "ip"),
				"ipCity", text(order, "ipCity")));
		q.put("schedule", num(q, "schedule") + n);
		if (num(q, "schedule") >= num(q, "numb")) {
			q.put("status", 1);
			q.put("endTime", now);
			Map<String, Object> g = goods(s, q.get("goodsId"));
			if (g != null && num(g, "status") == 1) {
				s.insert("dbRounds", Reply.map("goodsId", text(g, "id"), "issue", String.valueOf(Long.parseLong(text(q, "issue")) + 1),
						"numb", num(q, "numb"), "schedule", 0, "createTime", now, "endTime", "", "finishTime", "", "status", 0));
			}
		}
	}

	/**
	 * Draws every full round (status 1) whose countdown of REVEAL_AFTER has run out by now, and
	 * works out the seed's drawn rounds (status 2 with no numbA yet) from their entries.
	 */
	static void settle(Store s, long now) {
		for (Map<String, Object> q : new ArrayList<Map<String, Object>>(s.table("dbRounds"))) {
			if (num(q, "status") == 1 && num(q, "endTime") + REVEAL_AFTER <= now) {
				draw(s, q, now);
			} else if (num(q, "status") == 2 && text(q, "numbA").isEmpty()) {
				reckon(s, q);
			}
		}
	}

	/**
	 * The draw of a full round: numbA is the sum of the last 50 entry times (HHmmssSSS) up to
	 * the moment it filled (endTime), sscNum the lottery number of the period (no lottery feed
	 * here: a 5-digit number taken from the reveal time), and the lucky number is
	 * FIRST + (numbA + sscNum) mod numb. Its holder wins, and a delivery record waits for the
	 * winner's address.
	 */
	static void draw(Store s, Map<String, Object> q, long now) {
		q.put("status", 2);
		q.put("finishTime", now);
		q.put("sscQh", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + "-" + (now / 600000 % 144 + 1));
		q.put("sscNum", String.valueOf(now / 1000 % 100000));
		reckon(s, q);
		s.insert("dbSends", Reply.map("qhId", text(q, "id"), "userId", text(q, "winnerId"), "addressId", "", "state", 0,
				"kuaidiName", "", "kuaidiNum", "", "sendTime", "", "endTime", ""));
	}

	/** A drawn round's numbA, lucky number and winner, from its endTime, sscNum and the entries. */
	private static void reckon(Store s, Map<String, Object> q) {
		long a = 0;
		SimpleDateFormat hms = new SimpleDateFormat("HHmmssSSS");
		for (Map<String, Object> e : last50(s, num(q, "endTime"))) {
			a += Long.parseLong(hms.format(new Date(num(e, "dbTime"))));
		}
		long lucky = FIRST + (a + num(q, "sscNum")) % num(q, "numb");
		String winner = "";
		for (Map<String, Object> e : s.findAll("dbEntries", "qhId", q.get("id"))) {
			for (String k : text(e, "nums").split(",")) {
				if (k.trim().equals(String.valueOf(lucky))) {
					winner = text(e, "userId");
				}
			}
		}
		q.put("numbA", String.valueOf(a));
		q.put("luckyNum", String.valueOf(lucky));
		q.put("winnerId", winner);
	}

	/** The billing stand-in: Alipay and WeChat never report a duobao order paid. */
	private static Object billingUnpaid(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> o = req.store().find("dbOrders", "id", req.param("id"));
		if (o == null || !text(o, "userId").equals(text(user, "id")) || num(o, "state") != 0) {
			return Reply.flag(0, "没有待支付的订单");
		}
		Map<String, Object> answer = Reply.flag(1, "支付未完成");
		answer.put("resultObj", Reply.map("outTradeNo", text(o, "orderNo"), "totalFee", num(o, "payMoney"), "payStatus", "0"));
		return answer;
	}

	/** The user's numbers in a round; flag 0 when the user holds none. */
	private static Object myNumbers(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		StringBuilder nums = new StringBuilder();
		long total = 0;
		for (Map<String, Object> e : req.store().findAll("dbEntries", "qhId", req.param("qhId"))) {
			if (text(e, "userId").equals(text(user, "id"))) {
				nums.append(nums.length() == 0 ? "" : ",").append(text(e, "nums"));
				total += num(e, "num");
			}
		}
		if (total == 0) {
			return Reply.flag(0, "您没有参与本期夺宝");
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalNum", String.valueOf(total), "luckyNums", nums.toString()));
		return answer;
	}

	// ------------------------------------------------------------------ the user's records

	private static Map<String, Object> account(Store s, Map<String, Object> user) {
		Map<String, Object> acc = s.find("dbAccounts", "userId", user.get("id"));
		if (acc == null) {
			acc = s.insert("dbAccounts", Reply.map("userId", text(user, "id"), "account", "0"));
		}
		return acc;
	}

	private static Object balance(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("account", new BigDecimal(text(account(req.store(), user), "account")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()));
		return answer;
	}

	/**
	 * The rounds a user took part in, latest first, one row per round: status "0" those not yet
	 * revealed, "2" the revealed ones, isOwner "1" those the user won.
	 */
	private static Object userRecord(Request req) {
		Store s = req.store();
		String userId = req.param("userId", "");
		String status = req.param("status", "");
		boolean owner = "1".equals(req.param("isOwner"));
		List<String> seen = new ArrayList<String>();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> mine = s.findAll("dbEntries", "userId", userId);
		for (int i = mine.size() - 1; i >= 0; i--) {
			Map<String, Object> e = mine.get(i);
			Map<String, Object> q = s.find("dbRounds", "id", e.get("qhId"));
			if (q == null || seen.contains(text(q, "id"))) {
				continue;
			}
			seen.add(text(q, "id"));
			boolean done = num(q, "status") == 2;
			if (("0".equals(status) && done) || ("2".equals(status) && !done) || (owner && !userId.equals(text(q, "winnerId")))) {
				continue;
			}
			Map<String, Object> g = goods(s, q.get("goodsId"));
			Object w = q.get("winnerId");
			rows.add(Reply.map("userId", userId, "orderId", text(e, "orderId"), "qhId", text(q, "id"),
					"totalnum", String.valueOf(countOf(s, q.get("id"), userId)), "issue", text(q, "issue"), "status", num(q, "status"),
					"luckyNum", text(q, "luckyNum"), "buyNum", done ? String.valueOf(countOf(s, q.get("id"), w)) : "",
					"nickName", done ? nickname(s, w) : "", "goodsId", text(g, "id"), "goodsname", text(g, "name"),
					"fUrl", firstPic(req, g), "endTime", text(q, "endTime"), "finishTime", text(q, "finishTime")));
		}
		return page(req, rows);
	}

	/** The user's orders in one state (0 unpaid, 1 paid, -1 cancelled), latest first, with their entries. */
	private static Object orders(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Store s = req.store();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : s.findAll("dbOrders", "userId", user.get("id"))) {
			if (!text(o, "state").equals(req.param("state", "0"))) {
				continue;
			}
			Map<String, Object> out = new java.util.LinkedHashMap<String, Object>(o);
			List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
			Map<String, Object> q = s.find("dbRounds", "id", o.get("qhId"));
			Map<String, Object> e = s.find("dbEntries", "orderId", o.get("id"));
			Map<String, Object> g = q == null ? null : goods(s, q.get("goodsId"));
			details.add(Reply.map("id", text(o, "id"), "orderId", text(o, "id"), "goodsId", text(q, "goodsId"), "qhId", text(q, "id"),
					"price", num(g, "unitPrise"), "num", num(o, "num"),
					"isLucky", e != null && text(e, "nums").contains(text(q, "luckyNum")) && !text(q, "luckyNum").isEmpty() ? 1 : 0,
					"luckyNums", text(e, "nums")));
			out.put("details", details);
			rows.add(0, out);
		}
		return page(req, rows);
	}

	private static Object recharges(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : req.store().findAll("dbRecharges", "userId", user.get("id"))) {
			rows.add(0, Reply.map("money", text(r, "money"), "payTime", text(r, "payTime"), "remark", text(r, "remark")));
		}
		return page(req, rows);
	}

	/** Red packets by state: 0 unused, 1 used, -1 expired (an unused one past its end counts as expired). */
	private static Object coupons(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		long now = System.currentTimeMillis();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : req.store().findAll("dbCoupons", "userId", user.get("id"))) {
			long state = num(c, "state");
			if (state == 0 && !text(c, "endTime").isEmpty() && num(c, "endTime") < now) {
				state = -1;
			}
			if (String.valueOf(state).equals(req.param("state", "0"))) {
				rows.add(Reply.map("id", text(c, "id"), "createTime", text(c, "createTime"), "endTime", text(c, "endTime"),
						"state", state, "coupon", Reply.map("condition", num(c, "condition"), "minus", num(c, "minus"),
								"validity", num(c, "validity"), "des", text(c, "des"))));
			}
		}
		return page(req, rows);
	}

	// ------------------------------------------------------------------ delivery

	/** The user's prizes by state: 0 without an address, 1 waiting (1 to ship, 3 shipped), 2 received. */
	private static Object sends(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Store s = req.store();
		String want = req.param("state", "0");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : s.findAll("dbSends", "userId", user.get("id"))) {
			long st = num(d, "state");
			String tab = st == 3 ? "1" : st == 4 ? "2" : String.valueOf(st);
			if (!tab.equals(want)) {
				continue;
			}
			Map<String, Object> q = s.find("dbRounds", "id", d.get("qhId"));
			Map<String, Object> g = q == null ? null : goods(s, q.get("goodsId"));
			rows.add(0, Reply.map("qhId", text(d, "qhId"), "issue", text(q, "issue"), "goodsName", text(g, "name"),
					"luckyTime", text(q, "finishTime"), "addressId", text(d, "addressId"), "state", st,
					"kuaidiName", text(d, "kuaidiName"), "kuaidiNum", text(d, "kuaidiNum"), "sendTime", text(d, "sendTime"),
					"endTime", text(d, "endTime"), "gurl", firstPic(req, g)));
		}
		return page(req, rows);
	}

	private static Map<String, Object> mySend(Request req, Map<String, Object> user, String qhId) {
		Map<String, Object> d = req.store().find("dbSends", "qhId", qhId);
		return d != null && text(d, "userId").equals(text(user, "id")) ? d : null;
	}

	/** The winner names one of the own delivery addresses for the prize; it then waits to ship. */
	private static Object sendAddress(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> d = mySend(req, user, req.param("qhId"));
		Map<String, Object> a = req.store().find("wyAddresses", "id", req.param("addressId"));
		if (d == null) {
			return Reply.flag(0, "没有这件奖品");
		}
		if (a == null || !text(a, "userId").equals(text(user, "id"))) {
			return Reply.flag(0, "请选择收货地址");
		}
		if (num(d, "state") != 0) {
			return Reply.flag(0, "已填写收货地址");
		}
		d.put("addressId", text(a, "id"));
		d.put("state", 1);
		return Reply.flag(1, "添加收货地址成功");
	}

	/** The winner confirms a shipped prize (state 3) arrived: it becomes received (2). */
	private static Object receiving(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> d = mySend(req, user, req.param("id"));
		if (d == null || num(d, "state") != 3) {
			return Reply.flag(0, d == null ? "没有这件奖品" : "奖品尚未发货");
		}
		d.put("state", 2);
		d.put("endTime", String.valueOf(System.currentTimeMillis()));
		return Reply.flag(1, "确认收货成功");
	}

	// ------------------------------------------------------------------ shares

	private static Object shares(Request req) {
		Store s = req.store();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sd : s.table("dbShares")) {
			Map<String, Object> q = s.find("dbRounds", "id", sd.get("qhId"));
			Map<String, Object> g = q == null ? null : goods(s, q.get("goodsId"));
			Map<String, Object> u = s.find("users", "id", sd.get("userId"));
			Map<String, Object> row = Reply.map("id", text(sd, "id"), "issue", text(q, "issue"), "qhId", text(q, "id"),
					"luckyNum", text(q, "luckyNum"), "buyNum", String.valueOf(countOf(s, sd.get("qhId"), sd.get("userId"))),
					"title", text(sd, "title"), "context", text(sd, "context"), "goodsName", text(g, "name"), "goodsId", text(g, "id"),
					"userPic", text(u, "url"), "nickName", text(u, "name"), "createTime", text(sd, "createTime"),
					"finishTime", text(q, "finishTime"));
			for (int k = 1; k <= 3; k++) {
				Map<String, Object> up = s.find("wyUploads", "id", sd.get("pic" + k + "Id"));
				row.put("url" + k, up == null ? "" : url(req, text(up, "url")));
			}
			rows.add(0, row);
		}
		return page(req, rows);
	}

	/** The winner of a round shares it once, with a title, a text and three uploaded pictures. */
	private static Object share(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Store s = req.store();
		Map<String, Object> q = s.find("dbRounds", "id", req.param("qhId"));
		if (q == null || num(q, "status") != 2 || !text(q, "winnerId").equals(text(user, "id"))) {
			return Reply.flag(0, "只有幸运获得者才能晒单");
		}
		if (!s.findAll("dbShares", "qhId", q.get("id")).isEmpty()) {
			return Reply.flag(0, "本期已经晒过单了");
		}
		String title = req.param("title", "");
		String context = req.param("context", "");
		if (title.trim().isEmpty() || context.trim().isEmpty()) {
			return Reply.flag(0, "标题和内容不能为空");
		}
		for (int k = 1; k <= 3; k++) {
			if (s.find("wyUploads", "id", req.param("pic" + k + "Id", "")) == null) {
				return Reply.flag(0, "请上传三张图片");
			}
		}
		s.insert("dbShares", Reply.map("qhId", text(q, "id"), "userId", text(user, "id"), "title", title, "context", context,
				"pic1Id", req.param("pic1Id"), "pic2Id", req.param("pic2Id"), "pic3Id", req.param("pic3Id"),
				"createTime", String.valueOf(System.currentTimeMillis())));
		return Reply.flag(1, "晒单成功");
	}

	// ------------------------------------------------------------------ banners

	/** The duobao home's banners (type 7 of wy/property/image). */
	static Object banners(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : req.store().table("dbBanners")) {
			rows.add(Reply.map("id", text(b, "id"), "status", num(b, "status"), "url", text(b, "url"),
					"imgUrl", url(req, text(b, "imgUrl")), "goodsid", text(b, "goodsid")));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalRecords", rows.size(), "resultList", rows));
		return answer;
	}
}
