/*
 * Parses messages (id, title, content, update time) from a reply nested as
 * result.scommerce.WY_MESSAGE_LIST.list. Each element becomes one MessageBean, and the result is
 * returned as a plain list.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean {
	public String id;// id	String	id
	public String title;// 标题	String	标题
	public String content;// 内容	String	内容
	public String updateTime;// 时间	String	时间
	
	public static ArrayList<MessageBean> parseListJson(String json)
			throws JSONException {
		ArrayList<MessageBean> ds = new ArrayList<MessageBean>();

		JSONObject j = new JSONObject(json);
		// "list" is an array of arrays, and only its first inner array is read. Any further inner
		// arrays are ignored, and an empty outer array throws.
		JSONArray list = j.getJSONObject("result").getJSONObject("scommerce")
				.getJSONObject("WY_MESSAGE_LIST").getJSONArray("list")
				.getJSONArray(0);
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);

			MessageBean item = new MessageBean();

			item.id = data.getString("id");
			item.title = data.getString("title");
			item.content = data.getString("content");
			item.updateTime = data.getString("updateTime");
			ds.add(item);
		}
		return ds;
	}
}
