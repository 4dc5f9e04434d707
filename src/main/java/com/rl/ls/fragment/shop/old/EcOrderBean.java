/*
 * Parses an order list response into EcOrderBean objects, one per resultList entry, each holding
 * its totals, its state and one Item per entry of its details array.
 */
package com.rl.ls.fragment.shop.old;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderBean {
	public String id;
	public String orderNo;// 订单号
	public String orderName;
	public String createTime;
	public double payMoney;
	public double sendRates;//运费
	public int state;// 订单状态 0=未付款,，1=已付款，代发货,
	                 //		        2=已经分配快递,3=订单到达,4=交易完成
	public String payTime;
	public ArrayList<Item> items;

	public static class Item {
		public String orderId;
		public String goodsId;
		public String goodsName;
		public double price;
		public int num;
		public String ggvalue;
		public String ggvalueid;
		public String fUrl;
		public int gstate;//产品状态 0下架 1上架
	}

	/**
	 * Reads resultObj without checking any flag and lets any JSONException reach the caller, so no
	 * partial list is returned. Example: two orders with three details and one detail give a
	 * two-element list whose items lists have sizes 3 and 1.
	 */
	public static ArrayList<EcOrderBean> setEcBeanList(String json) throws JSONException {
		EcOrderBean hl = null;
		ArrayList<EcOrderBean> hlList = new ArrayList<EcOrderBean>();
		JSONObject command = new JSONObject(json).getJSONObject("resultObj");
		JSONArray list = command.getJSONArray("resultList");
		EcOrderBean.Item item = null;
		JSONObject data = null;
		JSONArray jl = null;
		for (int i = 0; i < list.length(); i++) {
			data = list.getJSONObject(i);
			hl = new EcOrderBean();
			hl.id = data.getString("id");
			hl.orderNo = data.getString("orderNo");
			hl.orderName = data.getString("orderName");
			hl.createTime = data.getString("createTime");

			hl.payMoney = data.getDouble("payMoney");
			hl.sendRates = data.getDouble("sendRates");

			hl.state = data.getInt("state");

			jl = data.getJSONArray("details");
			JSONObject mj = null;

			// A fresh items list for each order keeps details from mixing between orders.
			hl.items = new ArrayList<EcOrderBean.Item>();
			for (int k = 0; k < jl.length(); k++) {
				mj = jl.getJSONObject(k);
				item = new EcOrderBean.Item();
				item.orderId = mj.getString("orderId");
				item.goodsId = mj.getString("goodsId");
				item.goodsName = mj.getString("goodsName");
				item.price = mj.getDouble("price");
				item.num = mj.getInt("num");
				item.ggvalueid = mj.getString("ggvalueid");
				String gv = mj.getString("ggvalue");
				// When StringUtils.isNotEmpty rejects the spec value, the field holds the fixed
				// text 无规格 instead.
				if (StringUtils.isNotEmpty(gv)) {
					item.ggvalue = mj.getString("ggvalue");
				} else {
					item.ggvalue = "无规格";
				}
				item.fUrl = mj.getString("fUrl");
				hl.items.add(item);
			}
			hlList.add(hl);
		}

		return hlList;
	}
}
