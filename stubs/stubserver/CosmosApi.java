package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the server replacement (it stands in for the commerce server, cosmos.json). The mall's
 * commands (domain scommerce, config, or none) and page views: goods with their SKUs, adverts and
 * categories; for the user of the passport cookie (cosmosPassportId4session, which SC_SYS_LOGIN in
 * StartApi hands out) the cart, orders and addresses; districts; and the account: sign-up with an
 * SMS code that the server keeps, password reset and change, and the update check.
 *
 * Tables (seed.json, mall section): mallCategories (parentId "" = top), mallDealers,
 * mallCommodities (entityName, categoryId, salesCategory, images, params), mallSpecFields,
 * mallSpecValues, mallSkus (sku, commodityId, prices, inventory, specValues), mallAds,
 * mallDistricts (code, parentCode, districtType), mallAddresses, mallCartItems (userId, sku,
 * quantity), mallOrders (items, state, express), mallPaymentTerms, mallDeliveryModes,
 * mallPayments, mallBalances, mallCartInfo (the address chosen for the cart's next order),
 * mallSmsCodes, mallAppVersions. Pages: productList and appProductList (goods); MallUiApi
 * answers the order confirmation page.
 *
 * Order states: unpay, payed, confirmed, distribution, shipped, signIn, canceled. A command that
 * needs a user answers {"logined":0} when the passport names none.
 */
public class CosmosApi implements Api {

	private static final String D = "scommerce";
	private static final String CHINA = "353000000000";
	private static final int PAGE_SIZE = 10;
	private static final Map<String, String> STATE_NAMES = new LinkedHashMap<String, String>();

	static {
		STATE_NAMES.put("unpay", "待付款");
		STATE_NAMES.put("payed", "已付款");
		STATE_NAMES.put("confirmed", "已确认");
		STATE_NAMES.put("distribution", "配货中");
		STATE_NAMES.put("shipped", "已发货");
		STATE_NAMES.put("signIn", "已签收");
		STATE_NAMES.put("canceled", "已取消");
	}

	@Override
	public void register(Routes routes) {
		// account
		routes.command(null, "config.app_interface", CosmosApi::appInterface);
		routes.command("config", "sendSms", CosmosApi::sendSms);
		routes.command(D, "SC_ACC_ACCOUNT_VERIFY_ACTION", CosmosApi::phoneFree);
		routes.command(D, "MC_CHECK_VALIDATE_CODE_ACTION", CosmosApi::checkCode);
		routes.command(D, "SC_ACC_ACCOUNT_REGISTER_ACTION", CosmosApi::registerUser);
		routes.command(D, "SC_MOB_ACCOUNT_REGISTER", CosmosApi::registerUser);
		routes.command(D, "SC_ACC_ACCOUNT_GETBYNAME_BLOCK", CosmosApi::userByMobile);
		routes.command(D, "SC_ACC_ACCOUNT_PASSWD_NEWSET", CosmosApi::newPassword);
		routes.command(D, "MC_SYS_USER_PWD_CHANGE", CosmosApi::changePassword);
		routes.command(D, "SC_CHECK_ISLOGIN", CosmosApi::checkLogin);
		routes.command(D, "SC_MOB_ACCOUNT_INFO_GET", CosmosApi::accountInfo);
		routes.command(D, "SC_MOB_ACCOUNT_SUMMARY_GET", CosmosApi::accountInfo);
		routes.command(D, "SC_MOB_MEMBER_INFO_GET", CosmosApi::memberInfo);
		routes.command(D, "SC_MOB_ADDRESS_LIST", CosmosApi::addressList);
		routes.command(D, "SC_MOB_ORDER_LIST", req -> orderList(req, null));
		routes.command(D, "SC_MOB_COUPON_LIST", req -> userRows(req, "mallCoupons"));
		routes.command(D, "SC_MOB_FAVORITES_LIST", req -> userRows(req, "mallFavorites"));
		routes.command(D, "SC_MOB_HISTORY_LIST", req -> userRows(req, "mallVisits"));
		// goods
		routes.command(D, "SC_ADV_ADVERTISEMENT_LIST_BLOCK", CosmosApi::adverts);
		routes.command(D, "HL_CAT_CATEGORY_LIST_BLOCK", CosmosApi::categories);
		routes.command(D, "SC_MOB_COMMODITY_INFO_GET", CosmosApi::commodityInfo);
		routes.command(D, "SC_CDT_ALL_SKU_LIST4NAME_BLOCK", CosmosApi::goodsPage);
		routes.page("productList", CosmosApi::productList);
		routes.page("appProductList", CosmosApi::productList);
		// cart and orders
		routes.command(D, "SC_ORD_CART_ADD_ACTION", CosmosApi::cartAdd);
		routes.command(D, "SC_ORD_CART_UPDATE_ACTION", CosmosApi::cartUpdate);
		routes.command(D, "SC_ORD_CART_DELETE_ACTION", CosmosApi::cartDelete);
		routes.command(D, "SC_ORD_BUYABLE_CHECK", CosmosApi::buyable);
		routes.command("config", "order", CosmosApi::order);
		routes.command(D, "MC_ORD_ORDER_PRE_SUBMIT", CosmosApi::preSubmit);
		routes.command(D, "SC_ORD_PAYMENT_SAVE_ACTION", CosmosApi::savePayment);
		routes.command(D, "SC_MOB_PAYMENT_SAVE", CosmosApi::savePayment);
		routes.command(D, "SC_MOB_PAYMENT_TERM_LIST", req -> terms(req, "mallPaymentTerms"));
		routes.command(D, "SC_MOB_DLY_MODE_LIST", req -> terms(req, "mallDeliveryModes"));
		routes.command(D, "SC_MOB_DELIVERY_SAVE", CosmosApi::saveDelivery);
		routes.command(D, "SC_MOB_ADDRESS_SAVE_ACTION", CosmosApi::orderAddress);
		routes.command(D, "SC_PAY_PAY_ACTION", CosmosApi::pay);
		routes.command(D, "SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS", req -> orderList(req, req.param("orderState", null)));
		routes.command(D, "SC_ORD_STATE_CHANGE_BLOCK", CosmosApi::stateChange);
		// districts and addresses
		routes.command(D, "SC_DIS_DISTRICT_LIST_BLOCK", CosmosApi::districts);
		routes.command(D, "SC_MOB_DISTRICT_LIST_BLOCK", CosmosApi::districts);
		routes.command(D, "SC_ADR_ADDRESS_LIST_BLOCK", CosmosApi::addressList);
		routes.command(D, "SC_ADR_ADDRESS_GET_SHORT_BLOCK", CosmosApi::addressGet);
		routes.command(D, "SC_ADR_ADDRESS_SAVE_ACTION", CosmosApi::addressSave);
		routes.command(D, "SC_ADR_ADDRESS_DELETE_ACTION", CosmosApi::addressDelete);
		routes.command(D, "SC_ADR_ADDRESS_SAVE_DEFAULT_ACTION", CosmosApi::addressDefault);
	}

	// ---- helpers

	/** The user of the passport cookie (or of a cosmosPassportId parameter), or null. */
	static Map<String, Object> user(Request req) {
		String passport = req.cookie("cosmosPassportId4session");
		Map<String, Object> p = passport == null ? null : req.store().find("passports", "id", passport);
		if (p == null) {
			p = req.store().find("passports", "id", req.param("cosmosPassportId"));
		}
		return p == null ? null : req.store().find("users", "id", p.get("userId"));
	}

	static Map<String, Object> needLogin() {
		return Reply.map("logined", 0);
	}

	private static Map<String, Object> done(Request req, int success, String info, Object... more) {
		Map<String, Object> o = Reply.map(more);
		o.put("success", success);
		o.put("info", info);
		return Reply.cosmos(req, o);
	}

	private static double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A picture path of the seed ("/mall/...") as an address on this server. */
	static Object pic(Object path) {
		String p = String.valueOf(path);
		return p.startsWith("/") ? System.getProperty("ls.server", "") + p : path;
	}

	private static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static List<String> ids(String joined) {
		List<String> out = new ArrayList<String>();
		if (joined != null) {
			for (String s : joined.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	private static boolean truthy(String v) {
		return v != null && ("true".equalsIgnoreCase(v) || "1".equals(v));
	}

	private static Map<String, Object> sku(Store store, Object sku) {
		return store.find("mallSkus", "sku", sku);
	}

	private static Map<String, Object> commodity(Store store, Map<String, Object> sku) {
		return store.find("mallCommodities", "id", sku.get("commodityId"));
	}

	/** One page of rows (1-based); all rows when page is not sent. */
	private static <T> List<T> page(List<T> rows, Request req, int size) {
		if (req.param("page", null) == null) {
			return rows;
		}
		int page = Math.max(1, req.intParam("page", 1));
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	// ---- account

	/**
	 * The app interface of the config service, told apart by its parameters: cd (update check),
	 * action expressService (an order's logistics) or dealSMS (send a code to userName).
	 */
	private static Object appInterface(Request req) {
		if (req.param("cd") != null) {
			int mine = req.intParam("appVersion", 0);
			int success = 0;
			for (Map<String, Object> v : req.store().table("mallAppVersions")) {
				if (num(v.get("versionCode")) > mine) {
					success = 1;
				}
			}
			Map<String, Object> inner = Reply.map(D, Reply.map("SC_APP_CHECK_UPDATE",
					Reply.map("object", Reply.map("success", success))));
			return Reply.cosmos(req, Reply.map("SC_APP_CHECK_UPDATE", inner));
		}
		if ("expressService".equals(req.param("action"))) {
			return express(req);
		}
		String mobile = req.param("userName", "");
		if (!mobile.matches("1\\d{10}")) {
			return Reply.cosmos(req, Reply.map("dealSMS", Reply.map("status", 0)));
		}
		newCode(req.store(), mobile, req.param("event", ""));
		return Reply.cosmos(req, Reply.map("dealSMS", Reply.map("status", 100)));
	}

	/** A new 6-digit code for the phone; it replaces any earlier one. */
	static String newCode(Store store, String mobile, String event) {
		store.table("mallSmsCodes").removeAll(store.findAll("mallSmsCodes", "mobile", mobile));
		String code = String.format("%06d", new Random().nextInt(1000000));
		store.insert("mallSmsCodes", Reply.map("mobile", mobile, "event", event, "code", code, "verified", false));
		return code;
	}

	/** A message to a phone (kept in mallSmsMessages); a code of the account model travels in the text. */
	private static Object sendSms(Request req) {
		req.store().insert("mallSmsMessages", Reply.map("mobile", req.param("phone"), "message", req.param("message")));
		return Reply.cosmos(req, Reply.map("result", "OK"));
	}

	/** success 1 when no account has the phone yet. */
	private static Object phoneFree(Request req) {
		String mobile = req.param("mobile", req.param("userName"));
		return done(req, StartApi.userByName(req.store(), mobile) == null ? 1 : 0, null);
	}

	private static Object checkCode(Request req) {
		String mobile = req.param("validateObject", req.param("userId"));
		Map<String, Object> sent = req.store().find("mallSmsCodes", "mobile", mobile);
		if (sent == null || sent.get("code") == null || !sent.get("code").equals(req.param("mcode"))) {
			return done(req, 0, "验证码错误");
		}
		sent.put("verified", true);
		return done(req, 1, "验证成功");
	}

	private static boolean verified(Store store, String mobile, String code) {
		Map<String, Object> sent = store.find("mallSmsCodes", "mobile", mobile);
		return sent != null && Boolean.TRUE.equals(sent.get("verified"))
				&& (code == null || code.equals(sent.get("code")));
	}

	/** A new account for a phone whose code was checked; it is signed in at once. */
	private static Object registerUser(Request req) {
		Store store = req.store();
		String mobile = req.param("mobile", "");
		String pass = req.param("userPassword", "");
		if (StartApi.userByName(store, mobile) != null) {
			return done(req, 0, "该手机号已被注册");
		}
		if (!verified(store, mobile, null)) {
			return done(req, 0, "手机号未验证");
		}
		if (pass.length() < 6) {
			return done(req, 0, "密码至少6位");
		}
		Map<String, Object> user = store.insert("users", Reply.map("loginName", mobile, "pass", pass,
				"name", req.param("realName", mobile), "phone", mobile, "type", req.param("userType", ""),
				"status", "1", "url", ""));
		store.table("mallSmsCodes").removeAll(store.findAll("mallSmsCodes", "mobile", mobile));
		String passport = UUID.randomUUID().toString().replace("-", "");
		store.insert("passports", Reply.map("id", passport, "userId", user.get("id"), "device", req.param("device")));
		return done(req, 1, "注册成功", "cosmosPassportId4session", passport);
	}

	/** The account of a phone (forgotten password): its id and a security code. */
	private static Object userByMobile(Request req) {
		Map<String, Object> user = StartApi.userByName(req.store(), req.param("uname"));
		if (user == null) {
			return Reply.cosmos(req, Reply.map("success", 0, "securityCode", "", "userId", ""));
		}
		return Reply.cosmos(req, Reply.map("success", 1, "securityCode",
				UUID.randomUUID().toString().substring(0, 8), "userId", user.get("id")));
	}

	/** A new password with the code sent to the account's phone (securityCode). */
	private static Object newPassword(Request req) {
		Store store = req.store();
		Map<String, Object> user = store.find("users", "id", req.param("userId"));
		if (user == null) {
			return done(req, 0, "用户不存在");
		}
		Map<String, Object> sent = store.find("mallSmsCodes", "mobile", user.get("phone"));
		if (sent == null || !String.valueOf(sent.get("code")).equals(req.param("securityCode"))) {
			return done(req, 0, "验证码错误");
		}
		String pass = req.param("newPassword", "");
		if (pass.length() < 6) {
			return done(req, 0, "密码至少6位");
		}
		user.put("pass", pass);
		store.table("mallSmsCodes").remove(sent);
		return done(req, 1, "修改成功");
	}

	/** With newPassword: sets it for the signed-in user; with credentials: checks them. */
	private static Object changePassword(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		String next = req.param("newPassword");
		if (next == null) {
			boolean ok = ("userName=" + user.get("loginName") + "|password=" + user.get("pass"))
					.equals(req.param("credentials"));
			return done(req, ok ? 1 : 0, ok ? "密码正确" : "密码错误");
		}
		if (next.trim().length() < 6) {
			return done(req, 0, "密码至少6位");
		}
		user.put("pass", next.trim());
		return done(req, 1, "密码修改成功");
	}

	private static Object checkLogin(Request req) {
		Map<String, Object> user = user(req);
		return Reply.cosmos(req, Reply.map("logined", user == null ? 0 : 1));
	}

	private static Object accountInfo(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		return Reply.cosmos(req, Reply.map(), Collections.singletonList(Reply.map("id", user.get("id"),
				"userName", user.get("loginName"), "realName", user.get("name"), "mobile", user.get("phone"),
				"balance", balance(req.store(), user))));
	}

	private static Object memberInfo(Request req) {
		Map<String, Object> user = req.store().find("users", "id", req.param("memberId"));
		List<Object> rows = new ArrayList<Object>();
		if (user != null) {
			rows.add(Reply.map("id", user.get("id"), "realName", user.get("name")));
		}
		return Reply.cosmos(req, Reply.map(), rows);
	}

	private static Object userRows(Request req, String table) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		return Reply.cosmos(req, Reply.map(), req.store().findAll(table, "userId", user.get("id")));
	}

	// ---- goods

	private static Object adverts(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : req.store().findAll("mallAds", "positionName", req.param("positionName"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(ad);
			row.put("picUrl", pic(ad.get("picUrl")));
			Map<String, Object> sku = sku(req.store(), ad.get("skuNum"));
			if (sku != null) {
				row.put("fullTitle", sku.get("title"));
				row.put("offerPrice", sku.get("offerPrice"));
				row.put("listPrice", sku.get("listPrice"));
			}
			rows.add(row);
		}
		int limit = req.intParam("pageLimit", rows.size());
		return Reply.cosmos(req, Reply.map(), rows.subList(0, Math.min(limit, rows.size())));
	}

	/** Top categories (list 0) and their children (list 1). */
	private static Object categories(Request req) {
		List<Object> top = new ArrayList<Object>();
		List<Object> sub = new ArrayList<Object>();
		for (Map<String, Object> c : req.store().table("mallCategories")) {
			String parent = String.valueOf(c.get("parentId"));
			if (parent.isEmpty()) {
				top.add(Reply.map("id", c.get("id"), "label", c.get("label")));
			} else {
				sub.add(Reply.map("id", c.get("id"), "label", c.get("label"), "imageUrl", pic(c.get("imageUrl")),
						"parentDataId", parent));
			}
		}
		return Reply.cosmos(req, Reply.map(), top, sub);
	}

	/** A commodity's first SKU as a list row of the product pages. */
	private static Map<String, Object> productRow(Store store, Map<String, Object> c) {
		Map<String, Object> sku = store.find("mallSkus", "commodityId", c.get("id"));
		return Reply.map("title", c.get("title"), "picUrl", pic(sku.get("picUrl")), "skuOfferPrice", sku.get("offerPrice"),
				"skuMemberPrice", sku.get("memberPrice"), "sku", sku.get("sku"), "commodityEntityName",
				c.get("entityName"));
	}

	/**
	 * The product list page: key (or q) searches the titles, fq is "category:" an id or label, or
	 * "salesCategoryName:NAME", sort "salesVolume desc" or "weight desc"; pages of 10.
	 */
	private static Object productList(Request req) {
		Store store = req.store();
		String key = req.param("q", req.param("key", null));
		String fq = req.param("fq", "");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.table("mallCommodities")) {
			if (fq.startsWith("category:")) {
				String cat = fq.substring("category:".length());
				Map<String, Object> own = store.find("mallCategories", "id", c.get("categoryId"));
				Map<String, Object> top = own == null ? null : store.find("mallCategories", "id", own.get("parentId"));
				if (own == null || !(cat.equals(own.get("id")) || cat.equals(own.get("label"))
						|| (top != null && (cat.equals(top.get("id")) || cat.equals(top.get("label")))))) {
					continue;
				}
			} else if (fq.startsWith("salesCategoryName:")) {
				if (!fq.substring("salesCategoryName:".length()).equals(c.get("salesCategory"))) {
					continue;
				}
			} else if (key != null && !String.valueOf(c.get("title")).contains(key)) {
				continue;
			}
			found.add(c);
		}
		final String field = req.param("sort", "weight").split(" ")[0];
		Collections.sort(found, (a, b) -> Double.compare(num(b.get(field)), num(a.get(field))));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> c : page(found, req, PAGE_SIZE)) {
			rows.add(productRow(store, c));
		}
		int totalPage = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		Map<String, Object> object = Reply.map("totalPage", totalPage, "response",
				Reply.map("results", Reply.map("list", rows, "total", found.size())));
		return Reply.map("page", page(req.param("cosmosPageName"), "productResults", block(object)));
	}

	/** A page of named blocks; each block's result has one command named after the block. */
	static Map<String, Object> page(String name, Object... blocks) {
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < blocks.length; k += 2) {
			String block = String.valueOf(blocks[k]);
			b.put(block, Reply.map("id", block, "name", block, "label", block, "remark", "",
					"result", Reply.map(D, Reply.map(block, blocks[k + 1]))));
		}
		return Reply.map("id", name, "name", name, "label", name, "blocks", b);
	}

	static Map<String, Object> block(Map<String, Object> object, List<?>... lists) {
		return Reply.map("object", object, "list", new ArrayList<Object>(Arrays.asList(lists)));
	}

	/** The product page of a commodity (by entity name) and the list of its SKUs. */
	private static Object goodsPage(Request req) {
		Store store = req.store();
		Map<String, Object> c = store.find("mallCommodities", "entityName", req.param("cosmosEntityName",
				req.param("commodityName")));
		List<Object> skus = new ArrayList<Object>();
		List<Object> pics = new ArrayList<Object>();
		List<Object> info = new ArrayList<Object>();
		List<Object> params = new ArrayList<Object>();
		List<Object> fields = new ArrayList<Object>();
		List<Object> values = new ArrayList<Object>();
		List<Object> choices = new ArrayList<Object>();
		if (c != null) {
			for (Object uri : (List<?>) c.get("images")) {
				pics.add(Reply.map("uri", pic(uri)));
			}
			info.add(Reply.map("title", c.get("title"), "content", c.get("content")));
			params.addAll((List<?>) c.get("params"));
			List<String> fieldIds = new ArrayList<String>();
			List<String> valueIds = new ArrayList<String>();
			for (Map<String, Object> s : store.findAll("mallSkus", "commodityId", c.get("id"))) {
				skus.add(Reply.map("sku", s.get("sku"), "cdtId", s.get("id"), "listPrice", s.get("listPrice"),
						"offerPrice", s.get("offerPrice"), "picUrl", pic(s.get("picUrl")), "inventory", s.get("inventory")));
				for (Object vid : (List<?>) s.get("specValues")) {
					Map<String, Object> v = store.find("mallSpecValues", "id", vid);
					choices.add(Reply.map("cdtId", s.get("id"), "id", v.get("id"), "fieldId", v.get("fieldId")));
					if (!valueIds.contains(String.valueOf(vid))) {
						valueIds.add(String.valueOf(vid));
						values.add(Reply.map("id", v.get("id"), "label", v.get("label"), "fieldId", v.get("fieldId")));
					}
					if (!fieldIds.contains(String.valueOf(v.get("fieldId")))) {
						fieldIds.add(String.valueOf(v.get("fieldId")));
						Map<String, Object> f = store.find("mallSpecFields", "id", v.get("fieldId"));
						fields.add(Reply.map("id", f.get("id"), "label", f.get("label")));
					}
				}
			}
		}
		Map<String, Object> answer = Reply.cosmos(req, Reply.map(), skus);
		answer.put("page", page(req.param("cosmosPageName"), "assetInfo", block(Reply.map(), pics),
				"commodityInfo", block(Reply.map(), info, params),
				"specification", block(Reply.map(), fields, values, choices)));
		return answer;
	}

	/** The commodity (list 0), its specs (1), SKUs (2) and images (4). */
	private static Object commodityInfo(Request req) {
		Store store = req.store();
		Map<String, Object> c = store.find("mallCommodities", "entityName", req.param("commodityName"));
		if (c == null) {
			return Reply.cosmos(req, Reply.map());
		}
		List<Object> skus = new ArrayList<Object>(store.findAll("mallSkus", "commodityId", c.get("id")));
		List<Object> images = new ArrayList<Object>();
		for (Object uri : (List<?>) c.get("images")) {
			images.add(Reply.map("image", uri));
		}
		return Reply.cosmos(req, Reply.map(), Collections.singletonList(c), store.table("mallSpecFields"), skus,
				new ArrayList<Object>(), images);
	}

	// ---- cart

	static List<Map<String, Object>> cart(Request req, Map<String, Object> user) {
		return req.store().findAll("mallCartItems", "userId", user.get("id"));
	}

	private static Map<String, Object> cartItem(Request req, Map<String, Object> user, String id) {
		Map<String, Object> item = req.store().find("mallCartItems", "id", id);
		return item != null && String.valueOf(user.get("id")).equals(String.valueOf(item.get("userId"))) ? item : null;
	}

	/** Adds nums of a SKU; the same SKU already in the cart grows, up to the stock. */
	private static Object cartAdd(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> sku = sku(req.store(), req.param("sku"));
		int nums = (int) num(req.param("nums", "1"));
		if (sku == null) {
			return done(req, 0, "商品不存在");
		}
		if (nums < 1) {
			return done(req, 0, "数量不能小于1");
		}
		Map<String, Object> item = null;
		for (Map<String, Object> i : cart(req, user)) {
			if (String.valueOf(sku.get("sku")).equals(i.get("sku"))) {
				item = i;
			}
		}
		int quantity = nums + (item == null ? 0 : (int) num(item.get("quantity")));
		if (quantity > num(sku.get("inventory"))) {
			return done(req, 0, "库存不足");
		}
		if (item == null) {
			item = req.store().insert("mallCartItems", Reply.map("userId", user.get("id"), "sku", sku.get("sku")));
		}
		item.put("quantity", quantity);
		return done(req, 1, "加入购物车成功", "orderItemId", item.get("id"));
	}

	private static Object cartUpdate(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> item = cartItem(req, user, req.param("orderItemId"));
		int nums = req.intParam("nums", 0);
		if (item == null) {
			return done(req, 0, "购物车中没有该商品");
		}
		if (nums < 1) {
			return done(req, 0, "数量不能小于1");
		}
		if (nums > num(sku(req.store(), item.get("sku")).get("inventory"))) {
			return done(req, 0, "库存不足");
		}
		item.put("quantity", nums);
		return done(req, 1, "修改成功");
	}

	private static Object cartDelete(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> item = cartItem(req, user, req.param("orderItemId"));
		if (item == null) {
			return done(req, 0, "购物车中没有该商品");
		}
		req.store().table("mallCartItems").remove(item);
		return done(req, 1, "删除成功");
	}

	/** success 1 when every chosen cart row is the user's and in stock. */
	private static Object buyable(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		List<String> chosen = ids(req.param("ordItemIds"));
		if (chosen.isEmpty()) {
			return done(req, 0, "请选择商品");
		}
		for (String id : chosen) {
			Map<String, Object> item = cartItem(req, user, id);
			if (item == null) {
				return done(req, 0, "购物车中没有该商品");
			}
			if (num(item.get("quantity")) > num(sku(req.store(), item.get("sku")).get("inventory"))) {
				return done(req, 0, "库存不足");
			}
		}
		return done(req, 1, "可以购买");
	}

	/** An amount as the cosmos order carries it: {"RMB": value}. */
	private static Map<String, Object> rmb(double v) {
		return Reply.map("RMB", money(v));
	}

	/**
	 * The cosmos order JSON of rows (each with id, sku and quantity): items with their SKU, dealer
	 * and amounts, the order total and quantity, and the order's delivery and payment choices.
	 */
	static Map<String, Object> orderJson(Store store, Object id, List<Map<String, Object>> rows,
			Map<String, Object> order) {
		List<Object> items = new ArrayList<Object>();
		double total = 0;
		double quantity = 0;
		for (Map<String, Object> r : rows) {
			Map<String, Object> s = sku(store, r.get("sku"));
			Map<String, Object> c = commodity(store, s);
			Map<String, Object> dealer = store.find("mallDealers", "id", c.get("dealerId"));
			double q = num(r.get("quantity"));
			double price = r.get("price") != null ? num(r.get("price")) : num(s.get("offerPrice"));
			total += price * q;
			quantity += q;
			Map<String, Object> party = Reply.map("id", dealer.get("id"), "code", dealer.get("code"), "name",
					dealer.get("name"), "remark", dealer.get("remark"));
			items.add(Reply.map("id", r.get("id"), "quantity", q,
					"sku", Reply.map("id", s.get("id"), "sku", s.get("sku"), "title", s.get("title"), "picUrl",
							pic(s.get("picUrl")), "offerPrice", price, "listPrice", s.get("listPrice"), "inventory",
							s.get("inventory"), "attributes", Reply.map("skuNumber", s.get("sku"), "entityName",
									c.get("entityName"))),
					"dealer", party, "supplier", party,
					"amount", Reply.map("total", rmb(price * q), "contractedTotal", rmb(price * q))));
		}
		Map<String, Object> address = order == null ? null : store.find("mallAddresses", "id", order.get("addressId"));
		Map<String, Object> term = order == null ? null : store.find("mallPaymentTerms", "name", order.get("paymentTerm"));
		Map<String, Object> mode = order == null ? null : store.find("mallDeliveryModes", "name", order.get("deliveryTerm"));
		return Reply.map("id", id, "quantity", quantity, "items", items, "payable", rmb(total),
				"amount", Reply.map("total", rmb(total), "contractedTotal", rmb(total),
						"feeItems", Reply.map("shippingFee", Reply.map("contractedAmount", 0.0))),
				"deliveryInstructions", Reply.map("shippingAddress", address == null ? null : addressRow(store, address),
						"terms", mode),
				"paymentInstructions", Reply.map("masterTerms", term));
	}

	/**
	 * The config service's order: the cart (all rows, or those of ordItemIds); with submit, an
	 * order is placed from the chosen cart rows, which leave the cart and the stock.
	 */
	private static Object order(Request req) {
		Store store = req.store();
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		List<String> chosen = ids(req.param("ordItemIds"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : cart(req, user)) {
			if (chosen.isEmpty() || chosen.contains(String.valueOf(item.get("id")))) {
				rows.add(item);
			}
		}
		if (!truthy(req.param("submit"))) {
			return Reply.cosmos(req, Reply.map("order", orderJson(store, "cart" + user.get("id"), rows, null)));
		}
		String problem = rows.isEmpty() || chosen.isEmpty() ? "请选择商品" : null;
		for (Map<String, Object> item : rows) {
			if (problem == null && num(item.get("quantity")) > num(sku(store, item.get("sku")).get("inventory"))) {
				problem = "库存不足";
			}
		}
		if (problem != null) {
			return Reply.cosmos(req, Reply.map("order", orderJson(store, "cart" + user.get("id"), rows, null),
					"placedResult", Reply.map("success", 0, "info", problem)));
		}
		Map<String, Object> def = null;
		for (Map<String, Object> a : store.findAll("mallAddresses", "userId", user.get("id"))) {
			if (Boolean.TRUE.equals(a.get("defaultAddress"))) {
				def = a;
			}
		}
		Map<String, Object> chosen0 = store.find("mallCartInfo", "userId", user.get("id"));
		if (chosen0 != null) {
			def = store.find("mallAddresses", "id", chosen0.get("addressId"));
			store.table("mallCartInfo").remove(chosen0);
		}
		List<Object> items = new ArrayList<Object>();
		double total = 0;
		// item ids run on across all orders, so that the order lists can name an order by its items
		int n = 0;
		for (Map<String, Object> o : store.table("mallOrders")) {
			n += orderRows(o).size();
		}
		for (Map<String, Object> item : rows) {
			Map<String, Object> s = sku(store, item.get("sku"));
			double q = num(item.get("quantity"));
			double price = num(s.get("offerPrice"));
			s.put("inventory", (long) (num(s.get("inventory")) - q));
			items.add(Reply.map("id", String.valueOf(++n), "sku", s.get("sku"), "quantity", (long) q, "price", price));
			total += price * q;
			store.table("mallCartItems").remove(item);
		}
		int count = store.table("mallOrders").size() + 1;
		Map<String, Object> order = store.insert("mallOrders", Reply.map("orderNum",
				String.format("M%08d", count), "userId", user.get("id"), "state", "unpay", "totalFee", money(total),
				"addressId", def == null ? null : def.get("id"), "deliveryTerm", req.param("deliveryTerm", null),
				"paymentTerm", null, "remark", chosen0 == null ? "" : chosen0.get("remark"), "items", items,
				"express", Reply.map("status", "0", "message", "暂无物流信息")));
		return Reply.cosmos(req, Reply.map("order", orderJson(store, order.get("id"), orderRows(order), order),
				"placedResult", Reply.map("success", 1, "info", "下单成功")));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> orderRows(Map<String, Object> order) {
		return (List<Map<String, Object>>) order.get("items");
	}

	private static Map<String, Object> ownOrder(Request req, Map<String, Object> user) {
		Map<String, Object> order = req.store().find("mallOrders", "id", req.param("orderId"));
		return order != null && String.valueOf(user.get("id")).equals(String.valueOf(order.get("userId"))) ? order : null;
	}

	/**
	 * Sets the shipping address (one of the user's) of an order, or of the cart's next order (the
	 * cart's order id), before it is submitted.
	 */
	private static Object preSubmit(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> order = ownOrder(req, user);
		Map<String, Object> address = req.store().find("mallAddresses", "id", req.param("addressId"));
		if (order == null && ("cart" + user.get("id")).equals(req.param("orderId"))) {
			order = req.store().find("mallCartInfo", "userId", user.get("id"));
			if (order == null) {
				order = req.store().insert("mallCartInfo", Reply.map("userId", user.get("id")));
			}
		}
		if (order == null) {
			return done(req, 0, "订单不存在");
		}
		if (address == null || !String.valueOf(user.get("id")).equals(String.valueOf(address.get("userId")))) {
			return done(req, 0, "请选择收货地址");
		}
		order.put("addressId", address.get("id"));
		order.put("remark", req.param("remark", ""));
		return done(req, 1, "提交成功");
	}

	private static Object terms(Request req, String table) {
		return Reply.cosmos(req, Reply.map(), req.store().table(table));
	}

	private static Object savePayment(Request req) {
		return saveTerm(req, "mallPaymentTerms", "paymentTerm");
	}

	private static Object saveDelivery(Request req) {
		return saveTerm(req, "mallDeliveryModes", "deliveryTerm");
	}

	private static Object saveTerm(Request req, String table, String field) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> order = ownOrder(req, user);
		if (order == null || req.store().find(table, "name", req.param("termsName")) == null) {
			return done(req, 0, "保存失败");
		}
		order.put(field, req.param("termsName"));
		return done(req, 1, "保存成功");
	}

	/** Stores an address for the user (saveForUser) and puts it on the order. */
	private static Object orderAddress(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> order = ownOrder(req, user);
		Map<String, Object> address = saveAddress(req, user, req.param("addressId", null));
		if (order == null || address == null) {
			return Reply.cosmos(req, Reply.map("result", 0));
		}
		order.put("addressId", address.get("id"));
		return Reply.cosmos(req, Reply.map("result", 1, "addressId", address.get("id")));
	}

	static double balance(Store store, Map<String, Object> user) {
		Map<String, Object> b = store.find("mallBalances", "userId", user.get("id"));
		return b == null ? 0 : num(b.get("balance"));
	}

	/**
	 * A payment of an unpaid order. From the balance (isBalancePay true) it is paid at once when the
	 * balance covers it; otherwise the payment waits for the payment service, which leaves the
	 * order unpaid.
	 */
	private static Object pay(Request req) {
		Store store = req.store();
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> order = ownOrder(req, user);
		List<Object> noFee = Collections.singletonList(Reply.map("platformPayFee", 0));
		if (order == null || !"unpay".equals(order.get("state"))) {
			return Reply.cosmos(req, Reply.map("success", 0, "info", "订单不能支付"), noFee);
		}
		double fee = num(order.get("totalFee"));
		boolean fromBalance = truthy(req.param("isBalancePay"));
		if (fromBalance && balance(store, user) < fee) {
			return Reply.cosmos(req, Reply.map("success", 0, "info", "余额不足"), noFee);
		}
		Map<String, Object> payment = store.insert("mallPayments", Reply.map("orderId", order.get("id"),
				"userId", user.get("id"), "fee", fee, "balance", fromBalance, "paid", fromBalance));
		if (fromBalance) {
			store.find("mallBalances", "userId", user.get("id")).put("balance", money(balance(store, user) - fee));
			order.put("state", "payed");
		}
		return Reply.cosmos(req, Reply.map("success", 1, "paymentId", payment.get("id")),
				Collections.singletonList(Reply.map("platformPayFee", fee)));
	}

	// ---- orders

	/** The user's orders in the given states (comma list; null for all), newest first, paged. */
	private static Object orderList(Request req, String states) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		List<String> wanted = ids(states);
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : req.store().findAll("mallOrders", "userId", user.get("id"))) {
			if (wanted.isEmpty() || wanted.contains(String.valueOf(o.get("state")))) {
				mine.add(0, o);
			}
		}
		List<Object> orders = new ArrayList<Object>();
		List<Object> lines = new ArrayList<Object>();
		for (Map<String, Object> o : page(mine, req, req.intParam("pageLimit", 20))) {
			long cnt = 0;
			for (Map<String, Object> i : orderRows(o)) {
				Map<String, Object> s = sku(req.store(), i.get("sku"));
				double q = num(i.get("quantity"));
				cnt += (long) q;
				lines.add(Reply.map("orderId", o.get("id"), "itemId", i.get("id"), "skuName", s.get("title"),
						"picUrl", pic(s.get("picUrl")), "num", (long) q, "price", i.get("price"), "totalFee",
						money(num(i.get("price")) * q)));
			}
			orders.add(Reply.map("id", o.get("id"), "state", o.get("state"), "stateName",
					STATE_NAMES.get(String.valueOf(o.get("state"))), "totalFee", o.get("totalFee"), "cnt", cnt,
					"orderNum", o.get("orderNum")));
		}
		return Reply.cosmos(req, Reply.map(), orders, lines);
	}

	/**
	 * Cancelling is open to an unpaid order (its goods go back to stock), signing for a shipped
	 * one; success 1 when the order moved.
	 */
	private static Object stateChange(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> order = ownOrder(req, user);
		String next = req.param("nextState", "");
		String now = order == null ? "" : String.valueOf(order.get("state"));
		boolean ok = ("canceled".equals(next) && "unpay".equals(now)) || ("signIn".equals(next) && "shipped".equals(now));
		if (!ok) {
			return done(req, 0, "订单状态不允许此操作");
		}
		if ("canceled".equals(next)) {
			for (Map<String, Object> i : orderRows(order)) {
				Map<String, Object> s = sku(req.store(), i.get("sku"));
				s.put("inventory", (long) (num(s.get("inventory")) + num(i.get("quantity"))));
			}
		}
		order.put("state", next);
		return done(req, 1, STATE_NAMES.get(next));
	}

	/**
	 * expressService: the order's logistics (express) and its goods and address (order). The
	 * order lists name a paid order by its joined item ids ("4,5,") in place of its id.
	 */
	@SuppressWarnings("unchecked")
	private static Object express(Request req) {
		Store store = req.store();
		Map<String, Object> order = store.find("mallOrders", "id", req.param("orderId"));
		List<String> items = ids(req.param("orderId"));
		for (Map<String, Object> o : store.table("mallOrders")) {
			for (Map<String, Object> i : orderRows(o)) {
				if (order == null && items.contains(String.valueOf(i.get("id")))) {
					order = o;
				}
			}
		}
		Map<String, Object> user = user(req);
		if (order == null || user == null || !String.valueOf(user.get("id")).equals(String.valueOf(order.get("userId")))) {
			return Reply.cosmos(req, Reply.map("expressService", Reply.map("express",
					Reply.map("status", "0", "message", "订单不存在"))));
		}
		List<Object> goods = new ArrayList<Object>();
		for (Map<String, Object> i : orderRows(order)) {
			Map<String, Object> s = sku(store, i.get("sku"));
			goods.add(Reply.map("skuPicUrl", pic(s.get("picUrl")), "itemId", i.get("id"), "title", s.get("title"),
					"skuNumber", s.get("sku"), "entityName", commodity(store, s).get("entityName"), "nums",
					i.get("quantity"), "itemTotal", money(num(i.get("price")) * num(i.get("quantity")))));
		}
		Map<String, Object> a = store.find("mallAddresses", "id", order.get("addressId"));
		List<Object> lists = new ArrayList<Object>();
		for (int k = 0; k < 7; k++) {
			lists.add(new ArrayList<Object>());
		}
		lists.set(0, Collections.singletonList(Reply.map("id", order.get("id"), "orderNum", order.get("orderNum"))));
		lists.set(1, goods);
		if (a != null) {
			lists.set(6, Collections.singletonList(addressRow(store, a)));
		}
		Map<String, Object> inner = Reply.map(D, Reply.map("MC_ORD_ORDER_GET_INFO_BLOCK", Reply.map("object",
				Reply.map(), "list", lists)));
		return Reply.cosmos(req, Reply.map("expressService", Reply.map("express",
				(Map<String, Object>) order.get("express"), "order", inner)));
	}

	// ---- districts and addresses

	private static Object districts(Request req) {
		String parent = req.param("districtCode", CHINA);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> d : req.store().findAll("mallDistricts", "parentCode", parent)) {
			rows.add(Reply.map("id", d.get("id"), "code", d.get("code"), "label", d.get("label"), "districtType",
					d.get("districtType")));
		}
		return Reply.cosmos(req, Reply.map(), rows);
	}

	/** The district and its parents up to (not with) China, top first. */
	private static List<Map<String, Object>> chain(Store store, Object code) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Map<String, Object> d = store.find("mallDistricts", "code", code);
		while (d != null && !CHINA.equals(d.get("code"))) {
			out.add(0, d);
			d = store.find("mallDistricts", "code", d.get("parentCode"));
		}
		return out;
	}

	/** An address as the app reads it: districtLabel joins province, city and county. */
	static Map<String, Object> addressRow(Store store, Map<String, Object> a) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(a);
		StringBuilder label = new StringBuilder();
		StringBuilder path = new StringBuilder("," + CHINA);
		for (Map<String, Object> d : chain(store, a.get("districtId"))) {
			label.append(d.get("label"));
			path.append(',').append(d.get("id"));
		}
		row.put("districtLabel", label.toString());
		row.put("districtIds", path.toString());
		return row;
	}

	private static Object addressList(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> a : req.store().findAll("mallAddresses", "userId", user.get("id"))) {
			rows.add(addressRow(req.store(), a));
		}
		return Reply.cosmos(req, Reply.map(), rows);
	}

	/** One of the user's addresses (list 0) and the districts of its chain (list 1). */
	private static Object addressGet(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> a = req.store().find("mallAddresses", "id", req.param("addressId"));
		if (a == null || !String.valueOf(user.get("id")).equals(String.valueOf(a.get("userId")))) {
			return Reply.cosmos(req, Reply.map(), new ArrayList<Object>(), new ArrayList<Object>());
		}
		List<Object> districts = new ArrayList<Object>();
		for (Map<String, Object> d : chain(req.store(), a.get("districtId"))) {
			districts.add(Reply.map("id", d.get("id"), "label", d.get("label")));
		}
		return Reply.cosmos(req, Reply.map(), Collections.singletonList(addressRow(req.store(), a)), districts);
	}

	/**
	 * Creates (no id) or updates (the user's address of that id) an address from the request; a
	 * user's first address is the default. Null when the id names none of the user's, or the name,
	 * both phone numbers or a known district are missing.
	 */
	private static Map<String, Object> saveAddress(Request req, Map<String, Object> user, String id) {
		Store store = req.store();
		Map<String, Object> a = id == null ? Reply.map("userId", user.get("id"), "defaultAddress",
				store.findAll("mallAddresses", "userId", user.get("id")).isEmpty())
				: store.find("mallAddresses", "id", id);
		if (a == null || !String.valueOf(user.get("id")).equals(String.valueOf(a.get("userId")))
				|| req.param("firstName", null) == null
				|| (req.param("mobile", null) == null && req.param("phone", null) == null)
				|| store.find("mallDistricts", "code", req.param("districtId")) == null) {
			return null;
		}
		for (String f : new String[] {"firstName", "mobile", "phone", "email", "street", "remark", "districtId",
				"postCode", "fax"}) {
			a.put(f, req.param(f, ""));
		}
		return id == null ? store.insert("mallAddresses", a) : a;
	}

	private static Object addressSave(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> a = saveAddress(req, user, req.param("addressId", null));
		return a == null ? done(req, 0, "保存失败") : done(req, 1, "保存成功", "addressId", a.get("id"));
	}

	private static Object addressDelete(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> a = req.store().find("mallAddresses", "id", req.param("addressId"));
		if (a == null || !String.valueOf(user.get("id")).equals(String.valueOf(a.get("userId")))) {
			return done(req, 0, "地址不存在");
		}
		req.store().table("mallAddresses").remove(a);
		return done(req, 1, "删除成功");
	}

	/** The address becomes the user's only default one. */
	private static Object addressDefault(Request req) {
		Map<String, Object> user = user(req);
		if (user == null) {
			return needLogin();
		}
		Map<String, Object> a = req.store().find("mallAddresses", "id", req.param("addressId"));
		if (a == null || !String.valueOf(user.get("id")).equals(String.valueOf(a.get("userId")))) {
			return done(req, 0, "地址不存在");
		}
		for (Map<String, Object> other : req.store().findAll("mallAddresses", "userId", user.get("id"))) {
			other.put("defaultAddress", other == a);
		}
		return done(req, 1, "设置成功");
	}
}
