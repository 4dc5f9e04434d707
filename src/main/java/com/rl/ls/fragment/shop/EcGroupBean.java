/*
 * Parses one page of a group list response into an EcGroupBean. It reads pageNum from resultObj
 * and turns each resultList entry into an Item with id, name, title, the first picture URL and the
 * two prices from dsgoodsshow. The first three entries of the page are flagged isTop.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcGroupBean {
	public ArrayList<Item> items;
	public int pageNum;
	public int totalRecords;

	public static class Item {
		public String id, gUrl, name, oriPrise, prise, title;
		public boolean isTop;

		public Item() {
			isTop = false;
		}
	}

	/**
	 * Every required key is read with a get method, so one missing key or wrong type in any entry
	 * throws JSONException and no bean is returned.
	 */
	public static EcGroupBean parseListJson(String json) throws JSONException {
		EcGroupBean bean = new EcGroupBean();
		bean.items = new ArrayList<Item>();
		JSONObject object = new JSONObject(json);
		JSONObject resultObj = object.getJSONObject("resultObj");
		bean.pageNum = resultObj.getInt("pageNum");
		// 这里取得活动的items
		JSONArray list = resultObj.getJSONArray("resultList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			item.id = data.getString("id");
			item.name = data.getString("name");
			item.title = data.getString("title");
			// Only indices 0, 1 and 2 of this response are flagged; on a page of 5 entries,
			// entries 3 and 4 keep isTop false, and every parsed page marks its own first three.
			if (i < 3) {
				item.isTop = true;
			}
			JSONArray dsgoodspics = data.getJSONArray("dsgoodspic");

			// Only the first picture is used; an empty dsgoodspic array leaves gUrl as an empty
			// string.
			if (dsgoodspics != null && dsgoodspics.length() > 0) {
				// 是数组取得第一个元素
				JSONObject dsgoodspicsObject = dsgoodspics.getJSONObject(0);
				item.gUrl = dsgoodspicsObject.getString("gUrl");
			} else {
				item.gUrl = "";
			}

			JSONObject dsgoodsshow = data.getJSONObject("dsgoodsshow");
			item.oriPrise = dsgoodsshow.getString("oriPrise");
			item.prise = dsgoodsshow.getString("prise");
			bean.items.add(item);
		}
		return bean;
	}

}
