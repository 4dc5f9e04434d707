/*
 * Parses the banner response into one Item for each resultList entry. Each Item holds the id and
 * the first gUrl of dsgoodspic, or an empty string when that array is empty. A missing key throws
 * JSONException.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgTopEcBean {
	public ArrayList<Item> items;
	/**totalRecords*/
	public int totalRecords;
	
	public static ImgTopEcBean parseListJson(String result)
			throws JSONException {
		JSONObject json = new JSONObject(result);
		ImgTopEcBean mList = new ImgTopEcBean();
		mList.items = new ArrayList<ImgTopEcBean.Item>();
		JSONObject m = json.getJSONObject("resultObj");
		JSONArray list = m.getJSONArray("resultList");
		for (int i = 0; i < list.length(); i++) {
			Item item = new Item();
			// m is reused for each entry; this is fine because resultList has already been read
			// from it.
			m = list.getJSONObject(i);
			item.id = m.getString("id");
			JSONArray m2 = m.getJSONArray("dsgoodspic");
			if(m2.length()>0){
				item.gUrl = m2.getJSONObject(0).getString("gUrl");
			}else{
				item.gUrl = "";
			}
			mList.items.add(item);
		}
		return mList;
	}
	
	public static class Item {
		public String id;
		public String gUrl;
	}
}
