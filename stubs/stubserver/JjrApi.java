package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The broker and sales
 * calls (the jjr view, plus the posts of the "热门话题" pages on the wy view): cities and projects,
 * project pages, floor-plan panoramas and their image files, viewing appointments, activities and
 * their sign-ups, points, and posts with likes and comments. Times are epoch milliseconds; the
 * booking times that the app sends as text ("2030-6-20 14") are read in the server's time zone.
 */
public class JjrApi implements Api {

	/** Points for sharing an activity, given once a day. */
	static final int SHARE_POINTS = 5;

	/** Comments per page of a post's detail. */
	static final int COMMENT_PAGE = 10;

	/** The table of uploaded files (id, url), kept by the wy upload call, that post pictures name by id. */
	static final String UPLOADS = "wyUploads";

	@Override
	public void register(Routes routes) {
		routes.path("open/jjr/cityid", JjrApi::cityId);
		routes.path("open/jjr/city/list", JjrApi::cityList);
		routes.path("open/jjr/houses/list", JjrApi::housesList);
		routes.path("open/jjr/message/info", JjrApi::message);
		routes.path("open/jjr/3d/panoramic/type", JjrApi::panoTypes);
		routes.path("open/jjr/3d/panoramic/image", JjrApi::panoImage);
		routes.path("open/jjr/file", JjrApi::file);
		routes.path("jjr/apt/save", JjrApi::aptSave);
		routes.path("jjr/apt/list", JjrApi::aptList);
		routes.path("jjr/activity/new/list", JjrApi::activityNew);
		routes.path("jjr/activity/list", JjrApi::activityList);
		routes.path("jjr/activity/user/list", JjrApi::activityUserList);
		routes.path("jjr/activity/info", JjrApi::activityInfo);
		routes.path("jjr/activity/user/info", JjrApi::activityUserInfo);
		routes.path("jjr/activity/save", JjrApi::activitySave);
		routes.path("jjr/activity/fenxiang/jifen", JjrApi::share);
		routes.path("jjr/activity/jifen", JjrApi::points);
		routes.path("jjr/activity/jifen/list", JjrApi::pointsList);
		routes.path("wy/wyPost/list", JjrApi::postList);
		routes.path("wy/wyPost/user/list", JjrApi::postMyList);
		routes.path("wy/wyPost/info", JjrApi::postInfo);
		routes.path("wy/wyPost/upnum", JjrApi::postLike);
		routes.path("wy/wyPost/comment", JjrApi::postComment);
		routes.path("wy/wyPost/add", JjrApi::postAdd);
		routes.path("wy/wyPost/remove", JjrApi::postRemove);
	}

	// ---- helpers

	private static Object loginLost() {
		return Reply.flag(-1, "登录已失效，请重新登录");
	}

