/*
 * Parses the FAQ response, whose resultObj is a JSON array of id/question/answer objects, into a
 * list of items; a missing key in any element throws JSONException.
 */
package com.rl.ls.fragment.duobao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题
 */
public class DbCJWTBean {

	public ArrayList<Item> items;//常见问题列表

	public int totalRecords;//总数

	public static class Item {
		public String id;
		public String question;//问题
		public String answer;//答复
	}

	public static DbCJWTBean parseListJson(String response) throws JSONException {
		DbCJWTBean cjwt = new DbCJWTBean();
		cjwt.items = new ArrayList<DbCJWTBean.Item>();
		JSONObject j = new JSONObject(response);
		// resultObj must be an array here, unlike the object form read by the other beans.
		JSONArray list = j.getJSONArray("resultObj");

		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			item.id = data.getString("id");
			item.question = data.getString("question");
			item.answer = data.getString("answer");
			cjwt.items.add(item);
		}
		return cjwt;
	}

}
