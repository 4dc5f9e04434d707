package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The banner images of
 * every page, one call for all: wy/property/image answers the rows of the "banners" table whose
 * type is the one asked for (1 property home, 2 life, 5 broker, 6 topic home and so on), in their
 * "sort" order. A row with a depid shows only to a call for that community when the call names
 * one. Another page's banners are added as rows of the seed's "banners" section.
 */
public class ImageApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.path("wy/property/image", ImageApi::images);
	}

	private static Object images(Request req) {
		String type = req.param("type", null);
		if (type == null) {
			return Reply.flag(0, "缺少图片类型");
		}
		String depid = req.param("depid", null);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : req.store().findAll("banners", "type", type)) {
			Object rowDepid = row.get("depid");
			if (depid != null && rowDepid != null && !depid.equals(String.valueOf(rowDepid))) {
				continue;
			}
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(number(a.get("sort")), number(b.get("sort")));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			list.add(Reply.map("id", String.valueOf(row.get("id")),
					"status", number(row.get("status")),
					"url", TopicApi.absolute(req, row.get("url")),
					"imgUrl", TopicApi.absolute(req, row.get("imgUrl")),
					"goodsid", row.get("goodsid") == null ? "" : String.valueOf(row.get("goodsid"))));
		}
		Map<String, Object> answer = Reply.flag(1, "查询成功");
		answer.put("resultObj", Reply.map("totalRecords", list.size(), "resultList", list));
		return answer;
	}

	static long number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
