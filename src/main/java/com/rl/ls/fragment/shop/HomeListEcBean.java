/*
 * Parses the goods list response: resultObj.pageNum plus one Item for each resultList entry. Each
 * Item takes its id, name, title, the first picture's gUrl, and oriPrise and prise from
 * dsgoodsshow. A missing key throws JSONException to the caller.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListEcBean {
	public ArrayList<Item> items;
	/**页数*/
	public int pageNum;
	/**totalRecords*/
	public int totalRecords;
	
	public static HomeListEcBean parseListJson(String result)
			throws JSONException {
		JSONObject json = new JSONObject(result);
		HomeListEcBean mList = new HomeListEcBean();
		mList.items = new ArrayList<HomeListEcBean.Item>();
		JSONObject m = json.getJSONObject("resultObj");
		mList.pageNum = m.getInt("pageNum");
		JSONArray list = m.getJSONArray("resultList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject m1 = list.getJSONObject(i);
			Item item = new Item();
			item.id = m1.getString("id");
			item.name = m1.getString("name");
			item.title = m1.getString("title");
			JSONArray m2 = m1.getJSONArray("dsgoodspic");
			// An empty picture array gives an empty URL. Otherwise only the first picture is kept.
			if(m2 == null || m2.length() == 0){
				item.gUrl = "";
			}else{
				item.gUrl = m2.getJSONObject(0).getString("gUrl");
			}
			JSONObject m3 = m1.getJSONObject("dsgoodsshow");
			item.oriPrise = m3.getString("oriPrise");
			item.prise = m3.getString("prise");
			mList.items.add(item);
		}
		return mList;
	}
	
	public static class Item {
		public String id;
		public String name;
		public String title;
		public String gUrl;
		public String oriPrise;
		public String prise;
	}
}
