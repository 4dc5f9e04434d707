/*
 * Turns a reply body into one bean for each entry of resultObj.resultList, in reply order.
 */
package com.rl.ls.fragment.duobao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 最新揭晓的一期：期号id、状态（1揭晓中 2已揭晓）、满员时间、幸运号码、期号、商品图和名称
 */
public class DbQHGoodsBean {
	public String id;// 期号id
	public int status;// 1揭晓中 2已揭晓
	public String endTime;// 满员时间（毫秒）
	public String luckyNum;// 幸运号码
	public String issue;// 期号
	public String gUrl;// 商品图
	public String name;// 商品名称

	public static ArrayList<DbQHGoodsBean> parseListJson(String json) throws JSONException {
		ArrayList<DbQHGoodsBean> list = new ArrayList<DbQHGoodsBean>();
		// A missing resultObj or resultList throws JSONException, so a failed reply fails the
		// whole parse instead of giving an empty list.
		JSONArray arr = new JSONObject(json).getJSONObject("resultObj").getJSONArray("resultList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			DbQHGoodsBean b = new DbQHGoodsBean();
			// Every field is required. getString also turns numbers into text, and one entry
			// missing any field aborts the whole list.
			b.id = o.getString("id");
			b.status = o.getInt("status");
			b.endTime = o.getString("endTime");
			b.luckyNum = o.getString("luckyNum");
			b.issue = o.getString("issue");
			b.gUrl = o.getString("gUrl");
			b.name = o.getString("name");
			list.add(b);
		}
		return list;
	}
}
