/*
 * Parses a response whose resultObj is a JSON array of categories into Items holding id and name,
 * in array order.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcKindleBean {

	public ArrayList<Item> items;

	public static class Item {
		public String id, name;
	}

	public static ArrayList<Item> parseArrayJson(String reultJson)
			throws JSONException {
		// Throws JSONException if resultObj is not an array or any entry lacks id or name, so
		// either every category is returned or none.
		JSONObject object = new JSONObject(reultJson);
		JSONArray array = object.getJSONArray("resultObj");
		ArrayList<Item> list = new ArrayList<Item>();
		for (int i = 0; i < array.length(); ++i) {
			JSONObject mObject = array.getJSONObject(i);
			Item item = new Item();
			item.id = mObject.getString("id");
			item.name = mObject.getString("name");
			list.add(item);
		}
		return list;
	}

}
