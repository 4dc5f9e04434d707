/*
 * Turns a cart response string into a list of Item objects, one per element of the resultObj
 * array, read only when the top-level flag equals 1. Parsing stops at the first exception of any
 * kind, so the list returned may be empty or may hold only the entries read before the failure.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartListBean {
	public int totalCount;
	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String goodsid;
		public int numb;
		public String name;
		public String title;
		public double prise;
		public String ggparame;
		public String pUrl;

		// 0是下架，1上架
		public String state;

		public boolean isChoosed;
		public boolean isRevise;// 是否编辑过
	}

	/**
	 * Never returns null. Example: a resultObj with three entries where the second lacks pUrl
	 * yields a one-element list, and a flag of 0 yields an empty one.
	 */
	public static ArrayList<Item> getCartList(String reultJson) {
		ArrayList<Item> list = new ArrayList<CartListBean.Item>();
		try {
			JSONObject obj = new JSONObject(reultJson);// throws JSONException
			CartListBean c = new CartListBean();
			c.items = new ArrayList<CartListBean.Item>();
			int flag = obj.getInt("flag");
			if (flag == 1) {
				JSONArray array = obj.getJSONArray("resultObj");

				for (int i = 0; i < array.length(); i++) {
					JSONObject mObject = array.getJSONObject(i);
					Item item = new CartListBean.Item();

					item.id = mObject.getString("id");
					item.goodsid = mObject.getString("goodsid");
					item.numb = mObject.getInt("numb");
					item.name = mObject.getString("name");
					item.title = mObject.getString("title");
					item.prise = mObject.getDouble("prise");
					item.ggparame = mObject.getString("ggparame");
					item.pUrl = mObject.getString("pUrl");
					item.state = mObject.getString("state");
					// Both flags start false for every parsed entry, whatever the response holds.
					item.isChoosed = false;
					item.isRevise = false;

					list.add(item);
				}

			}

		} catch (Exception e) {
		}

		return list;
	}
}
