package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The property-services
 * calls (the wy area): parcel collection, repairs and their attachments, notices and news, courier
 * sending, property fees and the wallet, rent and sale listings, the local merchants (their goods,
 * orders and delivery addresses), the tab's banners, ads and office phone. Rows live in the wy*
 * tables of the seed. Alipay and WeChat are billing services: their calls answer unpaid and change
 * nothing; paying a fee from the wallet balance is done here.
 */
public class WyApi implements Api {

	@Override
	public void register(Routes r) {
		r.path("wy/upload/file", WyApi::upload);
		r.path("wy/upload/get", WyApi::uploaded);
		r.path("wy/Contact/getphone", WyApi::phone);
		r.path("wy/property/image", WyApi::images);
		// parcel collection
		r.path("wy/collect/list", WyApi::collectList);
		r.path("wy/collect/save", WyApi::collectSave);
		r.path("wy/collect/remove", WyApi::collectRemove);
		// repairs
		r.path("wy/repair/list", WyApi::repairList);
		r.path("wy/repair/add", WyApi::repairAdd);
		r.path("wy/repair/update", WyApi::repairUpdate);
		r.path("wy/repair/delete", WyApi::repairCancel);
		r.path("wy/repair/confirm", WyApi::repairConfirm);
		r.path("wy/repair/comment", WyApi::repairComment);
		r.path("wy/property/repairPrice", WyApi::repairPrices);
		// notices, news
		r.path("wy/property/notice/list", WyApi::noticeList);
		r.command("scommerce", "WY_TRENDS_LIST", WyApi::trendList);
		r.command("scommerce", "WY_TRENDS_DETAIL_LIST", WyApi::trendDetail);
		// courier sending
		r.path("wy/expresend/expresinfo", WyApi::couriers);
		r.path("wy/expresend/add", WyApi::sendAdd);
		r.path("wy/expresend/list", WyApi::sendList);
		r.path("wy/expresend/remove", WyApi::sendRemove);
		// fees and wallet
		r.path("wy/Propertyfee/list", WyApi::bills);
		r.command("scommerce", "WY_COST_DETAIL", WyApi::billDetail);
		r.path("wy/property/user/account", WyApi::balance);
		r.path("wy/property/account/pay", WyApi::payFromBalance);
		r.path("wy/Propertyfee/pay/list", WyApi::accountLog);
		r.command("scommerce", "WY_RECHARGE_DISCOUNT", WyApi::rechargeOffers);
		r.command("scommerce", "WY_GET_DISCOUNT_MONEY", WyApi::rechargeOrder);
		r.path("wy/alipay/propertyFeeh", WyApi::billingUnpaid);
		r.path("wy/winxin/propertyFee", WyApi::billingUnpaid);
		r.path("wy/lf/alipay", WyApi::billingUnpaid);
		r.path("wy/lf/wxpay", WyApi::billingUnpaid);
		// rent and sale
		r.path("wy/rental/list", WyApi::rentalList);
		r.path("wy/rental/info", WyApi::rentalMine);
		r.path("wy/rental/add", WyApi::rentalAdd);
		r.path("wy/rental/update", WyApi::rentalUpdate);
		r.path("wy/rental/remove", WyApi::rentalRemove);
		// local merchants
		r.path("open/lf/sh/list", WyApi::merchants);
		r.path("open/lf/sh/kind/listwithgoods", WyApi::menu);
		r.path("wy/lf/order/placeOrder", WyApi::placeOrder);
		r.path("wy/lf/order/list", WyApi::orderList);
		r.path("wy/lf/order/getOrderInfo", WyApi::orderInfo);
		r.path("wy/lf/order/detailList", WyApi::orderItems);
		r.path("wy/lf/order/calcleOrder", WyApi::orderCancel);
		r.path("wy/lf/user/address/list", WyApi::addressList);
		r.path("wy/lf/user/address/def", WyApi::addressDefault);
		r.path("wy/lf/user/address/updateInit", WyApi::addressInfo);
		r.path("wy/lf/user/address/save", WyApi::addressSave);
		r.path("/wy/lf/user/address/del", WyApi::addressDelete);
		r.path("wy/lf/user/address/setDef", WyApi::addressSetDefault);
	}

	// ------------------------------------------------------------------ helpers

	private static final Map<String, Object> EXPIRED = Reply.flag(-1, "登录已失效，请重新登录");

	/** The caller: the session's user; without a sessionId, the user named by userid or cosmosPassportId. */
	static Map<String, Object> user(Request req) {
		if (req.param("sessionId", null) != null) {
			return req.sessionUser();
		}
		String id = req.param("userid", req.param("cosmosPassportId", null));
		return id == null ? null : req.store().find("users", "id", id);
	}

	private static String id(Map<String, Object> row) {
		return String.valueOf(row.get("id"));
	}