	/** The address of a file of the jjr folder beside this class, as the app loads it. */
	static String fileUrl(Request req, String name) {
		try {
			return req.base() + "/jjr/view?path=open/jjr/file&name=" + URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"flag":1,"msg":..,"resultObj":{"totalCount":total,"resultList":rows}}. */
	private static Map<String, Object> listAnswer(List<?> rows, int total) {
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalCount", total, "resultList", rows));
		return answer;
	}

	/** {"flag":1,"msg":..,"resultObj":obj}. */
	private static Map<String, Object> objAnswer(String msg, Object obj) {
		Map<String, Object> answer = Reply.flag(1, msg);
		answer.put("resultObj", obj);
		return answer;
	}

	/** Page pageNum (from 1) of pageSize rows; a missing size means every row. */
	static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
		if (pageSize <= 0) {
			return rows;
		}
		int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	private static String text(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	private static long num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return Long.parseLong(text(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}

	private static void sortBy(List<Map<String, Object>> rows, final String field, final boolean newestFirst) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Long.compare(num(a.get(field)), num(b.get(field)));
				return newestFirst ? -c : c;
			}
		});
	}

	private static Map<String, Object> city(Map<String, Object> c) {
		return Reply.map("id", c.get("id"), "code", c.get("code"), "parentid", c.get("parentid"), "name", c.get("name"));
	}

	// ---- cities and projects

	/** The cities of this name; "济南" finds "济南市" too. */
	private static Object cityId(Request req) {
		String name = req.param("name", "").trim();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : req.store().table("jjrCities")) {
			String n = text(c.get("name"));
			if (!name.isEmpty() && (n.equals(name) || n.equals(name + "市"))) {
				found.add(city(c));
			}
		}
		if (found.isEmpty()) {
			return Reply.flag(0, "该城市暂未开通");
		}
		return objAnswer("查询成功", found);
	}

	private static Object cityList(Request req) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : req.store().table("jjrCities")) {
			all.add(city(c));
		}
		return objAnswer("查询成功", page(all, req.intParam("pageNum", 1), req.intParam("pageSize", 0)));
	}

	static Map<String, Object> house(Store store, Map<String, Object> h) {
		Map<String, Object> c = store.find("jjrCities", "id", h.get("cityId"));
		return Reply.map("id", h.get("id"), "name", h.get("name"), "depid", h.get("depid"), "appName", h.get("appName"),
				"address", h.get("address"), "cityName", c == null ? "" : c.get("name"), "mobile", h.get("mobile"));
	}

	/** The projects of a city (and of the app, when appName is sent). */
	private static Object housesList(Request req) {
		String cityId = req.param("cityId", null);
		if (cityId == null) {
			Map<String, Object> answer = Reply.flag(0, "请选择城市");
			answer.put("resultObj", new ArrayList<Object>());
			return answer;
		}
		String app = req.param("appName", null);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : req.store().findAll("jjrHouses", "cityId", cityId)) {
			if (app == null || app.equals(text(h.get("appName")))) {
				rows.add(house(req.store(), h));
			}
		}
		return objAnswer("查询成功", page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 0)));
	}

	/**
	 * A page of the project (type 1 企业概况 … 8 积分规则). Rows of project "0" serve every project
	 * that has none of its own. A page kept as a file answers its address (the 微视频 page).
	 */
	private static Object message(Request req) {
		String type = req.param("type", "");
		Map<String, Object> row = null;
		for (String houses : new String[] { req.param("housesId", ""), "0" }) {
			for (Map<String, Object> m : req.store().findAll("jjrMessages", "housesId", houses)) {
				if (type.equals(text(m.get("type")))) {
					row = m;
					break;
				}
			}
			if (row != null) {
				break;
			}
		}
		String content = row == null ? "" : row.get("file") != null ? fileUrl(req, text(row.get("file"))) : text(row.get("content"));
		return objAnswer("查询成功", Reply.map("type", type, "housesId", req.param("housesId", ""), "content", content));
	}

	/** The floor plans of the project, each with its rooms (null when it has none yet). */
	private static Object panoTypes(Request req) {
		Store store = req.store();
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> t : store.findAll("jjrPanoTypes", "housesId", req.param("housesId", ""))) {
			List<Object> children = new ArrayList<Object>();
			for (Map<String, Object> r : store.findAll("jjrPanoRooms", "typeId", t.get("id"))) {
				children.add(Reply.map("id", r.get("id"), "name", r.get("name")));
			}
			rows.add(Reply.map("id", t.get("id"), "name", t.get("name"), "children", children.isEmpty() ? null : children));
		}
		return objAnswer("查询成功", page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 0)));
	}

	/** The panorama image of a room. */
	private static Object panoImage(Request req) {
		Map<String, Object> room = req.store().find("jjrPanoRooms", "id", req.param("id"));
		if (room == null) {
			return Reply.flag(0, "未找到全景图");
		}
		List<Object> images = new ArrayList<Object>();
		images.add(Reply.map("id", room.get("id"), "name", room.get("name"), "url", fileUrl(req, text(room.get("file")))));
		return objAnswer("查询成功", images);
	}

	/** A file of the jjr folder beside this class: the panoramas, activity pictures, pages. */
	private static Object file(Request req) throws IOException {
		String name = req.param("name", "");
		if (!name.matches("[A-Za-z0-9_]+\\.[a-z0-9]+")) {
			return Reply.flag(0, "文件不存在");
		}
		try (InputStream in = JjrApi.class.getResourceAsStream("jjr/" + name)) {
			if (in == null) {
				return Reply.flag(0, "文件不存在");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	// ---- viewing appointments

	/** "2030-6-20 14" (date and hour as the app sends them), or null. */
	static Date bookingTime(String s) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H");
		f.setLenient(false);
		try {
			Date d = f.parse(s.trim());
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return c.get(Calendar.YEAR) < 1900 ? null : d;
		} catch (ParseException e) {
			return null;
		}
	}

	private static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Books a viewing: the user, a name, an 11-digit mobile, a stored project and a start and end
	 * hour on one day that is not before today. It starts as pending (status 1) with a booking
	 * code, which the app shows as a QR code.
	 */
	private static Object aptSave(Request req) {
		Store store = req.store();
		Map<String, Object> user = store.find("users", "id", req.param("userId"));
		if (user == null) {
			return Reply.flag(0, "用户不存在，请重新登录");
		}
		String name = req.param("name", "");
		String mobile = req.param("mobile", "");
		if (blank(name)) {
			return Reply.flag(0, "请填写预约人");
		}
		if (!mobile.trim().matches("1\\d{10}")) {
			return Reply.flag(0, "请填写正确的11位手机号");
		}
		Map<String, Object> house = store.find("jjrHouses", "id", req.param("housesId"));
		if (house == null) {
			return Reply.flag(0, "请选择楼盘");
		}
		Date apt = bookingTime(req.param("apttime"));
		Date end = bookingTime(req.param("endtime"));
		if (apt == null || end == null) {
			return Reply.flag(0, "请选择预约时间");
		}
		if (apt.getTime() < startOfToday()) {
			return Reply.flag(0, "预约日期不能小于当前日期");
		}
		if (end.before(apt)) {
			return Reply.flag(0, "开始时间不能大于结束时间");
		}
		for (Map<String, Object> a : store.findAll("jjrAppointments", "userId", user.get("id"))) {
			if ("1".equals(text(a.get("status"))) && text(a.get("housesId")).equals(text(house.get("id")))
					&& num(a.get("aptTime")) == apt.getTime()) {
				return Reply.flag(0, "您已预约该时段");
			}
		}
		Map<String, Object> row = store.insert("jjrAppointments", Reply.map("userId", text(user.get("id")),
				"housesId", text(house.get("id")), "depid", req.param("depid", ""), "name", name.trim(),
				"mobile", mobile.trim(), "isAccompany", "1".equals(req.param("isAccompany")) ? "1" : "2",
				"aptTime", apt.getTime(), "endTime", end.getTime(), "status", "1"));
		String code = "YY" + new SimpleDateFormat("yyyyMMdd").format(apt) + String.format("%03d", num(row.get("id")));
		row.put("code", code);
		return objAnswer("预约成功", Reply.map("id", row.get("id"), "code", code));
	}

	/** The user's bookings of one status: 1 pending, 3 visited, -1 cancelled. */
	private static Object aptList(Request req) {
		Store store = req.store();
		Map<String, Object> user = store.find("users", "id", req.param("userId"));
		if (user == null) {
			return Reply.flag(0, "用户不存在，请重新登录");
		}
		String type = req.param("type", "1");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : store.findAll("jjrAppointments", "userId", user.get("id"))) {
			if (type.equals(text(a.get("status")))) {
				rows.add(a);
			}
		}
		// pending ones soonest first, the others latest first
		sortBy(rows, "aptTime", !"1".equals(type));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 10))) {
			out.add(Reply.map("id", a.get("id"), "name", a.get("name"), "mobile", a.get("mobile"),
					"aptTime", a.get("aptTime"), "endTime", a.get("endTime"), "housesId", a.get("housesId"),
					"isAccompany", a.get("isAccompany"), "status", a.get("status"), "code", text(a.get("code"))));
		}
		return listAnswer(out, rows.size());
	}

	// ---- activities

	/** The activities of the project (housesId), else of the projects of the community (depid). */
	private static List<Map<String, Object>> activities(Request req) {
		Store store = req.store();
		String housesId = req.param("housesId", null);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (housesId != null && store.find("jjrHouses", "id", housesId) != null) {
			rows.addAll(store.findAll("jjrActivities", "housesId", housesId));
		} else {
			for (Map<String, Object> h : store.findAll("jjrHouses", "depid", req.param("depid", ""))) {
				rows.addAll(store.findAll("jjrActivities", "housesId", h.get("id")));
			}
		}
		return rows;
	}

	private static Map<String, Object> activity(Request req, Map<String, Object> a) {
		int people = 0;
		for (Map<String, Object> s : req.store().findAll("jjrSignups", "activityId", a.get("id"))) {
			people += num(s.get("num"));
		}
		return Reply.map("id", a.get("id"), "title", a.get("title"), "imageId", fileUrl(req, text(a.get("image"))),
				"address", a.get("address"), "content", a.get("content"), "activityTime", a.get("activityTime"),
				"endTime", a.get("endTime"), "remark", a.get("remark"), "jifen", a.get("jifen"), "num", people);
	}

	/** A live session, or null (the caller answers flag -1). */
	private static Map<String, Object> session(Request req) {
		return req.sessionUser();
	}

	/** The activities that have not ended, soonest first (the two pictures of the sales page). */
	private static Object activityNew(Request req) {
		if (session(req) == null) {
			return loginLost();
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		long now = System.currentTimeMillis();
		for (Map<String, Object> a : activities(req)) {
			if (num(a.get("endTime")) > now) {
				rows.add(a);
			}
		}
		sortBy(rows, "activityTime", false);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 0))) {
			out.add(activity(req, a));
		}
		return listAnswer(out, rows.size());
	}

	/** Every activity, latest first. */
	private static Object activityList(Request req) {
		if (session(req) == null) {
			return loginLost();
		}
		List<Map<String, Object>> rows = activities(req);
		sortBy(rows, "activityTime", true);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 0))) {
			out.add(activity(req, a));
		}
		return listAnswer(out, rows.size());
	}

	/** The user of the session, when userId (if sent) names the same user; else null. */
	private static Map<String, Object> sameUser(Request req, String param) {
		Map<String, Object> user = session(req);
		String id = req.param(param, null);
		return user != null && (id == null || id.equals(text(user.get("id")))) ? user : null;
	}

	/** The activities that the user signed up for, latest sign-up first. */
	private static Object activityUserList(Request req) {
		Map<String, Object> user = sameUser(req, "userId");
		if (user == null) {
			return loginLost();
		}
		List<Map<String, Object>> signups = req.store().findAll("jjrSignups", "userId", user.get("id"));
		sortBy(signups, "createTime", true);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> s : signups) {
			Map<String, Object> a = req.store().find("jjrActivities", "id", s.get("activityId"));
			if (a != null) {
				out.add(activity(req, a));
			}
		}
		return listAnswer(out, out.size());
	}

	/** One activity, with the people signed up so far and whether this user is one of them. */
	private static Object activityInfo(Request req) {
		Map<String, Object> user = session(req);
		if (user == null) {
			return loginLost();
		}
		Map<String, Object> a = req.store().find("jjrActivities", "id", req.param("id"));
		if (a == null) {
			return Reply.flag(0, "活动不存在");
		}
		Map<String, Object> obj = activity(req, a);
		obj.put("isBaoming", signup(req.store(), a.get("id"), user.get("id")) == null ? "0" : "1");
		return objAnswer("查询成功", obj);
	}

	private static Map<String, Object> signup(Store store, Object activityId, Object userId) {
		for (Map<String, Object> s : store.findAll("jjrSignups", "activityId", activityId)) {
			if (text(s.get("userId")).equals(text(userId))) {
				return s;
			}
		}
		return null;
	}

	/** One activity that the user joined: its sign-up code and the people signed up. */
	private static Object activityUserInfo(Request req) {
		Map<String, Object> user = sameUser(req, "userId");
		if (user == null) {
			return loginLost();
		}
		Map<String, Object> a = req.store().find("jjrActivities", "id", req.param("id"));
		Map<String, Object> s = a == null ? null : signup(req.store(), a.get("id"), user.get("id"));
		if (s == null) {
			return Reply.flag(0, "您未报名该活动");
		}
		Map<String, Object> obj = activity(req, a);
		List<Object> people = new ArrayList<Object>();
		for (String p : text(s.get("people")).split(";")) {
			int comma = p.indexOf(',');
			if (comma > 0) {
				people.add(Reply.map("name", p.substring(0, comma), "phone", p.substring(comma + 1)));
			}
		}
		obj.put("code", s.get("code"));
		obj.put("bmNum", s.get("num"));
		obj.put("people", people);
		obj.put("createTime", s.get("createTime"));
		return objAnswer("查询成功", obj);
	}

	/**
	 * Signs people up for an activity: param is "name,phone;name,phone" with num entries, each an
	 * 11-digit mobile. Once per user, before the activity ends. The user earns the activity's
	 * points, which the answer's resultObj gives.
	 */
	private static Object activitySave(Request req) {
		Store store = req.store();
		Map<String, Object> user = sameUser(req, "userId");
		if (user == null) {
			return loginLost();
		}
		Map<String, Object> a = store.find("jjrActivities", "id", req.param("activityId"));
		if (a == null) {
			return Reply.flag(0, "活动不存在");
		}
		if (num(a.get("endTime")) < System.currentTimeMillis()) {
			return Reply.flag(0, "活动已结束，无法报名");
		}
		if (signup(store, a.get("id"), user.get("id")) != null) {
			return Reply.flag(0, "您已报名该活动");
		}
		String[] entries = req.param("param", "").split(";");
		int count = 0;
		for (String e : entries) {
			String[] np = e.split(",", -1);
			if (np.length != 2 || blank(np[0])) {
				return Reply.flag(0, "姓名不能为空");
			}
			if (!np[1].trim().matches("1\\d{10}")) {
				return Reply.flag(0, "请核实11位手机号");
			}
			count++;
		}
		if (count != req.intParam("num", -1)) {
			return Reply.flag(0, "报名人数不符");
		}
		long now = System.currentTimeMillis();
		Map<String, Object> s = store.insert("jjrSignups", Reply.map("activityId", text(a.get("id")),
				"userId", text(user.get("id")), "num", count, "people", req.param("param"), "createTime", now));
		s.put("code", "HD" + String.format("%04d%03d", num(a.get("id")), num(s.get("id"))));
		long points = num(a.get("jifen"));
		addPoints(store, user, "报名活动：" + text(a.get("title")), points, now, "activity");
		return objAnswer("报名成功", points);
	}

	private static void addPoints(Store store, Map<String, Object> user, String detail, long points, long time, String kind) {
		store.insert("jjrPoints", Reply.map("userId", text(user.get("id")), "logDetail", detail, "dealNum", points,
				"dealTime", time, "dealType", "2", "kind", kind));
	}

	/** Sharing an activity earns SHARE_POINTS once a day. */
	private static Object share(Request req) {
		Map<String, Object> user = session(req);
		if (user == null) {
			return loginLost();
		}
		long today = startOfToday();
		for (Map<String, Object> p : req.store().findAll("jjrPoints", "userId", user.get("id"))) {
			if ("share".equals(p.get("kind")) && num(p.get("dealTime")) >= today) {
				return Reply.flag(0, "今日分享积分已领取");
			}
		}
		addPoints(req.store(), user, "分享活动", SHARE_POINTS, System.currentTimeMillis(), "share");
		return objAnswer("分享成功，获得" + SHARE_POINTS + "积分", SHARE_POINTS);
	}

	/** The points total: type 3 rows take points away, the others add. */
	static long total(Store store, Object userId) {
		long sum = 0;
		for (Map<String, Object> p : store.findAll("jjrPoints", "userId", userId)) {
			sum += "3".equals(text(p.get("dealType"))) ? -num(p.get("dealNum")) : num(p.get("dealNum"));
		}
		return sum;
	}

	private static Object points(Request req) {
		Map<String, Object> user = session(req);
		if (user == null) {
			return loginLost();
		}
		return objAnswer("查询成功", Reply.map("jifen", total(req.store(), user.get("id"))));
	}

	private static Object pointsList(Request req) {
		Map<String, Object> user = session(req);
		if (user == null) {
			return loginLost();
		}
		List<Map<String, Object>> rows = req.store().findAll("jjrPoints", "userId", user.get("id"));
		sortBy(rows, "dealTime", true);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 0))) {
			out.add(Reply.map("id", p.get("id"), "logDetail", p.get("logDetail"), "dealNum", p.get("dealNum"),
					"dealTime", p.get("dealTime"), "dealType", p.get("dealType")));
		}
		return listAnswer(out, rows.size());
	}

	// ---- posts

	/** The community (depid) of the user's room, or "" when the user has none. */
	private static String depid(Store store, Map<String, Object> user) {
		Map<String, Object> village = StartApi.village(store, user);
		return village == null ? "" : text(village.get("depid"));
	}

	/** The pictures of a post: the uploads that its image ids name. */
	private static List<Object> uploads(Request req, Map<String, Object> post) {
		List<Object> out = new ArrayList<Object>();
		for (String id : text(post.get("images")).split(",")) {
			Map<String, Object> up = id.trim().isEmpty() ? null : req.store().find(UPLOADS, "id", id.trim());
			if (up != null) {
				String url = text(up.get("url"));
				out.add(Reply.map("id", up.get("id"), "url", url.startsWith("/") ? req.base() + url : url));
			}
		}
		return out;
	}

	private static Map<String, Object> post(Request req, Map<String, Object> p) {
		Map<String, Object> author = req.store().find("users", "id", p.get("userId"));
		return Reply.map("id", p.get("id"), "title", p.get("title"), "content", p.get("content"),
				"commentNum", req.store().findAll("jjrPostComments", "postId", p.get("id")).size(),
				"upNum", p.get("upNum"), "createTime", p.get("createTime"), "status", "1",
				"userName", author == null ? "" : author.get("name"), "userUrl", author == null ? "" : author.get("url"),
				"upload", uploads(req, p));
	}

	private static Object postPage(Request req, List<Map<String, Object>> rows) {
		sortBy(rows, "createTime", true);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 10))) {
			out.add(post(req, p));
		}
		return listAnswer(out, rows.size());
	}

	/** The posts of the user's community, latest first. */
	private static Object postList(Request req) {
		Map<String, Object> user = session(req);
		if (user == null) {
			return loginLost();
		}
		return postPage(req, req.store().findAll("jjrPosts", "depid", depid(req.store(), user)));
	}

	/** The user's own posts, latest first. */
	private static Object postMyList(Request req) {
		Map<String, Object> user = sameUser(req, "userid");
		if (user == null) {
			return loginLost();
		}
		return postPage(req, req.store().findAll("jjrPosts", "userId", user.get("id")));
	}

	/** One post with a page of its comments (oldest first); totalCount counts the comments. */
	private static Object postInfo(Request req) {
		if (session(req) == null) {
			return loginLost();
		}
		Store store = req.store();
		Map<String, Object> p = store.find("jjrPosts", "id", req.param("id"));
		if (p == null) {
			return Reply.flag(0, "帖子不存在或已删除");
		}
		List<Map<String, Object>> comments = store.findAll("jjrPostComments", "postId", p.get("id"));
		sortBy(comments, "createTime", false);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : page(comments, req.intParam("pageNum", 1), COMMENT_PAGE)) {
			Map<String, Object> author = store.find("users", "id", c.get("userId"));
			Map<String, Object> parent = blank(text(c.get("parentId"))) ? null : store.find("jjrPostComments", "id", c.get("parentId"));
			Map<String, Object> parentAuthor = parent == null ? null : store.find("users", "id", parent.get("userId"));
			out.add(Reply.map("id", c.get("id"), "postId", c.get("postId"), "content", c.get("content"),
					"createTime", c.get("createTime"), "parentId", text(c.get("parentId")),
					"userName", author == null ? "" : author.get("name"), "userUrl", author == null ? "" : author.get("url"),
					"commentUser", parentAuthor == null ? "" : parentAuthor.get("name")));
		}
		Map<String, Object> detail = post(req, p);
		detail.put("postComment", out);
		List<Object> one = new ArrayList<Object>();
		one.add(detail);
		return listAnswer(one, comments.size());
	}

	/** A like, once per user and post. */
	private static Object postLike(Request req) {
		Map<String, Object> user = sameUser(req, "userid");
		if (user == null) {
			return loginLost();
		}
		Store store = req.store();
		Map<String, Object> p = store.find("jjrPosts", "id", req.param("id"));
		if (p == null) {
			return Reply.flag(0, "帖子不存在或已删除");
		}
		for (Map<String, Object> like : store.findAll("jjrPostLikes", "postId", p.get("id"))) {
			if (text(like.get("userId")).equals(text(user.get("id")))) {
				return Reply.flag(0, "您已经赞过了");
			}
		}
		store.insert("jjrPostLikes", Reply.map("postId", text(p.get("id")), "userId", text(user.get("id"))));
		p.put("upNum", num(p.get("upNum")) + 1);
		return objAnswer("点赞成功", Reply.map("upNum", p.get("upNum")));
	}

	/** A comment on a post, or a reply to one of its comments (parentId). */
	private static Object postComment(Request req) {
		Map<String, Object> user = sameUser(req, "userid");
		if (user == null) {
			return loginLost();
		}
		Store store = req.store();
		Map<String, Object> p = store.find("jjrPosts", "id", req.param("postId"));
		if (p == null) {
			return Reply.flag(0, "帖子不存在或已删除");
		}
		String content = req.param("content", "");
		if (blank(content)) {
			return Reply.flag(0, "内容不能为空");
		}
		String parentId = req.param("parentId", "");
		if (!parentId.isEmpty()) {
			Map<String, Object> parent = store.find("jjrPostComments", "id", parentId);
			if (parent == null || !text(parent.get("postId")).equals(text(p.get("id")))) {
				return Reply.flag(0, "回复的评论不存在");
			}
		}
		Map<String, Object> c = store.insert("jjrPostComments", Reply.map("postId", text(p.get("id")),
				"userId", text(user.get("id")), "content", content, "parentId", parentId,
				"createTime", System.currentTimeMillis()));
		return objAnswer("评论成功", Reply.map("id", c.get("id")));
	}

	/** A new post of the user, in the user's community; imageid lists uploaded picture ids. */
	private static Object postAdd(Request req) {
		Map<String, Object> user = session(req);
		if (user == null) {
			return loginLost();
		}
		String title = req.param("title", "").trim();
		String content = req.param("content", "").trim();
		if (title.isEmpty()) {
			return Reply.flag(0, "标题不能为空");
		}
		if (content.isEmpty()) {
			return Reply.flag(0, "内容不能为空");
		}
		StringBuilder images = new StringBuilder();
		for (String id : req.param("imageid", "").split(",")) {
			if (req.store().find(UPLOADS, "id", id.trim()) != null) {
				images.append(images.length() > 0 ? "," : "").append(id.trim());
			}
		}
		Map<String, Object> p = req.store().insert("jjrPosts", Reply.map("userId", text(user.get("id")),
				"depid", depid(req.store(), user), "title", title, "content", content, "images", images.toString(),
				"upNum", 0L, "createTime", System.currentTimeMillis()));
		return objAnswer("发布成功", Reply.map("id", p.get("id")));
	}

	/** Deletes the user's own post with its comments and likes. */
	private static Object postRemove(Request req) {
		Map<String, Object> user = sameUser(req, "userid");
		if (user == null) {
			return loginLost();
		}
		Store store = req.store();
		Map<String, Object> p = store.find("jjrPosts", "id", req.param("id"));
		if (p == null) {
			return Reply.flag(0, "帖子不存在或已删除");
		}
		if (!text(p.get("userId")).equals(text(user.get("id")))) {
			return Reply.flag(0, "只能删除自己的帖子");
		}
		store.table("jjrPosts").remove(p);
		for (String table : new String[] { "jjrPostComments", "jjrPostLikes" }) {
			for (Iterator<Map<String, Object>> it = store.table(table).iterator(); it.hasNext();) {
				if (text(it.next().get("postId")).equals(text(p.get("id")))) {
					it.remove();
				}
			}
		}
		return Reply.flag(1, "删除成功");
	}
}
