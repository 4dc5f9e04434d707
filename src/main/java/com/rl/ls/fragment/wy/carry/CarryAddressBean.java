/*
 * Parses an address-list reply into a total count and a list of Item records, one for each entry
 * of resultObj.resultList.
 */
package com.rl.ls.fragment.wy.carry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarryAddressBean {

	public ArrayList<Item> items;
	public int totalRecords;

	public static class Item {
		public String id;
		public String userId;
		public String province;
		public String city;
		public String county;
		public String detail;
		public String linkMan;
		public String linkMobile;
		public String isdefault;
	}

	/**
	 * Catches JSONException itself instead of throwing it, and items is never null. On a failure
	 * the bean keeps the items parsed before it, and totalRecords stays 0 if resultObj or
	 * totalCount is missing. Example: if the third entry lacks linkMan, the first two items are
	 * returned and the third is dropped, because an item is added only after all nine of its
	 * fields are read.
	 */
	public static CarryAddressBean parseListJson(String reultJson) {

		CarryAddressBean bean = new CarryAddressBean();

		bean.items = new ArrayList<Item>();

		try {
			JSONObject o = new JSONObject(reultJson);
			JSONObject resultObj = o.getJSONObject("resultObj");
			bean.totalRecords = resultObj.getInt("totalCount");
			JSONArray array = resultObj.getJSONArray("resultList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.getJSONObject(i);
				Item item = new Item();
				item.id = data.getString("id");
				item.userId = data.getString("userId");
				item.province = data.getString("province");
				item.city = data.getString("city");
				item.county = data.getString("county");
				item.detail = data.getString("detail");
				item.linkMan = data.getString("linkMan");
				item.linkMobile = data.getString("linkMobile");
				item.isdefault = data.getString("isdefault");
				bean.items.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

}
