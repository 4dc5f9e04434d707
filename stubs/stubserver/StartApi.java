package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server replacement (it stands in for the community server). The calls that the
 * start makes: login, the session check, the community's paused services, the version check, and
 * the mall's login.
 */
public class StartApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.path("wy/login", StartApi::login);
		routes.path("wy/getsession", StartApi::checkSession);
		routes.path("wy/property/disable", StartApi::disabledServices);
		routes.path("wy/property/version", StartApi::version);
		routes.command("scommerce", "SC_SYS_LOGIN", StartApi::mallLogin);
		routes.command("scommerce", "SC_SYS_LOGIN_SYNC", StartApi::mallLoginSync);
	}

	/** The user that signs in with this name: the login name or the phone number. */
	static Map<String, Object> userByName(Store store, String name) {
		Map<String, Object> user = store.find("users", "loginName", name);
		return user != null ? user : store.find("users", "phone", name);
	}

	/** The user's community (its village row), or null when the user has no room. */
	static Map<String, Object> village(Store store, Map<String, Object> user) {
		List<Map<String, Object>> place = place(store, user);
		return place == null ? null : place.get(0);
	}

	/** village, building, unit and room of the user's room, or null. */
	private static List<Map<String, Object>> place(Store store, Map<String, Object> user) {
		Map<String, Object> room = store.find("rooms", "id", user.get("roomId"));
		Map<String, Object> unit = room == null ? null : store.find("units", "id", room.get("unitId"));
		Map<String, Object> building = unit == null ? null : store.find("buildings", "id", unit.get("buildingId"));
		Map<String, Object> village = building == null ? null : store.find("villages", "id", building.get("villageId"));
		return village == null ? null : Arrays.asList(village, building, unit, room);
	}

	private static Object login(Request req) {
		Store store = req.store();
		Map<String, Object> user = userByName(store, req.param("loginName"));
		if (user == null || !String.valueOf(user.get("pass")).equals(req.param("pass"))) {
			return Reply.flag(-4, "用户名或密码错误");
		}
		user.put("sbid", req.param("sbid"));
		List<Object> villName = new ArrayList<Object>();
		List<Map<String, Object>> place = place(store, user);
		if (place != null) {
			for (Map<String, Object> p : place) {
				villName.add(p.get("name"));
			}
		}
		Map<String, Object> answer = Reply.flag(1, "登录成功");
		answer.put("id", user.get("id"));
		answer.put("phone", user.get("phone"));
		answer.put("name", user.get("name"));
		answer.put("depid", place == null ? "" : place.get(0).get("depid"));
		answer.put("status", user.get("status"));
		answer.put("type", user.get("type"));
		answer.put("url", user.get("url"));
		answer.put("loginName", user.get("loginName"));
		answer.put("villName", villName);
		answer.put("sessionId", store.newSession(user.get("id")));
		return answer;
	}

	private static Object checkSession(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return Reply.flag(-1, "登录已失效，请重新登录");
		}
		Map<String, Object> answer = Reply.flag(1, "登录有效");
		answer.put("id", user.get("id"));
		return answer;
	}

	/**
	 * The paused services of a community (rows with status "1"). A sessionId that is sent must be
	 * live; depid defaults to the session user's community.
	 */
	private static Object disabledServices(Request req) {
		Store store = req.store();
		Map<String, Object> user = req.sessionUser();
		if (req.param("sessionId") != null && user == null) {
			return Reply.flag(-1, "登录已失效，请重新登录");
		}
		String depid = req.param("depid", null);
		if (depid == null && user != null) {
			Map<String, Object> village = village(store, user);
			depid = village == null ? null : String.valueOf(village.get("depid"));
		}
		if (depid == null || store.find("villages", "depid", depid) == null) {
			return Reply.flag(0, "未找到小区");
		}
		List<Map<String, Object>> paused = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.findAll("disabledServices", "depid", depid)) {
			if ("1".equals(String.valueOf(row.get("status")))) {
				paused.add(row);
			}
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalRecords", paused.size(), "resultList", paused));
		return answer;
	}

	/** flag 2 below the lowest version still served, 1 below the latest, else 0. */
	private static Object version(Request req) {
		Map<String, Object> latest = req.store().find("versions", "versionName", req.param("versionName"));
		if (latest == null) {
			return Reply.flag(0, "已经是最新的版本了");
		}
		int mine = req.intParam("versionNumber", 0);
		int flag;
		if (mine < ((Number) latest.get("minVersionNumber")).intValue()) {
			flag = 2;
		} else if (mine < ((Number) latest.get("versionNumber")).intValue()) {
			flag = 1;
		} else {
			return Reply.flag(0, "已经是最新的版本了");
		}
		String url = String.valueOf(latest.get("url"));
		Map<String, Object> answer = Reply.flag(flag, String.valueOf(latest.get("title")));
		answer.put("resultObj", Reply.map("url", url.startsWith("/") ? req.base() + url : url,
				"remark", latest.get("remark"), "versionNumber", latest.get("versionNumber")));
		return answer;
	}

	/** credentials is "userName=NAME|password=PASSWORD". */
	private static Object mallLogin(Request req) {
		String credentials = req.param("credentials", "");
		int at = credentials.indexOf("|password=");
		String password = at < 0 ? null : credentials.substring(at + "|password=".length());
		return mallAnswer(req, userByName(req.store(), req.param("userName")), password);
	}

	/** The community account signs in to the mall: userId, its login name and password. */
	private static Object mallLoginSync(Request req) {
		Map<String, Object> user = req.store().find("users", "id", req.param("userId"));
		if (user != null && user != userByName(req.store(), req.param("userName"))) {
			return Reply.cosmos(req, Reply.map("result", -5));
		}
		return mallAnswer(req, user, req.param("pwd"));
	}

	/** result 1 with a new passport, -1 for no such user, -5 for a wrong password. */
	private static Object mallAnswer(Request req, Map<String, Object> user, String password) {
		if (user == null) {
			return Reply.cosmos(req, Reply.map("result", -1));
		}
		if (!String.valueOf(user.get("pass")).equals(password)) {
			return Reply.cosmos(req, Reply.map("result", -5));
		}
		String passport = UUID.randomUUID().toString().replace("-", "");
		req.store().insert("passports", Reply.map("id", passport, "userId", user.get("id"), "device", req.param("device")));
		return Reply.cosmos(req, Reply.map("result", 1, "cosmosPassportId4session", passport,
				"displayName", user.get("name")));
	}
}
