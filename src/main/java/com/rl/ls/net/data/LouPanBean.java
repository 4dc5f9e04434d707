package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LouPanBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {

		public String id;//编号	String	16	C	编号
		public String name;//名称	String	32	C	名称
		public String depid;//部门id	String	32	C	部门id
		public String appName;//楼盘名	String	16	C	楼盘
		public String address;//地址	String	16	C	地址
		public String cityName;//城市名	String	32	C	城市名
		public String mobile;//物管电话	String	16	C	物管电话
	}

	/**
	 * There is no flag check and totalRecords stays 0; resultObj must be an array.
	 */
	public static LouPanBean parseListJson(String json)
			throws JSONException {
		LouPanBean lpb = new LouPanBean();
		lpb.items = new ArrayList<LouPanBean.Item>();

		JSONObject j = new JSONObject(json);
			JSONArray list = j.getJSONArray("resultObj");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();

				item.id = data.getString("id");
				item.name = data.getString("name");
				item.depid = data.getString("depid");
				// appName is required; a response missing it throws for the whole list.
				item.appName = data.getString("appName");
				item.address = data.getString("address");
				item.cityName = data.getString("cityName");
				item.mobile = data.getString("mobile");

				lpb.items.add(item);
			}
		return lpb;
	}
}
