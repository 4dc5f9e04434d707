/*
 * Parses a topic-kind reply whose resultObj array holds objects with string fields id, name and
 * imgUrl. A missing key throws JSONException, which the calling fragment catches and prints.
 */
package com.rl.ls.fragment.topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicKindBean {
	public static class Item {
		public String id;
		public String name;
		public String imgUrl;
	}

	public ArrayList<Item> items;

	public static ArrayList<Item> parseArrayJson(String reultJson)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(reultJson);
		JSONArray array = jsonObject.getJSONArray("resultObj");
		ArrayList<Item> list = new ArrayList<Item>();
		// getJSONArray throws when the key is absent, and an empty array produces an empty list.
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject mObject = array.getJSONObject(i);
				Item item = new Item();
				item.id = (mObject.getString("id"));
				item.name = (mObject.getString("name"));
				item.imgUrl = (mObject.getString("imgUrl"));
				list.add(item);
			}
		}
		return list;
	}
}
