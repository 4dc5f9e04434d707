package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the server replacement (it stands in for the community server). The account calls:
 * SMS codes (the code sent is kept in meSmsCodes; checking compares with the latest one for the
 * number), resident and broker registration, the region / community / building / unit / room
 * pickers, the forgotten password, the profile (summary, details, avatar, name, password, phone,
 * house and role), the owner's approval of family members and tenants, the messages and the
 * update package. Building, unit and room ids are answered with a b / u / r prefix, because the
 * app asks for the children of all three with the same "id" parameter. User types are kept as
 * the cosmos names (wy_hz, ...); the path calls answer them as the numbers the screens show.
 * Calls that carry no sessionId find the caller by the session cookie that signing in set.
 */
public class MeApi implements Api {

	/** The name of the session cookie (set by StubServer on an answer that carries a sessionId). */
	static final String COOKIE = "JSESSIONID";

	private static final List<String> TYPES = Arrays.asList("wy_hz", "wy_zh", "wy_yz", "wy_gly", "wy_wxry");
	private static final Random RANDOM = new Random();

	@Override
	public void register(Routes r) {
		r.path("sms/send", MeApi::sendCode);
		r.path("wy/verify/code", MeApi::verifyCode);
		r.path("wy/property/city", MeApi::regions);
		r.path("wy/property/getvillage", MeApi::places);
		r.path("wy/register", MeApi::register);
		r.path("jjr/register", MeApi::brokerRegister);
		r.path("wy/forget/pass", MeApi::forgetPass);
		r.path("wy/property/userinfo", MeApi::summary);
		r.path("wy/getUserInfo", MeApi::details);
		r.path("wy/property/user/image", MeApi::avatar);
		r.path("wy/update/userName", MeApi::changeName);
		r.path("wy/update/pass", MeApi::changePass);
		r.path("wy/property/replace/phone", MeApi::changePhone);
		r.path("wy/property/apk", MeApi::apk);
		r.command("scommerce", "WY_VILLAGE_LIST_INFO", MeApi::districtVillages);
		r.command("scommerce", "WY_ACC_INFO_UPDATE", MeApi::changeInfo);
		r.command("scommerce", "WY_OWNER_LIST", MeApi::ownerList);
		r.command("scommerce", "WY_MESSAGE_UPDATE", MeApi::ownerCommand);
		r.command("scommerce", "WY_MESSAGE_LIST", MeApi::messages);
	}

	// ------------------------------------------------------------------ helpers

