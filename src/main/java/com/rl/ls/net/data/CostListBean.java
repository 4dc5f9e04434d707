/*
 * Parses a fee response into a single Cost. Only the first resultObj.resultList entry is read, and
 * only when flag is 1. Otherwise the Cost comes back with null strings and zero amounts.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostListBean {

	public static class Cost {
		
		public String id;
		public String priceDetail;
		public String startTime;
		public String endTime;
		public String payTime;
		public String status;
		public String remark;
		
		public double price;
		/**
		 * The parser never fills yue, so it stays 0.0.
		 */
		public double yue;
		
	}
	
	/**
	 * parseJsonToCOst returns a lone Cost and does not fill this list.
	 */
	public ArrayList<Cost> clist;
	
	public static Cost parseJsonToCOst(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		Cost cost = new Cost();
		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject result = json.getJSONObject("resultObj");
			JSONArray list = result.getJSONArray("resultList");
			// An empty resultList throws JSONException here.
			JSONObject object = list.getJSONObject(0);
			cost.id = object.getString("id");
			cost.priceDetail = object.getString("priceDetail");
			cost.startTime = object.getString("startTime");
			cost.endTime = object.getString("endTime");
			cost.payTime = object.getString("payTime");
			cost.status = object.getString("status");
			cost.remark = object.getString("remark");
			cost.price = object.getDouble("price");
		}
		return cost;
	}

}
