/*
 * Parses a category response whose resultObj is an array into Item objects holding each id and
 * name.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcKindleBean {
	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String name;
	}
	/**
	 * Checks no flag and throws on any missing key or malformed input, so callers get either the
	 * whole list or an exception.
	 */
	public static ArrayList<EcKindleBean.Item> parseArrayJson(String reultJson) throws JSONException {
        JSONObject jo=new JSONObject(reultJson);
		JSONArray array = jo.getJSONArray("resultObj");
		ArrayList<EcKindleBean.Item> list = new ArrayList<EcKindleBean.Item>();
		for (int i = 0; i < array.length(); i++) {
            JSONObject mObject = array.getJSONObject(i);
            EcKindleBean.Item item = new EcKindleBean.Item();

            item.id = mObject.getString("id");
            item.name = mObject.getString("name");

            list.add(item);
        }
		return list;
	}
}
