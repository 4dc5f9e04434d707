/*
 * Parses a user's appointments from resultObj when the flag is 1, and returns an empty list for
 * any other flag. It sets totalRecords from totalCount and builds one Item per resultList element,
 * with its name, phone, house id, code and two time values.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyYuYueBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {
		public String id;// id	String	id
		public String name;// 名称	String	名称
		public String mobile;// 物管电话	String	物管电话
		/**
		 * Holds the value read by optLong, so after parsing it is never null. A missing or
		 * non-numeric value reads as 0.
		 */
		public Long aptTime;// 预约时间
		public Long endTime;// 截止时间
		public String housesId;// 编号	Long	8	N	房子编号
		public String code;//String	64	O	预约码

	}

	public static MyYuYueBean parseListJson(String json)
			throws JSONException {
		MyYuYueBean myyb = new MyYuYueBean();
		myyb.items = new ArrayList<MyYuYueBean.Item>();

		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONObject command = j.getJSONObject("resultObj");
			// The total comes from totalCount and can be larger than the number of items on this
			// page.
			myyb.totalRecords = command.getInt("totalCount");
			JSONArray list = command.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();

				item.id = data.getString("id");
				item.name = data.getString("name");
				item.mobile = data.getString("mobile");
				// optLong gives 0 instead of throwing when the key is absent or not numeric. The
				// getString calls around it do throw.
				item.aptTime = data.optLong("aptTime");
				item.endTime = data.optLong("endTime");
				item.housesId = data.getString("housesId");
				item.code = data.getString("code");

				myyb.items.add(item);
			}
		}
		return myyb;
	}
}
