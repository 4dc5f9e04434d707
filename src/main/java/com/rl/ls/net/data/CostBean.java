/*
 * Parses fee records. parseListJson copies each resultObj.resultList entry into a CostItem when
 * flag is 1, keeping every value, price included, as a string. parseYearJson returns
 * resultObj.totalCount.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostBean {

	public ArrayList<CostItem> itemlist;

	public static class CostItem {

		public String id;

		public String startTime;

		public String endTime;

		public String payTime;

		public String priceDetail;

		/**
		 * Kept as text, unlike CostListBean, which reads price as a double.
		 */
		public String price;

		public String status;

	}

	public static CostBean parseListJson(String body) throws JSONException {
		CostBean cb = new CostBean();
		cb.itemlist = new ArrayList<CostBean.CostItem>();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				CostItem ci = new CostItem();
				ci.id = data.getString("id");

				ci.startTime = data.getString("startTime");
				ci.endTime = data.getString("endTime");
				ci.payTime = data.getString("payTime");

				ci.priceDetail = data.getString("priceDetail");
				ci.price = data.getString("price");

				ci.status = data.getString("status");

				cb.itemlist.add(ci);
			}
		}

		return cb;

	}

	public static String parseYearJson(String body) throws JSONException {
		// No flag check here, so a response without resultObj or totalCount throws JSONException.
		JSONObject json = new JSONObject(body);

		JSONObject list1 = json.getJSONObject("resultObj");

		String totalCount = list1.getString("totalCount");

		return totalCount;

	}

}
