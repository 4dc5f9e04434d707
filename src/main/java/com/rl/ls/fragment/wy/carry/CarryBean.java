/*
 * Parses a list reply from resultObj.resultList into Item records.
 */
package com.rl.ls.fragment.wy.carry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarryBean {

	/**
	 * parseListJson does not set this field.
	 */
	public String image;

	public ArrayList<Item> items;

	/**
	 * parseListJson leaves this at 0 because it reads no total count.
	 */
	public int totalRecords;

	public static class Item {
		public String activities;
		public String activityCode;
		public String activityContext;
		public String activityName;
		public String address;
		public String beginTime;
		public long beginTime_at;
		public String categoryId;
		public String categoryName;
		public Double conditionMoney;
		public String code;
		public String depid;
		public String endTime;
		public long endTime_at;
		public String id;
		public String imgUrl;
		public String lat;
		public String leastMoney;
		public String lon;
		public Double minusMoney;
		public String name;
		public String notice;
		public String phone;
		public String sendRates;
		public int sendTime;
		public int saleNum;
		public String state;
	}

	/**
	 * A missing key or a wrong type stops the whole parse and throws a JSONException to the
	 * caller; no partial result is returned. Only 19 Item fields are read. The others, such as
	 * beginTime_at, endTime_at, conditionMoney, minusMoney and the four activity fields, stay null
	 * or 0.
	 */
	public static CarryBean parseListJson(String json) throws JSONException {
		CarryBean cb = new CarryBean();
		cb.items = new ArrayList<CarryBean.Item>();
		JSONObject ob = new JSONObject(json);
		JSONObject rb = ob.getJSONObject("resultObj");
		JSONArray list = rb.getJSONArray("resultList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			item.id = data.getString("id");
			item.name = data.getString("name");
			item.code = data.getString("code");
			item.address = data.getString("address");
			item.phone = data.getString("phone");
			item.beginTime = data.getString("beginTime");
			item.endTime = data.getString("endTime");
			item.leastMoney = data.getString("leastMoney");
			item.sendRates = data.getString("sendRates");
			// sendTime and saleNum are read as ints. All other fields read here are kept as
			// strings, including the money amounts and the coordinates.
			item.sendTime = data.getInt("sendTime");
			item.saleNum = data.getInt("saleNum");
			item.lon = data.getString("lon");
			item.lat = data.getString("lat");
			item.depid = data.getString("depid");
			item.categoryName = data.getString("categoryName");
			item.categoryId = data.getString("categoryId");
			item.notice = data.getString("notice");
			item.state = data.getString("state");
			item.imgUrl = data.getString("imgUrl");

			cb.items.add(item);
		}
		return cb;
	}
}
