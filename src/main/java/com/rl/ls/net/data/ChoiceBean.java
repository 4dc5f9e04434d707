/*
 * Parses a list response into ChoiceBean items. When flag is 1, it copies id, depid, code, status
 * and remark from each resultObj.resultList entry. Otherwise the list stays empty.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceBean {

	/**
	 * parseListJson never sets this, so it stays 0.
	 */
	public int totalRecords;

	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String depid;
		public String code;
		public String remark;
		public String status;

	}

	public static ChoiceBean parseListJson(String body) throws JSONException {
		ChoiceBean cb = new ChoiceBean();
		cb.items = new ArrayList<Item>();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				Item item = new Item();
				item.id = data.getString("id");
				item.depid = data.getString("depid");
				item.code = data.getString("code");
				item.status = data.getString("status");
				// All five keys are required on every entry; a missing one throws JSONException.
				item.remark = data.getString("remark");

				cb.items.add(item);
			}
		}
		return cb;
	}
}
