/*
 * Turns an order list response into EcOrderBean objects, one per resultList entry, with header
 * fields such as number, name, creation time, amounts and state. Each order's details array
 * becomes its Item list, with an empty specification replaced by a fixed label.
 */
package com.rl.ls.fragment.shop;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderBean {

	public String id, orderNo, orderName, createTime, payTime;
	public int state;
	public double sendRates, payMoney;
	public ArrayList<Item> items;

	public static class Item {
		public String orderId, goodsId, goodsName, ggvalueid, ggvalue, fUrl;
		public int gstate;
		public double price;
		public int num;
	}

	/**
	 * Every field is read with a get method, so a single missing or mistyped key in any order or
	 * detail throws JSONException and the whole list is lost.
	 */
	public static ArrayList<EcOrderBean> setEcBeanList(String json)
			throws JSONException {
		ArrayList<EcOrderBean> ebList = new ArrayList<EcOrderBean>();
		JSONObject object = new JSONObject(json);
		JSONObject obj = object.getJSONObject("resultObj");
		JSONArray list = obj.getJSONArray("resultList");

		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			EcOrderBean eb = new EcOrderBean();
			eb.id = data.getString("id");
			eb.orderNo = data.getString("orderNo");
			eb.orderName = data.getString("orderName");
			eb.createTime = data.getString("createTime");

			eb.payMoney = data.getDouble("payMoney");
			eb.sendRates = data.getDouble("sendRates");
			eb.state = data.getInt("state");
			JSONArray details = data.getJSONArray("details");
			// items is created on the first detail, so an order whose details array is empty keeps
			// items as null, not an empty list.
			for (int k = 0; k < details.length(); k++) {
				JSONObject detail = details.getJSONObject(k);
				if (eb.items == null)
					eb.items = new ArrayList<Item>();

				Item item = new Item();
				item.orderId = detail.getString("orderId");
				item.goodsId = detail.getString("goodsId");

				item.goodsName = detail.getString("goodsName");
				item.price = detail.getDouble("price");
				item.num = detail.getInt("num");
				item.ggvalueid = detail.getString("ggvalueid");

				String ggvaluestr = detail.getString("ggvalue");

				// An empty or null ggvalue is replaced by a label meaning no specification, so
				// ggvalue is never left empty.
				if (StringUtils.isNotEmpty(ggvaluestr)) {
					item.ggvalue = detail.getString("ggvalue");
				} else {
					item.ggvalue = "无规格";
				}
 
				item.fUrl = detail.getString("fUrl");
				eb.items.add(item);
			}
			// Orders are added in response order.
			ebList.add(eb);
		}
		return ebList;
	}
}
