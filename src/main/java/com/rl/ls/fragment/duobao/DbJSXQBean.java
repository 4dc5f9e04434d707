/*
 * Parses a response whose resultObj is an array into items that each hold a timestamp and a
 * nickname; totalRecords is not filled here.
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbJSXQBean {

	public boolean isShow = false;
	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {
		public long dbTime;
		public String nickname;
	}

	public static DbJSXQBean parseJson(String objStr) throws JSONException {
		DbJSXQBean dbjsxqBean = new DbJSXQBean();
		dbjsxqBean.items = new ArrayList<Item>();
		JSONObject js = new JSONObject(objStr);
		JSONArray list = js.getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			String dbtime = data.getString("dbTime");
			// An empty dbTime string is skipped and leaves dbTime at 0, which the views then show
			// as the epoch instant; a non-empty value that is not a number makes getLong throw.
			if (StringUtils.isNotEmpty(dbtime)) {
				item.dbTime = data.getLong("dbTime");
			}
			item.nickname = data.getString("nickname");
			dbjsxqBean.items.add(item);
		}
		return dbjsxqBean;
	}
}
