package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The community forum
 * (wy/huati/*): topic kinds, topics with their pictures, comments and replies, and each user's
 * likes, dislikes and favourites. Tables: topicKinds, topics (imgUrls holds the pictures),
 * topicComments (type 1 a comment on the topic, type 2 a reply to the comment parentId),
 * topicUps, topicDowns, topicFavorites and topicCommentUps (one row per user and topic or
 * comment), and topicBanners for the topic home's banners. Counts are worked out from those
 * rows on every read. A topic's author name and picture are kept on the row as they were when it
 * was posted.
 */
public class TopicApi implements Api {

	/** Comments per page of a topic's detail. */
	static final int COMMENT_PAGE_SIZE = 10;

	@Override
	public void register(Routes routes) {
		routes.path("wy/huati/kind", TopicApi::kinds);
		routes.path("wy/huati/hot", TopicApi::hot);
		routes.path("wy/huati/list", TopicApi::kindList);
		routes.path("wy/huati/find/list", TopicApi::search);
		routes.path("wy/huati/info", TopicApi::info);
		routes.path("wy/huati/add", TopicApi::add);
		routes.path("wy/huati/remove", TopicApi::remove);
		routes.path("wy/huati/comment", TopicApi::comment);
		routes.path("wy/huati/comment/up", TopicApi::commentUp);
		routes.path("wy/huati/up", req -> mark(req, "topicUps", "您已经赞过该话题了", "点赞成功"));
		routes.path("wy/huati/down", req -> mark(req, "topicDowns", "您已经踩过该话题了", "踩踩成功"));
		routes.path("wy/huati/favorite", req -> mark(req, "topicFavorites", "您已经收藏过该话题了", "收藏成功"));
		routes.path("wy/huati/up/remove", req -> unmark(req, "topicUps", "您还没有赞过该话题", "已取消赞"));
		routes.path("wy/huati/down/remove", req -> unmark(req, "topicDowns", "您还没有踩过该话题", "已取消踩"));
		routes.path("wy/huati/favorite/remove",
				req -> unmark(req, "topicFavorites", "您还没有收藏该话题", "已取消收藏"));
		routes.path("wy/huati/user/list", TopicApi::myTopics);
		routes.path("wy/huati/user/comment", TopicApi::myComments);
		routes.path("wy/huati/user/favorite", req -> myMarks(req, "topicFavorites"));
		routes.path("wy/huati/user/up", req -> myMarks(req, "topicUps"));
		routes.path("wy/huati/user/down", req -> myMarks(req, "topicDowns"));
	}

	// ---- reading ----

	/**
	 * The topic home's banners (wy/property/image with type 6), from topicBanners in their sort
	 * order: status picks what a tap opens (0 the web page url, 1 the shop, 2 the carry list,
	 * 3 the one-yuan shop, 4 the topic home).
	 */
	static Object banners(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(req.store().table("topicBanners"));
		Collections.sort(rows, BY_SORT);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			list.add(Reply.map("id", String.valueOf(row.get("id")), "status", number(row.get("status")),
					"url", absolute(req, row.get("url")), "imgUrl", absolute(req, row.get("imgUrl")),
					"goodsid", text(row.get("goodsid"))));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalRecords", list.size(), "resultList", list));
		return answer;
	}

	/** Every kind, in its sort order: resultObj is the array itself. */
	private static Object kinds(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(req.store().table("topicKinds"));
		Collections.sort(rows, BY_SORT);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			list.add(Reply.map("id", String.valueOf(row.get("id")), "name", text(row.get("name")),
					"imgUrl", absolute(req, row.get("imgUrl"))));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", list);
		return answer;
	}

	/**
	 * Hot topics: those with at least one picture (the home page's strip shows the first),
	 * the most liked, commented and favourited first, then the newest.
	 */
	private static Object hot(Request req) {
		final Store store = req.store();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.table("topics")) {
			if (!images(t).isEmpty()) {
				rows.add(t);
			}
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Integer.compare(heat(store, b), heat(store, a));
				return c != 0 ? c : NEWEST.compare(a, b);
			}
		});
		return page(req, rows, null);
	}

	/** The topics of a kind, newest first; an empty kindId lists every topic. */
	private static Object kindList(Request req) {
		String kindId = req.param("kindId", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : req.store().table("topics")) {
			if (kindId.isEmpty() || kindId.equals(String.valueOf(t.get("kindId")))) {
				rows.add(t);
			}
		}
		Collections.sort(rows, NEWEST);
		return page(req, rows, null);
	}

	/** Topics whose text or author name holds findName, newest first; flag -3 for no words. */
	private static Object search(Request req) {
		String words = req.param("findName", "").trim().toLowerCase();
		if (words.isEmpty()) {
			return Reply.flag(-3, "请输入搜索内容");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : req.store().table("topics")) {
			String hay = (text(t.get("title")) + "\n" + text(t.get("content")) + "\n" + text(t.get("userName")))
					.toLowerCase();
			if (hay.contains(words)) {
				rows.add(t);
			}
		}
		Collections.sort(rows, NEWEST);
		return page(req, rows, null);
	}

	/**
	 * One topic with a page of its comments (newest first, COMMENT_PAGE_SIZE a page): resultList
	 * holds the topic, totalCount counts all its comments.
	 */
	private static Object info(Request req) {
		Store store = req.store();
		Map<String, Object> topic = store.find("topics", "id", req.param("id"));
		if (topic == null) {
			return Reply.flag(0, "该话题不存在或已被删除");
		}
		List<Map<String, Object>> comments = store.findAll("topicComments", "huatiId", topic.get("id"));
		Collections.sort(comments, NEWEST);
		int pageNum = Math.max(1, req.intParam("pageNum", 1));
		List<Map<String, Object>> shown = slice(comments, pageNum, COMMENT_PAGE_SIZE);
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalCount", comments.size(), "pageNum", pageNum,
				"resultList", Collections.singletonList(topicJson(req, topic, shown))));
		return answer;
	}

	/** The session user's own topics, newest first. */
	private static Object myTopics(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		List<Map<String, Object>> rows = req.store().findAll("topics", "userId", user.get("id"));
		Collections.sort(rows, NEWEST);
		return page(req, rows, null);
	}

	/**
	 * The topics the session user commented on, the latest comment first; each topic carries the
	 * user's own comments on it.
	 */
	private static Object myComments(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		List<Map<String, Object>> mine = store.findAll("topicComments", "userId", user.get("id"));
		Collections.sort(mine, NEWEST);
		final Map<String, List<Map<String, Object>>> byTopic = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (Map<String, Object> c : mine) {
			String huatiId = String.valueOf(c.get("huatiId"));
			if (store.find("topics", "id", huatiId) == null) {
				continue;
			}
			List<Map<String, Object>> list = byTopic.get(huatiId);
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				byTopic.put(huatiId, list);
			}
			list.add(c);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String huatiId : byTopic.keySet()) {
			rows.add(store.find("topics", "id", huatiId));
		}
		return page(req, rows, byTopic);
	}

	/** The topics the session user has a row for in the table, the latest mark first. */
	private static Object myMarks(Request req, String table) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		List<Map<String, Object>> marks = store.findAll(table, "userId", user.get("id"));
		Collections.sort(marks, NEWEST);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : marks) {
			Map<String, Object> t = store.find("topics", "id", m.get("huatiId"));
			if (t != null) {
				rows.add(t);
			}
		}
		return page(req, rows, null);
	}

	// ---- changing ----

	/**
	 * Posts a topic: kindId, content and imageid, the ids of files uploaded to wy/upload/file
	 * (the wy area's wyUploads table), comma separated.
	 */
	private static Object add(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		String content = req.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.flag(0, "话题内容不能为空");
		}
		Map<String, Object> kind = store.find("topicKinds", "id", req.param("kindId", ""));
		if (kind == null) {
			return Reply.flag(0, "请选择话题分类");
		}
		List<Object> imgUrls = new ArrayList<Object>();
		for (String id : req.param("imageid", "").split(",")) {
			Map<String, Object> file = id.trim().isEmpty() ? null : store.find("wyUploads", "id", id.trim());
			if (file != null && file.get("url") != null) {
				imgUrls.add(String.valueOf(file.get("url")));
			}
		}
		Map<String, Object> topic = store.insert("topics", Reply.map("kindId", String.valueOf(kind.get("id")),
				"userId", String.valueOf(user.get("id")), "userName", text(user.get("name")),
				"userUrl", text(user.get("url")), "title", "", "content", content, "imgUrls", imgUrls,
				"createTime", System.currentTimeMillis()));
		Map<String, Object> answer = Reply.flag(1, "发布成功");
		answer.put("resultObj", Reply.map("id", topic.get("id")));
		return answer;
	}

	/** Deletes the session user's own topic with its comments, likes, dislikes and favourites. */
	private static Object remove(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		Map<String, Object> topic = store.find("topics", "id", req.param("id"));
		if (topic == null) {
			return Reply.flag(0, "该话题不存在或已被删除");
		}
		if (!String.valueOf(user.get("id")).equals(String.valueOf(topic.get("userId")))) {
			return Reply.flag(0, "只能删除自己发布的话题");
		}
		final String huatiId = String.valueOf(topic.get("id"));
		final List<String> commentIds = new ArrayList<String>();
		for (Map<String, Object> c : store.findAll("topicComments", "huatiId", huatiId)) {
			commentIds.add(String.valueOf(c.get("id")));
		}
		store.table("topics").remove(topic);
		for (String table : new String[] { "topicComments", "topicUps", "topicDowns", "topicFavorites" }) {
			store.table(table).removeIf(row -> huatiId.equals(String.valueOf(row.get("huatiId"))));
		}
		store.table("topicCommentUps").removeIf(row -> commentIds.contains(String.valueOf(row.get("commentId"))));
		return Reply.flag(1, "删除成功");
	}

	/**
	 * Comments on a topic (type 1) or replies to its comment parentId (type 2). A reply names the
	 * author of the comment it answers.
	 */
	private static Object comment(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		Map<String, Object> topic = store.find("topics", "id", req.param("huatiId"));
		if (topic == null) {
			return Reply.flag(0, "该话题不存在或已被删除");
		}
		String content = req.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.flag(0, "内容不能为空");
		}
		int type = req.intParam("type", 1) == 2 ? 2 : 1;
		String parentId = "";
		if (type == 2) {
			Map<String, Object> parent = store.find("topicComments", "id", req.param("parentId", ""));
			if (parent == null || !String.valueOf(topic.get("id")).equals(String.valueOf(parent.get("huatiId")))) {
				return Reply.flag(0, "回复的评论不存在");
			}
			parentId = String.valueOf(parent.get("id"));
		}
		Map<String, Object> row = store.insert("topicComments", Reply.map("huatiId", String.valueOf(topic.get("id")),
				"userId", String.valueOf(user.get("id")), "userName", text(user.get("name")),
				"userUrl", text(user.get("url")), "content", content, "parentId", parentId, "type", type,
				"createTime", System.currentTimeMillis()));
		Map<String, Object> answer = Reply.flag(1, "评论成功");
		answer.put("resultObj", Reply.map("id", row.get("id")));
		return answer;
	}

	/** Likes a comment (id), once per user. */
	private static Object commentUp(Request req) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		Map<String, Object> comment = store.find("topicComments", "id", req.param("id"));
		if (comment == null) {
			return Reply.flag(0, "该评论不存在或已被删除");
		}
		String userId = String.valueOf(user.get("id"));
		for (Map<String, Object> row : store.findAll("topicCommentUps", "commentId", comment.get("id"))) {
			if (userId.equals(String.valueOf(row.get("userId")))) {
				return Reply.flag(0, "您已经赞过该评论了");
			}
		}
		store.insert("topicCommentUps", Reply.map("commentId", String.valueOf(comment.get("id")), "userId", userId,
				"createTime", System.currentTimeMillis()));
		return Reply.flag(1, "点赞成功");
	}

	/** Adds the session user's like, dislike or favourite (the table) of huatiId, once. */
	private static Object mark(Request req, String table, String already, String done) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		Map<String, Object> topic = store.find("topics", "id", req.param("huatiId"));
		if (topic == null) {
			return Reply.flag(0, "该话题不存在或已被删除");
		}
		if (markOf(store, table, topic.get("id"), user.get("id")) != null) {
			return Reply.flag(0, already);
		}
		store.insert(table, Reply.map("huatiId", String.valueOf(topic.get("id")),
				"userId", String.valueOf(user.get("id")), "createTime", System.currentTimeMillis()));
		return Reply.flag(1, done);
	}

	/** Takes back the session user's like, dislike or favourite (the table) of huatiId. */
	private static Object unmark(Request req, String table, String none, String done) {
		Map<String, Object> user = req.sessionUser();
		if (user == null) {
			return noSession();
		}
		Store store = req.store();
		Map<String, Object> row = markOf(store, table, req.param("huatiId"), user.get("id"));
		if (row == null) {
			return Reply.flag(0, none);
		}
		store.table(table).remove(row);
		return Reply.flag(1, done);
	}

	// ---- helpers ----

	private static final Comparator<Map<String, Object>> BY_SORT = new Comparator<Map<String, Object>>() {
		@Override
		public int compare(Map<String, Object> a, Map<String, Object> b) {
			return Long.compare(number(a.get("sort")), number(b.get("sort")));
		}
	};

	private static final Comparator<Map<String, Object>> NEWEST = new Comparator<Map<String, Object>>() {
		@Override
		public int compare(Map<String, Object> a, Map<String, Object> b) {
			int c = Long.compare(number(b.get("createTime")), number(a.get("createTime")));
			return c != 0 ? c : Long.compare(number(b.get("id")), number(a.get("id")));
		}
	};

	private static Map<String, Object> markOf(Store store, String table, Object huatiId, Object userId) {
		for (Map<String, Object> row : store.findAll(table, "huatiId", huatiId)) {
			if (String.valueOf(userId).equals(String.valueOf(row.get("userId")))) {
				return row;
			}
		}
		return null;
	}

	private static int heat(Store store, Map<String, Object> topic) {
		Object id = topic.get("id");
		return store.findAll("topicUps", "huatiId", id).size() + store.findAll("topicComments", "huatiId", id).size()
				+ store.findAll("topicFavorites", "huatiId", id).size();
	}

	private static Map<String, Object> noSession() {
		return Reply.flag(-1, "登录已失效，请重新登录");
	}

	/**
	 * One page (pageNum, pageSize) of the topics: {"flag":1,"resultObj":{"totalCount":..,
	 * "resultList":[..]}}. comments gives each topic's postComment by its id; without it the
	 * lists carry none.
	 */
	private static Object page(Request req, List<Map<String, Object>> topics,
			Map<String, List<Map<String, Object>>> comments) {
		int pageNum = Math.max(1, req.intParam("pageNum", 1));
		int pageSize = Math.max(1, req.intParam("pageSize", 10));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : slice(topics, pageNum, pageSize)) {
			List<Map<String, Object>> c = comments == null ? null : comments.get(String.valueOf(t.get("id")));
			list.add(topicJson(req, t, c == null ? Collections.<Map<String, Object>>emptyList() : c));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalCount", topics.size(), "pageNum", pageNum, "resultList", list));
		return answer;
	}

	private static <T> List<T> slice(List<T> rows, int pageNum, int pageSize) {
		int from = (pageNum - 1) * pageSize;
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	/** A topic as TopicBean.parseDetailJson reads it: counts and time as text, comments' as numbers. */
	private static Map<String, Object> topicJson(Request req, Map<String, Object> t, List<Map<String, Object>> comments) {
		Store store = req.store();
		Object id = t.get("id");
		List<Object> htimg = new ArrayList<Object>();
		for (Object url : images(t)) {
			htimg.add(Reply.map("imgUrl", absolute(req, url)));
		}
		List<Object> postComment = new ArrayList<Object>();
		for (Map<String, Object> c : comments) {
			Map<String, Object> parent = text(c.get("parentId")).isEmpty() ? null
					: store.find("topicComments", "id", c.get("parentId"));
			postComment.add(Reply.map("id", String.valueOf(c.get("id")), "huatiId", String.valueOf(c.get("huatiId")),
					"userId", String.valueOf(c.get("userId")), "userName", text(c.get("userName")),
					"userUrl", absolute(req, c.get("userUrl")), "content", text(c.get("content")),
					"parentId", text(c.get("parentId")), "commentUser", parent == null ? "" : text(parent.get("userName")),
					"createTime", number(c.get("createTime")), "type", number(c.get("type"))));
		}
		return Reply.map("id", String.valueOf(id), "kindId", String.valueOf(t.get("kindId")),
				"userId", String.valueOf(t.get("userId")), "userName", text(t.get("userName")),
				"userUrl", absolute(req, t.get("userUrl")), "title", text(t.get("title")),
				"content", text(t.get("content")), "createTime", String.valueOf(number(t.get("createTime"))),
				"commentNum", String.valueOf(store.findAll("topicComments", "huatiId", id).size()),
				"upNum", String.valueOf(store.findAll("topicUps", "huatiId", id).size()),
				"downNum", String.valueOf(store.findAll("topicDowns", "huatiId", id).size()),
				"favoriteNum", String.valueOf(store.findAll("topicFavorites", "huatiId", id).size()),
				"htimg", htimg, "postComment", postComment);
	}

	@SuppressWarnings("unchecked")
	private static List<Object> images(Map<String, Object> topic) {
		Object urls = topic.get("imgUrls");
		return urls instanceof List ? (List<Object>) urls : Collections.emptyList();
	}

	private static long number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** A path on this server ("/files/...") as a full address; other values as they are. */
	static String absolute(Request req, Object url) {
		String u = text(url);
		return u.startsWith("/") ? req.base() + u : u;
	}
}
