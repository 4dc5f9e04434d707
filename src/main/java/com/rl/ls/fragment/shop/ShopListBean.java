/*
 * Parses a JSON response's "resultObj" array into a list of shop items, one per element, copying
 * each string field. Every field is read with getString, so a missing key throws JSONException and
 * ends the whole parse; numb is never filled in by this parser.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListBean {
	public ArrayList<Item> items;
	public static ShopListBean parseListJson(String json) throws JSONException {
		ShopListBean bean = new ShopListBean();
		bean.items = new ArrayList<Item>();
		// A response without a "resultObj" array throws JSONException before any item is built.
		JSONArray list = new JSONObject(json).getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			item.id = data.getString("id");
			item.name = data.getString("name");
			item.title = data.getString("title");
			item.prise = data.getString("prise");
			item.ggparame = data.getString("ggparame");
			item.pUrl = data.getString("pUrl");
			item.state = data.getString("state");
			item.kucun = data.getString("kucun");
			item.ggkucun = data.getString("ggkucun");
			bean.items.add(item);
		}
		return bean;
	}

	public static class Item{
		public String id;
		public String name;
		public String title;
		public String prise;
		public String ggparame;
		public String pUrl;
		public String state;
		public String kucun;
		public String ggkucun;
		/**
		 * Left null by parseListJson.
		 */
		public String numb;
	}


}
