/*
 * Parses a server reply whose "resultObj" array lists shop entries into Item objects, one per
 * element in array order. Each field is read with getString, so a missing key in any element
 * throws JSONException and no list is returned.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListBean {
	public ArrayList<Item> items;

	public static ShopListBean parseListJson(final String json) throws JSONException {
		final ShopListBean sl = new ShopListBean();
		sl.items = new ArrayList<Item>();
		final JSONObject j = new JSONObject(json);
		final JSONArray list = j.getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			final JSONObject data = list.getJSONObject(i);
			final Item item = new Item();
			item.id = data.getString("id");
			item.name = data.getString("name");
			item.title = data.getString("title");
			item.prise = data.getString("prise");
			item.ggparame = data.getString("ggparame");
			item.pUrl = data.getString("pUrl");
			item.state = data.getString("state");
			item.kucun = data.getString("kucun");// 商品的总库存
			item.ggkucun = data.getString("ggkucun");
			sl.items.add(item);
		}
		return sl;
	}

	public static class Item {
		public String id;
		public String name;
		public String title;
		public String prise;// 商品单价
		public String ggparame;
		public String pUrl;
		public String state;
		public String kucun;
		public String ggkucun;// 此商品此规格下的库存
		/**
		 * parseListJson does not fill this field.
		 */
		public String numb;
	}
}
