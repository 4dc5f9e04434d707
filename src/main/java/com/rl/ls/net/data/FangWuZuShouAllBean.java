/*
 * Turns a server reply into a list of rental listings, each carrying its ids, rent, remark, update
 * time and its image addresses joined into one string. parseListJson is the only entry point: it
 * checks the reply's success flag, walks resultObj.resultList and builds one Item per element.
 * Every key it reads is required, so one element missing a key aborts the whole parse with a
 * JSONException.
 */
package com.rl.ls.net.data;

import com.rl.ls.utils.LogTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FangWuZuShouAllBean {

	public String image1;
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
		 * Starts as an empty string so the loop below can append to it. An entry with no uploads
		 * keeps it empty.
		 */
		public String url = "";// 图片地址，以逗号分隔
	}

	public static FangWuZuShouAllBean parseListJson(String json)
			throws JSONException {
		FangWuZuShouAllBean ds = new FangWuZuShouAllBean();
		ds.items = new ArrayList<FangWuZuShouAllBean.Item>();

		JSONObject j = new JSONObject(json);
		// Any flag other than 1 returns the bean with an empty, non-null items list.
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();
				item.id = data.getString("id");
				item.roomId = data.getString("roomId");
				item.rentfee = data.getString("rentfee");
				item.remark = data.getString("remark");
				item.time = data.getString("updateTime");
				JSONArray urlList = data.getJSONArray("upload");
				LogTracker.traceE("数量----" + urlList.length());
				if(urlList.length() != 0){
				for (int k = 0; k < urlList.length(); k++) {
					JSONObject uList = urlList.getJSONObject(k);
					// Resets the text "null" (as well as a real null) to empty before the first
					// append, so that word never leads the joined list.
					if(item.url == null || "null".equals(item.url)){
						item.url = "";
					}
					// Each address is followed by a comma, so the uploads "a.jpg" and "b.jpg" give
					// "a.jpg,b.jpg," with a trailing comma.
					item.url = item.url + uList.getString("url") + ",";
				}
				}
				ds.items.add(item);
			}
		}
		return ds;
	}
}
