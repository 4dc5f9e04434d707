/*
 * Parses a city list whose resultObj is a plain array, without checking flag. Each city is tagged
 * with the uppercased first letter of its name's pinyin.
 */
package com.rl.ls.net.data;

import com.rl.ls.utils.ChineseToPinyinHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListBean {

	/**
	 * Not set by parseListJson, so it stays 0.
	 */
	public int totalRecords;

	public ArrayList<Item> items;

	public static class Item {
		
		public String id;
		public String code;
		public String parentid;
		public String name;
		public String firstLetter;

	}

	public static CityListBean parseListJson(String body) throws JSONException {
		
		CityListBean clb = new CityListBean();
		clb.items = new ArrayList<Item>();
		JSONObject json = new JSONObject(body);

		JSONArray commands = json.getJSONArray("resultObj");

		for (int i = 0; i < commands.length(); i++) {
			JSONObject data = commands.getJSONObject(i);

			Item item = new Item();
			item.id = data.getString("id");
			item.code = data.getString("code");
			item.parentid = data.getString("parentid");
			item.name = data.getString("name");
			// If getPinyin returns "beijing", firstLetter is "B"; an empty pinyin string makes
			// substring throw StringIndexOutOfBoundsException.
			item.firstLetter = ChineseToPinyinHelper.getInstance().getPinyin(item.name).substring(0,1).toUpperCase();
			clb.items.add(item);
		}

		return clb;
	}
}