	private static String text(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s.trim());
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static BigDecimal money(Object v) {
		try {
			return new BigDecimal(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** A number as JSON shows it: 12 for a whole amount, else 12.5. */
	private static Object num(BigDecimal d) {
		BigDecimal s = d.stripTrailingZeros();
		return s.scale() <= 0 ? (Object) s.longValueExact() : (Object) s.doubleValue();
	}

	/** The user's community depid, or "" when the user has no room. */
	private static String depid(Store store, Map<String, Object> user) {
		Map<String, Object> v = user == null ? null : StartApi.village(store, user);
		return v == null ? "" : text(v, "depid");
	}

	/** Building, unit and room of the user's room, e.g. 1号楼1单元101. */
	private static String roomName(Store store, Map<String, Object> user) {
		Map<String, Object> room = store.find("rooms", "id", user.get("roomId"));
		Map<String, Object> unit = room == null ? null : store.find("units", "id", room.get("unitId"));
		Map<String, Object> building = unit == null ? null : store.find("buildings", "id", unit.get("buildingId"));
		return (building == null ? "" : text(building, "name")) + (unit == null ? "" : text(unit, "name"))
				+ (room == null ? "" : text(room, "name"));
	}

	/** The rows whose field holds the value, newest first by the time field. */
	private static List<Map<String, Object>> newest(Store store, String table, String field, Object value, String time) {
		List<Map<String, Object>> rows = store.findAll(table, field, value);
		sortNewest(rows, time);
		return rows;
	}

	private static void sortNewest(List<Map<String, Object>> rows, final String time) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = money(b.get(time)).compareTo(money(a.get(time)));
				return c != 0 ? c : money(b.get("id")).compareTo(money(a.get("id")));
			}
		});
	}

	/** One page of rows: pageNum from 1, pageSize rows (default def). */
	private static List<Map<String, Object>> page(Request req, List<Map<String, Object>> rows, int def) {
		int size = Math.max(1, req.intParam("pageSize", def));
		int num = Math.max(1, req.intParam("pageNum", 1));
		int from = Math.min(rows.size(), (num - 1) * size);
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** {"flag":1,"resultObj":{"totalCount":total,"totalRecords":total,"resultList":rows}}. */
	private static Map<String, Object> list(List<?> rows, int total) {
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalCount", total, "totalRecords", total, "resultList", rows));
		return answer;
	}

	private static Map<String, Object> one(Map<String, Object> row) {
		List<Object> rows = new ArrayList<Object>();
		rows.add(row);
		return list(rows, 1);
	}

	private static Map<String, Object> copy(Map<String, Object> row) {
		return new LinkedHashMap<String, Object>(row);
	}

	/** The uploads named by a comma list of ids, as {"id","type","url"}. */
	private static List<Map<String, Object>> uploads(Request req, Object ids) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (ids == null) {
			return out;
		}
		for (String id : String.valueOf(ids).split(",")) {
			Map<String, Object> u = req.store().find("wyUploads", "id", id.trim());
			if (u != null) {
				String url = text(u, "url");
				out.add(Reply.map("id", u.get("id"), "type", u.get("type"), "url", url.startsWith("/") ? req.base() + url : url));
			}
		}
		return out;
	}

	/** The comma list of ids that name stored uploads, or "" . */
	private static String knownUploads(Request req, String ids) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (req.store().find("wyUploads", "id", id.trim()) != null) {
					sb.append(sb.length() == 0 ? "" : ",").append(id.trim());
				}
			}
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ attachments

	/**
	 * A multipart upload of one file (part "file"); the file is kept and its id and address are
	 * answered as {"flage":"1","id":[id],"url":[url]}. Audio files count as voice notes (type 2),
	 * the rest as pictures (type 1).
	 */
	private static Object upload(Request req) throws Exception {
		String type = req.contentType();
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return Reply.map("flage", "0", "msg", "不是文件上传");
		}
		String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
		byte[] body = req.body();
		String text = new String(body, "ISO-8859-1");
		int at = 0;
		while ((at = text.indexOf(boundary, at)) >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", at);
			if (headEnd < 0) {
				break;
			}
			String head = text.substring(at, headEnd);
			int next = text.indexOf("\r\n" + boundary, headEnd + 4);
			if (next < 0) {
				break;
			}
			int fn = head.indexOf("filename=\"");
			if (head.contains("name=\"file\"") && fn >= 0) {
				String name = new String(head.substring(fn + 10, head.indexOf('"', fn + 10)).getBytes("ISO-8859-1"), "UTF-8");
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				data.write(body, headEnd + 4, next - headEnd - 4);
				if (data.size() == 0) {
					return Reply.map("flage", "0", "msg", "文件为空");
				}
				String lower = name.toLowerCase();
				boolean voice = lower.endsWith(".aac") || lower.endsWith(".amr") || lower.endsWith(".3gp")
						|| lower.endsWith(".mp3") || lower.endsWith(".m4a");
				Map<String, Object> row = req.store().insert("wyUploads", Reply.map("name", name, "size", data.size(),
						"kind", req.param("type", ""), "type", voice ? 2 : 1, "data", data.toByteArray()));
				row.put("url", "/wy/app/view?path=wy/upload/get&id=" + id(row));
				List<Object> ids = new ArrayList<Object>();
				ids.add(id(row));
				List<Object> urls = new ArrayList<Object>();
				urls.add(req.base() + row.get("url"));
				return Reply.map("flage", "1", "msg", "上传成功", "id", ids, "url", urls);
			}
			at = next + 2;
		}
		return Reply.map("flage", "0", "msg", "没有文件");
	}

	/** The bytes of an uploaded file. */
	private static Object uploaded(Request req) {
		Map<String, Object> row = req.store().find("wyUploads", "id", req.param("id"));
		Object data = row == null ? null : row.get("data");
		return data instanceof byte[] ? data : Reply.flag(0, "没有这个文件");
	}

	// ------------------------------------------------------------------ the tab

	/** The office phone of the caller's community. */
	private static Object phone(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> village = StartApi.village(req.store(), user);
		if (village == null) {
			return Reply.flag(0, "未找到小区");
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("phone", village.get("phone") == null ? "" : village.get("phone")));
		return answer;
	}

	/**
	 * The community's pictures of one type (6, the topic home's banners, are TopicApi's; 7, the duobao home's, DbApi's): 1 the tab's banner ({"resultObj":{"resultList":[{imgUrl}]}}),
	 * 4 the property ads and 5 the shop ads (the ad block's shape: result.scommerce.SC_ADV_ADVERTISEMENT_LIST_BLOCK).
	 */
	private static Object images(Request req) {
		Store store = req.store();
		String depid = req.param("depid", null);
		if (depid == null) {
			Map<String, Object> user = user(req);
			depid = user == null ? null : depid(store, user);
		}
		String type = req.param("type", "1");
		if ("6".equals(type)) {
			// the topic home's banners
			return TopicApi.banners(req);
		}
		if ("7".equals(type)) {
			// the duobao home's banners
			return DbApi.banners(req);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.findAll("wyImages", "type", type)) {
			if (depid == null || depid.equals(text(row, "depid"))) {
				Map<String, Object> out = copy(row);
				for (String f : new String[] {"imgUrl", "picUrl"}) {
					String url = text(out, f);
					if (url.startsWith("/")) {
						out.put(f, req.base() + url);
					}
				}
				rows.add(out);
			}
		}
		if ("1".equals(type) || "3".equals(type)) {
			// the wy and the jjr (售楼) tabs' banners
			return list(rows, rows.size());
		}
		List<Object> block = new ArrayList<Object>();
		block.add(rows);
		return Reply.map("result", Reply.map("scommerce", Reply.map("SC_ADV_ADVERTISEMENT_LIST_BLOCK",
				Reply.map("object", Reply.map("totalRecords", rows.size()), "list", block))));
	}

	// ------------------------------------------------------------------ parcel collection

	private static Object collectList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyCollects", "id", req.param("id"));
			if (row == null || !id(user).equals(text(row, "userId"))) {
				return Reply.flag(0, "没有这条代收");
			}
			return one(row);
		}
		List<Map<String, Object>> rows = newest(req.store(), "wyCollects", "userId", id(user), "createTime");
		return list(page(req, rows, 10), rows.size());
	}

	/** A new request: 1 to 20 parcels, a description, a contact and a phone. */
	private static Object collectSave(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		int num = req.intParam("num", 0);
		if (num < 1 || num > 20) {
			return Reply.flag(0, "代收件数应为1到20件");
		}
		if (empty(req.param("remark")) || empty(req.param("name")) || empty(req.param("mobile"))) {
			return Reply.flag(0, "描述、联系人和电话不能为空");
		}
		long t = now();
		Map<String, Object> village = StartApi.village(req.store(), user);
		Map<String, Object> row = req.store().insert("wyCollects", Reply.map("userId", id(user),
				"villageId", village == null ? "" : id(village), "num", num, "receivedNum", 0, "name", req.param("name").trim(),
				"mobile", req.param("mobile").trim(), "remark", req.param("remark").trim(), "status", 1, "companyId", "",
				"companyName", "", "createTime", t, "updateTime", t));
		Map<String, Object> answer = Reply.flag(1, "新建代收成功");
		answer.put("resultObj", Reply.map("id", id(row)));
		return answer;
	}

	/** Only a request still being collected (status 1) can be cancelled; it becomes status 0. */
	private static Object collectRemove(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyCollects", "id", req.param("id"));
		if (row == null || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(0, "没有这条代收");
		}
		if (!"1".equals(text(row, "status"))) {
			return Reply.flag(0, "当前状态不能取消");
		}
		row.put("status", 0);
		row.put("updateTime", now());
		return Reply.flag(1, "取消成功");
	}

	// ------------------------------------------------------------------ repairs

	/** status: 1 未接单, 2 已接单, 3 已维修, 4 已评价, 0 已取消. */
	private static Object repairList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyRepairs", "id", req.param("id"));
			if (row == null || !id(user).equals(text(row, "userId"))) {
				return Reply.flag(0, "没有这条报修");
			}
			Map<String, Object> out = copy(row);
			out.put("assess", row.get("assess") == null ? "" : row.get("assess"));
			out.put("assessContent", row.get("assessContent") == null ? "" : row.get("assessContent"));
			out.put("upload", uploads(req, row.get("imageid")));
			return one(out);
		}
		List<Map<String, Object>> rows = newest(req.store(), "wyRepairs", "userId", id(user), "updateTime");
		return list(page(req, rows, 10), rows.size());
	}

	private static Object repairAdd(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		if (empty(req.param("remark"))) {
			return Reply.flag(0, "请输入描述");
		}
		long t = now();
		Map<String, Object> row = req.store().insert("wyRepairs", Reply.map("userId", id(user), "remark", req.param("remark").trim(),
				"room", roomName(req.store(), user), "imageid", knownUploads(req, req.param("imageid")), "status", 1,
				"createTime", t, "updateTime", t));
		Map<String, Object> answer = Reply.flag(1, "新建成功");
		answer.put("resultObj", Reply.map("id", id(row)));
		return answer;
	}

	/** A request not yet taken (status 1) can be edited: its text, and its attachments when new ones are sent. */
	private static Object repairUpdate(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyRepairs", "id", req.param("id"));
		if (row == null || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(0, "没有这条报修");
		}
		if (!"1".equals(text(row, "status"))) {
			return Reply.flag(0, "物业已接单，不能修改");
		}
		if (empty(req.param("remark"))) {
			return Reply.flag(0, "请输入描述");
		}
		row.put("remark", req.param("remark").trim());
		String images = knownUploads(req, req.param("imageid"));
		if (!images.isEmpty()) {
			row.put("imageid", images);
		}
		row.put("updateTime", now());
		return Reply.flag(1, "修改成功");
	}

	/** Cancelling answers flag 0 on success, as the detail screen reads it; only status 1 can be cancelled. */
	private static Object repairCancel(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyRepairs", "id", req.param("id"));
		if (row == null || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(2, "没有这条报修");
		}
		if (!"1".equals(text(row, "status"))) {
			return Reply.flag(2, "物业已接单，不能取消");
		}
		row.put("status", 0);
		row.put("updateTime", now());
		return Reply.flag(0, "已取消");
	}

	/** The resident confirms that a taken request (status 2) is repaired: status 3. */
	private static Object repairConfirm(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyRepairs", "id", req.param("id"));
		if (row == null || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(0, "没有这条报修");
		}
		if (!"2".equals(text(row, "status"))) {
			return Reply.flag(0, "物业尚未接单");
		}
		row.put("status", 3);
		row.put("updateTime", now());
		return Reply.flag(1, "已确认");
	}

	/** A repaired request (status 3) takes 1 to 5 stars and a comment: status 4. Success is flag 0. */
	private static Object repairComment(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyRepairs", "id", req.param("id"));
		if (row == null || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(2, "没有这条报修");
		}
		int stars = req.intParam("assess", 0);
		if (!"3".equals(text(row, "status"))) {
			return Reply.flag(2, "维修完成后才能评价");
		}
		if (stars < 1 || stars > 5 || empty(req.param("assessContent"))) {
			return Reply.flag(2, "请选择星级并填写评价");
		}
		row.put("assess", stars);
		row.put("assessContent", req.param("assessContent").trim());
		row.put("status", 4);
		row.put("updateTime", now());
		return Reply.flag(0, "评价成功");
	}

	/** The price list, as an array in resultObj. */
	private static Object repairPrices(Request req) {
		List<Map<String, Object>> rows = page(req, req.store().table("wyRepairPrices"), 20);
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", rows);
		return answer;
	}

	// ------------------------------------------------------------------ notices, news

	private static Object noticeList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		String depid = depid(req.store(), user);
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyNotices", "id", req.param("id"));
			if (row == null || !depid.equals(text(row, "depid"))) {
				return Reply.flag(0, "没有这条通知");
			}
			return one(row);
		}
		List<Map<String, Object>> rows = newest(req.store(), "wyNotices", "depid", depid, "createTime");
		return list(page(req, rows, 10), rows.size());
	}

	/**
	 * The news of the caller's community (of every community when the session names no one), in
	 * both shapes that the news list reads: resultObj.list[0] and the command's object.totalRecords.
	 */
	private static Object trendList(Request req) {
		Map<String, Object> user = user(req);
		List<Map<String, Object>> all = user == null ? new ArrayList<Map<String, Object>>(req.store().table("wyTrends"))
				: req.store().findAll("wyTrends", "depid", depid(req.store(), user));
		sortNewest(all, "createTime");
		int size = Math.max(1, req.intParam("pageLimit", 10));
		int num = Math.max(1, req.intParam("page", 1));
		int from = Math.min(all.size(), (num - 1) * size);
		List<Object> block = new ArrayList<Object>();
		block.add(new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + size))));
		Map<String, Object> answer = Reply.cosmos(req, Reply.map("totalRecords", all.size()), (List<?>) block.get(0));
		answer.put("flag", 1);
		answer.put("resultObj", Reply.map("totalRecords", all.size(), "list", block));
		return answer;
	}

	private static Object trendDetail(Request req) {
		Map<String, Object> row = req.store().find("wyTrends", "id", req.param("noticeId"));
		if (row == null) {
			return Reply.flag(0, "没有这条动态");
		}
		// the detail page shows createTime as it comes, so it is answered as text
		Map<String, Object> shown = copy(row);
		shown.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(String.valueOf(row.get("createTime"))))));
		return one(shown);
	}

	// ------------------------------------------------------------------ courier sending

	private static Object couriers(Request req) {
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", req.store().table("wyCouriers"));
		return answer;
	}

	/** status: 1 未接收, 2 已接收, 0 已取消. */
	private static Object sendAdd(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> courier = req.store().find("wyCouriers", "id", req.param("expressId"));
		if (courier == null) {
			return Reply.flag(0, "请选择快递公司");
		}
		for (String f : new String[] {"receiverName", "receiverPhone", "receiverAddress", "codes", "contact", "phone", "address"}) {
			if (empty(req.param(f))) {
				return Reply.flag(0, "请填写完整的寄件信息");
			}
		}
		int num = req.intParam("num", 0);
		if (num < 1) {
			return Reply.flag(0, "寄件数量至少1件");
		}
		long t = now();
		Map<String, Object> village = StartApi.village(req.store(), user);
		Map<String, Object> row = req.store().insert("wySends", Reply.map("userId", id(user), "villId",
				village == null ? "" : id(village), "num", num, "receiverName", req.param("receiverName").trim(),
				"receiverPhone", req.param("receiverPhone").trim(), "receiverAddress", req.param("receiverAddress").trim(),
				"codes", req.param("codes").trim(), "contact", req.param("contact").trim(), "phone", req.param("phone").trim(),
				"address", req.param("address").trim(), "expressId", id(courier), "companyId", id(courier),
				"expressName", courier.get("expressName"), "reserveTime", req.param("reserveTime", ""), "status", 1,
				"createTime", t, "updateTime", t));
		Map<String, Object> answer = Reply.flag(1, "新建寄件成功");
		answer.put("resultObj", Reply.map("id", id(row)));
		return answer;
	}

	private static Object sendList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wySends", "id", req.param("id"));
			if (row == null || !id(user).equals(text(row, "userId"))) {
				return Reply.flag(0, "没有这条寄件");
			}
			return one(row);
		}
		List<Map<String, Object>> rows = newest(req.store(), "wySends", "userId", id(user), "createTime");
		return list(page(req, rows, 10), rows.size());
	}

	private static Object sendRemove(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wySends", "id", req.param("id"));
		if (row == null || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(0, "没有这条寄件");
		}
		if (!"1".equals(text(row, "status"))) {
			return Reply.flag(0, "快递员已接收，不能取消");
		}
		row.put("status", 0);
		row.put("updateTime", now());
		return Reply.flag(1, "取消成功");
	}

	// ------------------------------------------------------------------ fees and the wallet

	/** status: "1" 已缴费, "3" 待缴费, "-1" 已欠费. */
	private static Object bills(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		List<Map<String, Object>> rows = newest(req.store(), "wyBills", "userId", id(user), "startTime");
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyBills", "id", req.param("id"));
			if (row == null || !id(user).equals(text(row, "userId"))) {
				return Reply.flag(0, "没有这张账单");
			}
			return one(row);
		}
		if (req.param("pageNum", null) == null) {
			// the year view: how many bills the user has
			return list(new ArrayList<Object>(), rows.size());
		}
		return list(page(req, rows, 10), rows.size());
	}

	/** The fee breakdown of one bill (command style). */
	private static Object billDetail(Request req) {
		Map<String, Object> row = req.store().find("wyBills", "id", req.param("costId"));
		Map<String, Object> user = user(req);
		if (row == null || user == null || !id(user).equals(text(row, "userId"))) {
			return Reply.cosmos(req, Reply.map("priceDetail", "没有这张账单"));
		}
		return Reply.cosmos(req, Reply.map("id", id(row), "price", row.get("price"), "priceDetail", row.get("priceDetail")));
	}

	private static Map<String, Object> account(Store store, Map<String, Object> user) {
		Map<String, Object> acc = store.find("wyAccounts", "userId", id(user));
		if (acc == null) {
			acc = store.insert("wyAccounts", Reply.map("userId", id(user), "account", 0));
		}
		return acc;
	}

	private static Object balance(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("account", num(money(account(req.store(), user).get("account")))));
		return answer;
	}

	/** Pays an unpaid bill from the wallet: the balance must cover it; the bill becomes paid and the payment is logged. */
	private static Object payFromBalance(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> bill = req.store().find("wyBills", "id", req.param("id"));
		if (bill == null || !id(user).equals(text(bill, "userId"))) {
			return Reply.flag(0, "没有这张账单");
		}
		if ("1".equals(text(bill, "status"))) {
			return Reply.flag(0, "该账单已缴费");
		}
		Map<String, Object> acc = account(req.store(), user);
		BigDecimal balance = money(acc.get("account"));
		BigDecimal price = money(bill.get("price"));
		if (balance.compareTo(price) < 0) {
			return Reply.flag(0, "账户余额不足，请先充值");
		}
		long t = now();
		acc.put("account", num(balance.subtract(price)));
		bill.put("status", "1");
		bill.put("payTime", String.valueOf(t));
		req.store().insert("wyAccountLogs", Reply.map("userId", id(user), "dealNum", num(price), "logDetail",
				"缴纳物业费：" + text(bill, "priceDetail"), "dealTime", String.valueOf(t), "dealType", 1, "billId", id(bill)));
		return Reply.flag(1, "缴费成功");
	}

	/** The wallet: its balance and its records, newest first; dealType 2 is money in, 1 money out. */
	private static Object accountLog(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		List<Map<String, Object>> logs = newest(req.store(), "wyAccountLogs", "userId", id(user), "dealTime");
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("account", num(money(account(req.store(), user).get("account"))), "logdel", logs,
				"totalRecords", logs.size()));
		return answer;
	}

	/** isRecharge 0 while an offer runs (with its name and end), 1 when none; the list holds the offers' titles. */
	private static Object rechargeOffers(Request req) {
		List<Map<String, Object>> offers = req.store().table("wyRechargeOffers");
		Map<String, Object> object = offers.isEmpty() ? Reply.map("isRecharge", 1)
				: Reply.map("isRecharge", 0, "rechargeName", offers.get(0).get("title"), "endTime", offers.get(0).get("endTime"));
		return Reply.cosmos(req, object, offers);
	}

	/**
	 * A recharge order for rechargeMoney: the largest offer whose threshold it reaches gives the
	 * bonus; the order waits for the billing service (it stays unpaid here).
	 */
	private static Object rechargeOrder(Request req) {
		Map<String, Object> user = user(req);
		BigDecimal amount = money(req.param("rechargeMoney"));
		if (user == null || amount.signum() <= 0) {
			return Reply.cosmos(req, Reply.map("rechargeMoney", 0, "discountMoney", 0, "totalFee", 0, "subject", "",
					"itBPay", "", "outTradeNo", "", "msg", user == null ? "请先登录" : "充值金额有误"));
		}
		BigDecimal bonus = BigDecimal.ZERO;
		for (Map<String, Object> offer : req.store().table("wyRechargeOffers")) {
			if (amount.compareTo(money(offer.get("rechargeMoney"))) >= 0 && money(offer.get("discountMoney")).compareTo(bonus) > 0) {
				bonus = money(offer.get("discountMoney"));
			}
		}
		String no = "CZ" + now() + req.store().table("wyRechargeOrders").size();
		req.store().insert("wyRechargeOrders", Reply.map("id", no, "userId", id(user), "rechargeMoney", num(amount),
				"discountMoney", num(bonus), "status", "0"));
		return Reply.cosmos(req, Reply.map("rechargeMoney", num(amount), "discountMoney", num(bonus), "totalFee", num(amount),
				"subject", "账户充值", "itBPay", "30m", "outTradeNo", no));
	}

	/**
	 * Alipay and WeChat: the billing services. The bill, recharge or order that is named must exist;
	 * the answer says it is not paid, and nothing changes.
	 */
	private static Object billingUnpaid(Request req) {
		Store store = req.store();
		String id = req.param("orderId", req.param("id", null));
		Map<String, Object> target = id == null ? null : store.find("wyBills", "id", id);
		BigDecimal fee = target == null ? null : money(target.get("price"));
		if (target == null && id != null && (target = store.find("wyRechargeOrders", "id", id)) != null) {
			fee = money(target.get("rechargeMoney"));
		}
		if (target == null && id != null && (target = store.find("wyOrders", "id", id)) != null) {
			fee = money(target.get("payMoney"));
		}
		if (target == null) {
			return Reply.flag(0, "没有待支付的单据");
		}
		Map<String, Object> answer = Reply.flag(1, "支付未完成");
		answer.put("resultObj", Reply.map("outTradeNo", id, "totalFee", num(fee), "payStatus", "0"));
		return answer;
	}

	// ------------------------------------------------------------------ rent and sale

	/** A listing as the list and detail screens read it, with its pictures. */
	private static Map<String, Object> rental(Request req, Map<String, Object> row) {
		Map<String, Object> out = copy(row);
		out.put("upload", uploads(req, row.get("imageid")));
		return out;
	}

	private static List<Map<String, Object>> rentals(Request req, List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if ("1".equals(text(row, "status"))) {
				out.add(rental(req, row));
			}
		}
		return out;
	}

	/** Everyone's live listings of one houseType (1 rent, 2 sale) in the caller's community, or one by id. */
	private static Object rentalList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		String depid = depid(req.store(), user);
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyRentals", "id", req.param("id"));
			if (row == null || !"1".equals(text(row, "status")) || !depid.equals(text(row, "depid"))) {
				return Reply.flag(0, "该房源已下架");
			}
			return one(rental(req, row));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : newest(req.store(), "wyRentals", "depid", depid, "updateTime")) {
			if (text(row, "houseType").equals(req.param("houseType", "1"))) {
				rows.add(row);
			}
		}
		rows = rentals(req, rows);
		return list(page(req, rows, 10), rows.size());
	}

	/** The caller's own live listings, or one of them by id. */
	private static Object rentalMine(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyRentals", "id", req.param("id"));
			if (row == null || !"1".equals(text(row, "status")) || !id(user).equals(text(row, "userId"))) {
				return Reply.flag(0, "该房源已下架");
			}
			return one(rental(req, row));
		}
		List<Map<String, Object>> rows = rentals(req, newest(req.store(), "wyRentals", "userId", id(user), "createTime"));
		return list(page(req, rows, 10), rows.size());
	}

	/** Checks a listing's fields; null when they are fine, else the message. */
	private static String rentalError(Request req) {
		if (empty(req.param("contactName")) || empty(req.param("contactPhone"))) {
			return "联系人和联系电话不能为空";
		}
		if (empty(req.param("remark"))) {
			return "描述不能为空";
		}
		if (money(req.param("rentfee")).signum() <= 0) {
			return "租金应大于0";
		}
		String type = req.param("houseType", "");
		if (!"1".equals(type) && !"2".equals(type)) {
			return "请选择出租或出售";
		}
		long start = day(req.param("starttime"));
		long end = day(req.param("endtime"));
		if (start < 0 || end < 0) {
			return "请选择开始和结束日期";
		}
		if (end < start) {
			return "结束日期不能小于开始日期";
		}
		return null;
	}

	/** A date written y-M-d as epoch milliseconds (UTC), or -1. */
	private static long day(String s) {
		if (empty(s)) {
			return -1;
		}
		String[] p = s.trim().split("-");
		try {
			return java.time.LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
					.atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static void putRental(Request req, Map<String, Object> row) {
		row.put("contactName", req.param("contactName").trim());
		row.put("contactPhone", req.param("contactPhone").trim());
		row.put("secondContactName", req.param("secondContactName", ""));
		row.put("secondContactPhone", req.param("secondContactPhone", ""));
		row.put("remark", req.param("remark").trim());
		row.put("rentfee", req.param("rentfee").trim());
		row.put("houseType", req.param("houseType"));
		row.put("startTime", String.valueOf(day(req.param("starttime"))));
		row.put("endTime", String.valueOf(day(req.param("endtime"))));
		row.put("updateTime", String.valueOf(now()));
	}

	private static Object rentalAdd(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		String error = rentalError(req);
		if (error != null) {
			return Reply.flag(0, error);
		}
		Map<String, Object> row = Reply.map("userId", id(user), "depid", depid(req.store(), user), "roomId",
				roomName(req.store(), user), "createTime", String.valueOf(now()), "status", "1",
				"imageid", knownUploads(req, req.param("imageid")));
		putRental(req, row);
		req.store().insert("wyRentals", row);
		Map<String, Object> answer = Reply.flag(1, "新建成功");
		answer.put("resultObj", Reply.map("id", id(row)));
		return answer;
	}

	/** The owner edits a live listing; new pictures replace the old ones when sent. */
	private static Object rentalUpdate(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyRentals", "id", req.param("id"));
		if (row == null || !"1".equals(text(row, "status")) || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(0, "该房源已下架");
		}
		String error = rentalError(req);
		if (error != null) {
			return Reply.flag(0, error);
		}
		putRental(req, row);
		String images = knownUploads(req, req.param("imageid"));
		if (!images.isEmpty()) {
			row.put("imageid", images);
		}
		return Reply.flag(1, "房屋租售修改成功");
	}

	private static Object rentalRemove(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = req.store().find("wyRentals", "id", req.param("id"));
		if (row == null || !"1".equals(text(row, "status")) || !id(user).equals(text(row, "userId"))) {
			return Reply.flag(0, "该房源已下架");
		}
		row.put("status", "0");
		row.put("updateTime", String.valueOf(now()));
		return Reply.flag(1, "取消成功");
	}

	// ------------------------------------------------------------------ local merchants

	private static Map<String, Object> merchant(Request req, Map<String, Object> row) {
		Map<String, Object> out = copy(row);
		String url = text(out, "imgUrl");
		if (url.startsWith("/")) {
			out.put("imgUrl", req.base() + url);
		}
		return out;
	}

	/** The merchants of a community (depid), open ones (state "1") first, or one merchant by id. */
	private static Object merchants(Request req) {
		if (req.param("id", null) != null) {
			Map<String, Object> row = req.store().find("wyMerchants", "id", req.param("id"));
			return row == null ? Reply.flag(0, "没有这家商家") : one(merchant(req, row));
		}
		String depid = req.param("depid", null);
		if (depid == null) {
			Map<String, Object> user = user(req);
			depid = user == null ? "" : depid(req.store(), user);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : req.store().findAll("wyMerchants", "depid", depid)) {
			if ("1".equals(text(row, "state"))) {
				rows.add(merchant(req, row));
			}
		}
		for (Map<String, Object> row : req.store().findAll("wyMerchants", "depid", depid)) {
			if (!"1".equals(text(row, "state"))) {
				rows.add(merchant(req, row));
			}
		}
		return list(page(req, rows, 10), rows.size());
	}

	/** A merchant's menu: its kinds, each with its goods. */
	private static Object menu(Request req) {
		String shop = req.param("shanghuId", "");
		List<Map<String, Object>> kinds = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> kind : req.store().findAll("wyGoodsKinds", "shanghuId", shop)) {
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : req.store().findAll("wyGoods", "kindId", id(kind))) {
				Map<String, Object> out = copy(g);
				String url = text(out, "sImg");
				if (url.startsWith("/")) {
					out.put("sImg", req.base() + url);
				}
				goods.add(out);
			}
			kinds.add(Reply.map("id", id(kind), "name", kind.get("name"), "goodsList", goods));
		}
		return list(kinds, kinds.size());
	}

	/**
	 * Places an order: the merchant must be open, the address the caller's, each item on sale and
	 * in stock; the goods total must reach the merchant's minimum. payMoney = goods + delivery fee.
	 * The stock goes down and the month's sales up. state 0 submitted, 2 taken, 1 cancelled.
	 */
	private static Object placeOrder(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Store store = req.store();
		Map<String, Object> shop = store.find("wyMerchants", "id", req.param("shanghuId"));
		if (shop == null || !"1".equals(text(shop, "state"))) {
			return Reply.flag(0, "商家休息中，暂停接单");
		}
		Map<String, Object> address = store.find("wyAddresses", "id", req.param("addressId"));
		if (address == null || !id(user).equals(text(address, "userId"))) {
			return Reply.flag(0, "请选择收货地址");
		}
		String[] ids = req.param("ids", "").split(",");
		String[] nums = req.param("num", "").split(",");
		if (ids.length == 0 || ids.length != nums.length || ids[0].isEmpty()) {
			return Reply.flag(0, "请选择商品");
		}
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		List<Integer> counts = new ArrayList<Integer>();
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < ids.length; i++) {
			Map<String, Object> g = store.find("wyGoods", "id", ids[i].trim());
			int n;
			try {
				n = Integer.parseInt(nums[i].trim());
			} catch (NumberFormatException e) {
				n = 0;
			}
			if (g == null || !text(shop, "id").equals(text(g, "shanghuId")) || n < 1) {
				return Reply.flag(0, "商品有误");
			}
			if (money(g.get("state")).signum() <= 0 || money(g.get("store")).intValue() < n) {
				return Reply.flag(0, g.get("name") + "库存不足");
			}
			goods.add(g);
			counts.add(n);
			total = total.add(money(g.get("price")).multiply(BigDecimal.valueOf(n)));
		}
		if (total.compareTo(money(shop.get("leastMoney"))) < 0) {
			return Reply.flag(0, "未达到起送价");
		}
		BigDecimal send = money(shop.get("sendRates"));
		BigDecimal pay = total.add(send);
		long t = now();
		String orderNo = "LF" + t + store.table("wyOrders").size();
		Map<String, Object> order = store.insert("wyOrders", Reply.map("orderNo", orderNo, "orderName", shop.get("name"),
				"cusId", id(user), "shanghuId", id(shop), "addressId", id(address), "state", 0, "payMoney", num(pay),
				"payType", "", "payTypeName", "货到付款", "orderMoney", num(total), "sendRates", num(send), "otherMoney", 0,
				"activityMinus", 0, "couponMinus", 0, "otherMinus", 0, "cusRemark", req.param("remark", ""), "masterRemark", "",
				"commentNum", 0, "expressId", "", "expresser", "", "createTime", String.valueOf(t), "payTime", ""));
		for (int i = 0; i < goods.size(); i++) {
			Map<String, Object> g = goods.get(i);
			int n = counts.get(i);
			g.put("store", money(g.get("store")).intValue() - n);
			g.put("saleNum", String.valueOf(money(g.get("saleNum")).intValue() + n));
			store.insert("wyOrderItems", Reply.map("orderId", id(order), "goodsId", id(g), "goodsName", g.get("name"),
					"price", g.get("price"), "num", n));
		}
		shop.put("saleNum", money(shop.get("saleNum")).intValue() + 1);
		Map<String, Object> answer = Reply.flag(1, "订单提交成功");
		answer.put("resultObj", Reply.map("id", id(order), "orderNo", orderNo, "payMoney", num(pay)));
		return answer;
	}

	/** The caller's orders, newest first; state filters them when sent. */
	private static Object orderList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : newest(req.store(), "wyOrders", "cusId", id(user), "createTime")) {
			if (req.param("state", null) == null || req.param("state").equals(text(row, "state"))) {
				rows.add(row);
			}
		}
		return list(page(req, rows, 10), rows.size());
	}

	private static Map<String, Object> myOrder(Request req, Map<String, Object> user, String id) {
		Map<String, Object> row = req.store().find("wyOrders", "id", id);
		return row == null || !id(user).equals(text(row, "cusId")) ? null : row;
	}

	private static Object orderInfo(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = myOrder(req, user, req.param("id"));
		if (row == null) {
			return Reply.flag(0, "没有这个订单");
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", row);
		return answer;
	}

	private static Object orderItems(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		if (myOrder(req, user, req.param("orderId")) == null) {
			return Reply.flag(0, "没有这个订单");
		}
		List<Map<String, Object>> rows = req.store().findAll("wyOrderItems", "orderId", req.param("orderId"));
		return list(rows, rows.size());
	}

	/** Only a submitted order (state 0) can be cancelled; its goods go back to stock. */
	private static Object orderCancel(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = myOrder(req, user, req.param("orderId"));
		if (row == null) {
			return Reply.flag(0, "没有这个订单");
		}
		if (!"0".equals(text(row, "state"))) {
			return Reply.flag(0, "商家已接单，不能取消");
		}
		row.put("state", 1);
		for (Map<String, Object> item : req.store().findAll("wyOrderItems", "orderId", id(row))) {
			Map<String, Object> g = req.store().find("wyGoods", "id", item.get("goodsId"));
			if (g != null) {
				g.put("store", money(g.get("store")).intValue() + money(item.get("num")).intValue());
			}
		}
		return Reply.flag(1, "取消成功");
	}

	private static Object addressList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(req.store().findAll("wyAddresses", "userId", id(user)));
		return list(page(req, rows, 10), rows.size());
	}

	private static Object addressDefault(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		for (Map<String, Object> row : req.store().findAll("wyAddresses", "userId", id(user))) {
			if ("1".equals(text(row, "isdefault"))) {
				Map<String, Object> answer = Reply.flag(1, "查询成功");
				answer.put("resultObj", row);
				return answer;
			}
		}
		return Reply.flag(0, "没有默认收货地址");
	}

	private static Map<String, Object> myAddress(Request req, Map<String, Object> user, String id) {
		Map<String, Object> row = req.store().find("wyAddresses", "id", id);
		return row == null || !id(user).equals(text(row, "userId")) ? null : row;
	}

	private static Object addressInfo(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> row = myAddress(req, user, req.param("id"));
		if (row == null) {
			return Reply.flag(0, "没有这个地址");
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", row);
		return answer;
	}

	/**
	 * Adds an address (the first one becomes the default) or, with an id, edits one. Name, phone
	 * and detail are required, as the app's form requires them; province, city and county may be empty.
	 */
	private static Object addressSave(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		String[] fields = {"linkMan", "linkMobile", "province", "city", "county", "detail"};
		for (String f : new String[] {"linkMan", "linkMobile", "detail"}) {
			if (empty(req.param(f))) {
				return Reply.flag(0, "请填写完整的收货地址");
			}
		}
		Map<String, Object> row;
		if (req.param("id", null) != null) {
			row = myAddress(req, user, req.param("id"));
			if (row == null) {
				return Reply.flag(0, "没有这个地址");
			}
		} else {
			boolean first = req.store().findAll("wyAddresses", "userId", id(user)).isEmpty();
			row = req.store().insert("wyAddresses", Reply.map("userId", id(user), "isdefault", first ? "1" : "0"));
		}
		for (String f : fields) {
			row.put(f, req.param(f).trim());
		}
		Map<String, Object> answer = Reply.flag(1, "保存成功");
		answer.put("resultObj", Reply.map("id", id(row)));
		return answer;
	}

	/** Deletes the caller's addresses named in ids; when the default goes, the next one left becomes the default. */
	private static Object addressDelete(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		int n = 0;
		for (String id : req.param("ids", "").split(",")) {
			Map<String, Object> row = myAddress(req, user, id.trim());
			if (row != null) {
				req.store().table("wyAddresses").remove(row);
				n++;
			}
		}
		if (n == 0) {
			return Reply.flag(0, "没有这个地址");
		}
		List<Map<String, Object>> left = req.store().findAll("wyAddresses", "userId", id(user));
		boolean hasDefault = false;
		for (Map<String, Object> row : left) {
			hasDefault |= "1".equals(text(row, "isdefault"));
		}
		if (!hasDefault && !left.isEmpty()) {
			left.get(0).put("isdefault", "1");
		}
		return Reply.flag(1, "删除地址成功");
	}

	private static Object addressSetDefault(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return EXPIRED;
		}
		Map<String, Object> chosen = myAddress(req, user, req.param("id"));
		if (chosen == null) {
			return Reply.flag(0, "没有这个地址");
		}
		for (Map<String, Object> row : req.store().findAll("wyAddresses", "userId", id(user))) {
			row.put("isdefault", row == chosen ? "1" : "0");
		}
		return Reply.flag(1, "设置成功");
	}
}
