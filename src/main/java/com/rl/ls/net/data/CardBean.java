/*
 * Parses post list responses into a CardBean of Items. Both parsers read resultObj.resultList only
 * when flag is 1 and otherwise return an empty list. parseMyListJson also stores totalCount in
 * totalRecords, which parseListJson leaves at 0. Each item's image is its upload URLs joined with
 * commas.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBean {

	public int totalRecords;

	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String title;
		public String content;
		/**
		 * Starts as "" so an item with no uploads keeps an empty image string rather than null.
		 */
		public String image = "";
		public String commentNum;

	}

	public static CardBean parseListJson(String body) throws JSONException {
		CardBean ds = new CardBean();
		ds.items = new ArrayList<Item>();
		JSONObject json = new JSONObject(body);

		// A missing flag throws JSONException instead of yielding an empty result.
		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				Item item = new Item();
				item.id = data.getString("id");
				item.title = data.getString("title");
				item.content = data.getString("content");
				item.commentNum = data.getString("commentNum");
				JSONArray ulist = data.getJSONArray("upload");
				for (int k = 0; k < ulist.length(); k++) {
					JSONObject ud = ulist.getJSONObject(k);
					if (item.image == null) {
						item.image = "";
					}
					// Each URL is followed by a comma, so uploads a.jpg and b.jpg give
					// "a.jpg,b.jpg," with a trailing separator.
					item.image = item.image + ud.getString("url") + ",";
				}

				ds.items.add(item);
			}
		}
		return ds;
	}

	public static CardBean parseMyListJson(String body) throws JSONException {
		CardBean ds = new CardBean();
		ds.items = new ArrayList<Item>();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject command = json.getJSONObject("resultObj");
			// totalCount is required here and must be an integer.
			ds.totalRecords = command.getInt("totalCount");
			JSONArray list = command.getJSONArray("resultList");

			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				Item item = new Item();
				item.id = data.getString("id");
				item.title = data.getString("title");
				item.content = data.getString("content");
				item.commentNum = data.getString("commentNum");

				JSONArray ulist = data.getJSONArray("upload");
				for (int k = 0; k < ulist.length(); k++) {
					JSONObject ud = ulist.getJSONObject(k);
					// Besides null, the literal text "null" is also reset to empty before
					// appending.
					if (item.image == null || "null".equals(item.image)) {
						item.image = "";
					}
					item.image = item.image + ud.getString("url") + ",";
				}
				ds.items.add(item);
			}
		}
		return ds;
	}

}