	private static String text(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s.trim());
	}

	/** The caller: the sessionId parameter's user, else the session cookie's user, else null. */
	static Map<String, Object> caller(Request req) {
		if (req.param("sessionId", null) != null) {
			return req.sessionUser();
		}
		return req.store().sessionUser(req.cookie(COOKIE));
	}

	/** The number the path calls answer for a user type: wy_hz 1, wy_zh 2, wy_yz 3, wy_gly 4, wy_wxry 5; a broker 5. */
	static String typeCode(Object type) {
		int at = TYPES.indexOf(text(type));
		return at >= 0 ? String.valueOf(at + 1) : "jjr".equals(type) ? "5" : text(type);
	}

	/** True when the code is the latest one sent to the mobile; used up when consume is set. */
	private static boolean codeOk(Store store, String mobile, String code, boolean consume) {
		List<Map<String, Object>> sent = store.findAll("meSmsCodes", "mobile", mobile);
		if (sent.isEmpty() || blank(code)) {
			return false;
		}
		Map<String, Object> last = sent.get(sent.size() - 1);
		if (!code.trim().equals(text(last.get("code"))) || "1".equals(text(last.get("used")))) {
			return false;
		}
		if (consume) {
			last.put("used", "1");
		}
		return true;
	}

	/** village, building, unit and room of a room row, or null. */
	private static List<Map<String, Object>> place(Store store, Object roomId) {
		Map<String, Object> room = store.find("rooms", "id", roomId);
		Map<String, Object> unit = room == null ? null : store.find("units", "id", room.get("unitId"));
		Map<String, Object> building = unit == null ? null : store.find("buildings", "id", unit.get("buildingId"));
		Map<String, Object> village = building == null ? null : store.find("villages", "id", building.get("villageId"));
		return village == null ? null : Arrays.asList(village, building, unit, room);
	}

	/** province, city and district rows of a village, or null. */
	private static List<Map<String, Object>> area(Store store, Map<String, Object> village) {
		Map<String, Object> link = store.find("meVillageAreas", "villageId", village.get("id"));
		Map<String, Object> district = link == null ? null : store.find("meRegions", "code", link.get("districtCode"));
		Map<String, Object> city = district == null ? null : store.find("meRegions", "code", district.get("parentid"));
		Map<String, Object> province = city == null ? null : store.find("meRegions", "code", city.get("parentid"));
		return province == null ? null : Arrays.asList(province, city, district);
	}

	private static List<Object> names(List<Map<String, Object>> rows, int n) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < n; i++) {
			out.add(rows == null ? "" : rows.get(i).get("name"));
		}
		return out;
	}

	/** The signed-in answer of login and registration: the user's fields and a new session. */
	private static Map<String, Object> signedIn(Store store, Map<String, Object> user, String msg) {
		List<Map<String, Object>> place = place(store, user.get("roomId"));
		Map<String, Object> obj = Reply.map("id", user.get("id"), "phone", user.get("phone"), "name", user.get("name"),
				"depid", place == null ? "" : text(place.get(0).get("depid")), "status", user.get("status"),
				"type", typeCode(user.get("type")), "url", text(user.get("url")), "loginName", user.get("loginName"),
				"villName", names(place, 4), "sessionId", store.newSession(user.get("id")));
		Map<String, Object> answer = Reply.flag(1, msg);
		answer.put("resultObj", obj);
		return answer;
	}

	private static Map<String, Object> relogin() {
		return Reply.flag(-1, "登录已失效，请重新登录");
	}

	private static String newCode() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}

	/** The time now as the seed writes it, e.g. "2025-12-01 10:00". */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A message to a user. */
	private static void tell(Store store, Object userId, String title, String content) {
		store.insert("meMessages", Reply.map("userId", text(userId), "title", title, "content", content,
				"updateTime", now()));
	}

	// ------------------------------------------------------------------ codes and registration

	/** Sends a code to the mobile; for a registration (type zhuce) a number in use gets flag -3. */
	private static Object sendCode(Request req) {
		String mobile = req.param("mobile", "");
		if (mobile.length() != 11) {
			return Reply.flag(0, "手机号格式有误");
		}
		if ("zhuce".equals(req.param("type")) && StartApi.userByName(req.store(), mobile) != null) {
			return Reply.flag(-3, "用户已存在，请直接登录");
		}
		req.store().insert("meSmsCodes", Reply.map("mobile", mobile, "code", newCode(), "type", req.param("type", ""),
				"time", System.currentTimeMillis()));
		return Reply.flag(1, "验证码已发送");
	}

	/**
	 * Checks the code (it stays valid for the later submit). flag 1 with the house (empty when
	 * there is none) when the number is a user's or a resident's that the property office
	 * entered, flag 2 for another number, 0 for a wrong code.
	 */
	private static Object verifyCode(Request req) {
		Store store = req.store();
		String mobile = req.param("mobile", "");
		if (!codeOk(store, mobile, req.param("code"), false)) {
			return Reply.flag(0, "验证码错误");
		}
		Map<String, Object> person = store.find("users", "phone", mobile);
		if (person == null) {
			person = store.find("meResidents", "phone", mobile);
		}
		if (person == null) {
			return Reply.flag(2, "验证成功");
		}
		List<Map<String, Object>> place = place(store, person.get("roomId"));
		List<Map<String, Object>> area = place == null ? null : area(store, place.get(0));
		List<Object> areaCodes = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			areaCodes.add(area == null ? "" : area.get(i).get("code"));
		}
		String[] prefix = {"", "b", "u", "r"};
		List<Object> ids = new ArrayList<Object>();
		for (int i = 0; i < 4; i++) {
			ids.add(place == null ? "" : prefix[i] + place.get(i).get("id"));
		}
		List<Object> names = names(place, 4);
		Map<String, Object> community = Reply.map("villId", ids.get(0), "houseId", ids.get(1), "unitId", ids.get(2),
				"roomId", ids.get(3), "villName", names.get(0), "houseNo", names.get(1), "unitNo", names.get(2),
				"roomNo", names.get(3));
		Map<String, Object> answer = Reply.flag(1, "验证成功");
		answer.put("resultObj", Reply.map("addressId", areaCodes, "address", names(area, 3), "name", person.get("name"),
				"community", community));
		return answer;
	}

	/** Regions whose parent is parentid; parentid 0 answers every region, provinces first. */
	private static Object regions(Request req) {
		String parent = req.param("parentid", "0");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : req.store().table("meRegions")) {
			if ("0".equals(parent) || parent.equals(text(row.get("parentid")))) {
				rows.add(Reply.map("code", row.get("code"), "name", row.get("name"), "parentid", row.get("parentid")));
			}
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", rows);
		return answer;
	}

	private static List<Map<String, Object>> villagesOf(Store store, String district) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> link : store.findAll("meVillageAreas", "districtCode", district)) {
			Map<String, Object> v = store.find("villages", "id", link.get("villageId"));
			if (v != null) {
				rows.add(Reply.map("id", v.get("id"), "name", v.get("name")));
			}
		}
		return rows;
	}

	/** address=district: its villages; id=village: its buildings (b..); id=b..: units (u..); id=u..: rooms (r..). */
	private static Object places(Request req) {
		Store store = req.store();
		List<Map<String, Object>> rows;
		String id = req.param("id", null);
		if (id == null) {
			rows = villagesOf(store, req.param("address", ""));
		} else {
			String table = id.startsWith("b") ? "units" : id.startsWith("u") ? "rooms" : "buildings";
			String parent = id.startsWith("b") ? "buildingId" : id.startsWith("u") ? "unitId" : "villageId";
			String prefix = id.startsWith("b") ? "u" : id.startsWith("u") ? "r" : "b";
			rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : store.findAll(table, parent, id.replaceFirst("^[bu]", ""))) {
				rows.add(Reply.map("id", prefix + row.get("id"), "name", row.get("name")));
			}
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", rows);
		return answer;
	}

	/**
	 * A resident signs up for a room (type 1 owner, 2 tenant, 3 owner's family) and is signed in.
	 * The account waits for approval (status 2); a tenant or family member also goes to the list
	 * of the room's owner, who is told.
	 */
	private static Object register(Request req) {
		Store store = req.store();
		String mobile = req.param("mobile", "");
		if (StartApi.userByName(store, mobile) != null) {
			return Reply.flag(-3, "用户已存在，请直接登录");
		}
		List<Map<String, Object>> place = place(store, req.param("roomId", "").replaceFirst("^r", ""));
		if (place == null || blank(req.param("name")) || blank(req.param("pass"))) {
			return Reply.flag(0, "注册信息不完整");
		}
		int code = req.intParam("type", 1);
		String type = TYPES.get(code >= 1 && code <= 3 ? code - 1 : 0);
		Map<String, Object> user = store.insert("users", Reply.map("loginName", mobile, "pass", req.param("pass"),
				"name", req.param("name"), "phone", mobile, "type", type, "status", "2", "url", "",
				"roomId", place.get(3).get("id")));
		if (!"wy_hz".equals(type)) {
			for (Map<String, Object> owner : store.findAll("users", "roomId", user.get("roomId"))) {
				if ("wy_hz".equals(owner.get("type"))) {
					store.insert("meOwnerRelations", Reply.map("ownerId", owner.get("id"), "userId", user.get("id"),
							"name", user.get("name"), "mobile", mobile, "userType", type, "status", 0,
							"updateTime", now()));
					tell(store, owner.get("id"), "新的住户待审核", user.get("name") + "申请加入您的房屋，请审核");
				}
			}
		}
		return signedIn(store, user, "注册成功");
	}

	/** A broker signs up with the code sent to the phone and is signed in. */
	private static Object brokerRegister(Request req) {
		Store store = req.store();
		String phone = req.param("phone", "");
		if (StartApi.userByName(store, phone) != null) {
			return Reply.flag(-3, "用户已存在，请直接登录");
		}
		if (!codeOk(store, phone, req.param("code"), true)) {
			return Reply.flag(0, "验证码错误");
		}
		Map<String, Object> user = store.insert("users", Reply.map("loginName", phone, "pass", req.param("password"),
				"name", req.param("name"), "phone", phone, "type", "jjr", "status", "1", "url", "",
				"depcode", req.param("depcode", "")));
		return signedIn(store, user, "注册成功");
	}

	/** A new password for the number's account, with the code sent to it. */
	private static Object forgetPass(Request req) {
		Store store = req.store();
		String mobile = req.param("mobile", "");
		Map<String, Object> user = store.find("users", "phone", mobile);
		if (user == null) {
			return Reply.flag(0, "该手机号尚未注册");
		}
		if (!codeOk(store, mobile, req.param("code"), true)) {
			return Reply.flag(0, "验证码错误");
		}
		user.put("pass", req.param("password"));
		return Reply.flag(1, "修改密码成功");
	}

	// ------------------------------------------------------------------ profile

	private static Object summary(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return relogin();
		}
		String url = text(user.get("url"));
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("user", Reply.map("name", user.get("name"), "phone", user.get("phone"),
				"status", user.get("status"), "type", typeCode(user.get("type")), "loginName", user.get("loginName")),
				"url", url.startsWith("/") ? req.base() + url : url));
		return answer;
	}

	private static Object details(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return relogin();
		}
		List<Map<String, Object>> place = place(req.store(), user.get("roomId"));
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("phone", user.get("phone"), "name", user.get("name"),
				"type", typeCode(user.get("type")), "adress", names(place == null ? null : area(req.store(), place.get(0)), 3),
				"vill", names(place, 4)));
		return answer;
	}

	/** The uploaded picture imageid becomes the caller's head picture. */
	private static Object avatar(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return relogin();
		}
		Map<String, Object> upload = req.store().find("wyUploads", "id", req.param("imageid"));
		if (upload == null) {
			return Reply.flag(0, "图片不存在");
		}
		user.put("url", upload.get("url"));
		Map<String, Object> answer = Reply.flag(1, "修改成功");
		answer.put("resultObj", Reply.map("url", req.base() + upload.get("url")));
		return answer;
	}

	private static Object changeName(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return relogin();
		}
		if (blank(req.param("name"))) {
			return Reply.flag(0, "名称不能为空");
		}
		user.put("name", req.param("name").trim());
		return Reply.flag(1, "修改成功");
	}

	/** Needs the account's own number, the code sent to it and the old password. */
	private static Object changePass(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return relogin();
		}
		String mobile = req.param("mobile", "");
		if (!mobile.equals(text(user.get("phone")))) {
			return Reply.flag(0, "手机号与账户不符");
		}
		if (!text(user.get("pass")).equals(req.param("password"))) {
			return Reply.flag(0, "原密码错误");
		}
		if (!codeOk(req.store(), mobile, req.param("code"), true)) {
			return Reply.flag(0, "验证码错误");
		}
		user.put("pass", req.param("newpassword"));
		return Reply.flag(1, "修改密码成功");
	}

	/** The new number (with the code sent to it) replaces the phone and the login name. */
	private static Object changePhone(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return relogin();
		}
		String mobile = req.param("mobile", "");
		Map<String, Object> other = StartApi.userByName(req.store(), mobile);
		if (other != null && other != user) {
			return Reply.flag(0, "该手机号已被使用");
		}
		if (!codeOk(req.store(), mobile, req.param("code"), true)) {
			return Reply.flag(0, "验证码错误");
		}
		if (text(user.get("loginName")).equals(text(user.get("phone")))) {
			user.put("loginName", mobile);
		}
		user.put("phone", mobile);
		return Reply.flag(1, "更换手机成功");
	}

	/** The update package named by the versions table (a small zip standing in for the APK). */
	private static Object apk(Request req) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
			zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.rl.ls\" version=\"" + req.param("name", "") + "\"/>").getBytes("UTF-8"));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** The villages of a district, in the list shape that the edit screen reads. */
	private static Object districtVillages(Request req) {
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", villagesOf(req.store(), req.param("districtId", "")));
		return answer;
	}

	/** Real name, the role when it is a cosmos type name (else it stays), and the room when unitId names one (r..). */
	private static Object changeInfo(Request req) {
		Map<String, Object> user = caller(req);
		if (user == null) {
			return Reply.cosmos(req, Reply.map("success", 0, "msg", "登录已失效，请重新登录"));
		}
		if (blank(req.param("realName"))) {
			return Reply.cosmos(req, Reply.map("success", 0, "msg", "姓名不能为空"));
		}
		String unit = req.param("unitId", "");
		if (unit.startsWith("r") && req.store().find("rooms", "id", unit.substring(1)) != null) {
			user.put("roomId", unit.substring(1));
		}
		user.put("name", req.param("realName").trim());
		if (TYPES.contains(req.param("userType"))) {
			user.put("type", req.param("userType"));
		}
		return Reply.cosmos(req, Reply.map("success", 1, "msg", "修改成功"));
	}

	/** A page (page from 1, pageLimit rows) of rows, with totalRecords. */
	private static Object cosmosPage(Request req, List<Map<String, Object>> rows) {
		int size = Math.max(1, req.intParam("pageLimit", 20));
		int from = Math.min(rows.size(), (Math.max(1, req.intParam("page", 1)) - 1) * size);
		return Reply.cosmos(req, Reply.map("totalRecords", rows.size()),
				new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	/** The family members and tenants waiting for or given the caller's approval. */
	private static Object ownerList(Request req) {
		Map<String, Object> user = caller(req);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (user != null) {
			for (Map<String, Object> rel : req.store().findAll("meOwnerRelations", "ownerId", user.get("id"))) {
				rows.add(Reply.map("name", rel.get("name"), "mobile", rel.get("mobile"), "userType", rel.get("userType"),
						"updateTime", text(rel.get("updateTime")), "status", rel.get("status"), "relationId", rel.get("id")));
			}
		}
		return cosmosPage(req, rows);
	}

	/** state 1 approves, -1 rejects the relation userId (the relation's id); its user is told. */
	private static Object ownerCommand(Request req) {
		Map<String, Object> user = caller(req);
		Map<String, Object> rel = req.store().find("meOwnerRelations", "id", req.param("userId"));
		int state = req.intParam("state", 0);
		if (user == null || rel == null || !text(user.get("id")).equals(text(rel.get("ownerId"))) || (state != 1 && state != -1)) {
			return Reply.cosmos(req, Reply.map("success", 0));
		}
		rel.put("status", state);
		rel.put("updateTime", now());
		Map<String, Object> member = req.store().find("users", "id", rel.get("userId"));
		if (member != null) {
			member.put("status", state == 1 ? "1" : "-1");
			tell(req.store(), member.get("id"), "审核结果", state == 1 ? "户主已审核通过您的申请" : "户主未通过您的申请");
		}
		return Reply.cosmos(req, Reply.map("success", 1));
	}

	/** The caller's messages, newest first. */
	private static Object messages(Request req) {
		Map<String, Object> user = caller(req);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (user != null) {
			for (Map<String, Object> m : req.store().findAll("meMessages", "userId", user.get("id"))) {
				rows.add(0, Reply.map("id", m.get("id"), "title", m.get("title"), "content", m.get("content"),
						"updateTime", text(m.get("updateTime"))));
			}
		}
		return cosmosPage(req, rows);
	}
}
