/*
 * Parses a two-level id/name tree from a "flag"/"resultObj" response. Top-level entries are kept
 * only when they carry children, and nothing is read unless flag is 1.
 */
package com.rl.ls.net.data;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QjzsBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String name;
		public ArrayList<Children> childrens;

		public static class Children {
			public String id;
			public String name;
		}

	}

	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static QjzsBean parseListJson(String json)
			throws JSONException {

		QjzsBean osb = new QjzsBean();
		osb.items = new ArrayList<QjzsBean.Item>();

		JSONObject jsonObj = new JSONObject(json);

		int flag = jsonObj.getInt("flag");

		if (flag == 1) {

			JSONArray resultObj = jsonObj.getJSONArray("resultObj");

			for (int i = 0; i < resultObj.length(); i++) {

				JSONObject obj = resultObj.getJSONObject(i);

				Item item = new Item();
				item.childrens = new ArrayList<QjzsBean.Item.Children>();
				item.id = obj.getString("id");
				item.name = obj.getString("name");
				// A missing "children" key throws here, before the emptiness check runs.
				String children = obj.getString("children");
				// 只保留有子项的条目
				if (StringUtils.isNotEmpty(children)) {
					// The same key is read again as an array. A non-empty value that is not an
					// array throws JSONException.
					JSONArray childrens = obj.getJSONArray("children");
					for (int j = 0; j < childrens.length(); j++) {
						JSONObject childrenobj = childrens.getJSONObject(j);
						Item.Children children2 = new Item.Children();
						children2.id = childrenobj.getString("id");
						children2.name = childrenobj.getString("name");
						item.childrens.add(children2);
					}
					// An entry whose children text fails StringUtils.isNotEmpty is dropped
					// entirely, not added with an empty child list.
					osb.items.add(item);
				}
			}
		}

		return osb;
	}

}
