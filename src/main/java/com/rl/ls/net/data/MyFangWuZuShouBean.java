/*
 * Parses the user's own rental listings from resultObj.resultList when the flag is 1. It returns
 * an empty list for any other flag. Each Item's image addresses are joined into one
 * comma-terminated string.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFangWuZuShouBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String roomId;// 房屋ID
		public String bname;// 楼栋名称
		public String vname;// 小区名称
		public String uname;// 组团名称
		public String rname;// 房间名称
		public String rentfee;// 租金	String	租金
		public String time;// 发布时间	String
		public String remark;// 自定义	String
		/**
		 * Stays null for an entry whose upload array is empty. It becomes a string only once the
		 * first address is appended.
		 */
		public String url;// 图片地址，以逗号分隔
	}

	public static MyFangWuZuShouBean parseListJson(String json)
			throws JSONException {
		MyFangWuZuShouBean ds = new MyFangWuZuShouBean();
		ds.items = new ArrayList<MyFangWuZuShouBean.Item>();

		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();
				// Concatenating with "" turns any JSON value into text, so a numeric id 42 becomes
				// "42" where getString might reject it.
				item.id = data.get("id") + "";
				item.roomId = data.getString("roomId");
				item.rentfee = data.getString("rentfee");
				item.remark = data.getString("remark");
				// Fills time from "createTime", not "updateTime".
				item.time = data.getString("createTime");
				JSONArray urlList = data.getJSONArray("upload");
				if(urlList.length() != 0){
				for (int k = 0; k < urlList.length(); k++) {
					JSONObject uList = urlList.getJSONObject(k);
					if(item.url == null){
						item.url = "";
					}
					// Two uploads "a.jpg" and "b.jpg" give "a.jpg,b.jpg,", with a comma after
					// every address.
					item.url = item.url + uList.getString("url") + ",";
				}
				}
				ds.items.add(item);
			}
		}
		return ds;
	}
}
