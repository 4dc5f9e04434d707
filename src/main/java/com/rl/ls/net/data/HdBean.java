/*
 * Parses a list of activity entries (title, image id, address, content, start and end times,
 * remark) from a server reply. parseListJson reads resultObj.resultList only when the flag is 1,
 * and otherwise returns an empty list.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HdBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {

		public String id;//String	16	C	编号
		public String title;
		public String imageId;
		public String address;
		public String content;
		public String activityTime;
		public String endTime;
		public String remark;

	}

	public static HdBean parseListJson(String json)
			throws JSONException {
		HdBean hd = new HdBean();
		hd.items = new ArrayList<HdBean.Item>();

		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();

				item.id = data.getString("id");
				item.title = data.getString("title");
				item.imageId = data.getString("imageId");
				item.address = data.getString("address");
				item.content = data.getString("content");
				item.activityTime = data.getString("activityTime");
				item.endTime = data.getString("endTime");
				// Every field uses getString, so an element lacking any of these keys makes the
				// whole call throw, not skip that entry.
				item.remark = data.getString("remark");

				hd.items.add(item);
			}
		}
		return hd;
	}
}
