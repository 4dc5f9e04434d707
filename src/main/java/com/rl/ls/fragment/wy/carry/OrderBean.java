/*
 * Turns a paged order-list JSON response into OrderBean.Item objects. parseListJson reads
 * resultObj.resultList and copies a fixed set of keys from each element into a new Item. The three
 * order-list fragments call it for both full and appended loads, and they pass the items to
 * ListOrderAdapter.
 */
package com.rl.ls.fragment.wy.carry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean {
	public ArrayList<Item> items;
	public int totalRecords;

	/**
	 * The result always has a non-null items list, and an empty resultList gives an empty list,
	 * which the fragments treat as "show the cue".
	 */
	public static OrderBean parseListJson(String data) throws JSONException {
		OrderBean d = new OrderBean();
		d.items = new ArrayList<Item>();
		// The response must hold a resultObj object with a resultList array inside it, otherwise
		// org.json throws JSONException.
		JSONObject obj = new JSONObject(data);
		JSONObject pageobj = obj.getJSONObject("resultObj");
		JSONArray arr = pageobj.getJSONArray("resultList");
		for (int i = 0; i < arr.length(); i++) {
			// obj is reused for each array element, since the top-level object is not needed once
			// pageobj is read.
			obj = arr.getJSONObject(i);
			Item mOneOrder = new Item();
			// Every key read below is required, so one missing or wrongly typed field in any
			// element makes the whole call throw and no partial list is returned.
			mOneOrder.id = obj.getString("id");
			mOneOrder.orderNo = obj.getString("orderNo");
			mOneOrder.orderName = obj.getString("orderName");
			mOneOrder.cusId = obj.getString("cusId");
			mOneOrder.state = obj.getInt("state");
			// payMoney and payType are kept as strings while the other amounts are read as
			// doubles, and org.json's getString also accepts a numeric value.
			mOneOrder.payMoney = obj.getString("payMoney");
			mOneOrder.payType = obj.getString("payType");
			mOneOrder.payTypeName = obj.getString("payTypeName");
			mOneOrder.orderMoney = obj.getDouble("orderMoney");
			mOneOrder.sendRates = obj.getDouble("sendRates");
			mOneOrder.otherMoney = obj.getDouble("otherMoney");
			mOneOrder.activityMinus = obj.getDouble("activityMinus");
			mOneOrder.couponMinus = obj.getDouble("couponMinus");
			mOneOrder.otherMinus = obj.getDouble("otherMinus");
			mOneOrder.cusRemark = obj.getString("cusRemark");
			mOneOrder.masterRemark = obj.getString("masterRemark");
			mOneOrder.commentNum = obj.getInt("commentNum");
			mOneOrder.expressId = obj.getString("expressId");
			mOneOrder.expresser = obj.getString("expresser");
			mOneOrder.addressId = obj.getString("addressId");
			d.items.add(mOneOrder);
		}
		return d;
	}

	/**
	 * Each field read by parseListJson has the same name as its key in a resultList element.
	 */
	public static class Item {
		public String id;// 订单id
		public String orderNo;// orderno
		public String orderName;
		public String cusId;// 用户id
		public long createTime;// 创建时间
		public int state;// 订单状态;
		public long payTime;// 付款日期
		public String payMoney;// 付款金额
		public String payType;// 付款方式
		public String payTypeName;// 付款方式名称
		public double orderMoney;// 订单金额
		public double sendRates;// 送货费
		public double otherMoney;// 其它费用
		public double activityMinus;// 优惠费
		public double couponMinus;// 优惠券费
		public double otherMinus;// 其它优惠费
		public String cusRemark;// 用户备注
		public String masterRemark;// 卖家备注
		public int commentNum;// 评论数
		public String expressId;// 快递员id
		public String expresser;// 快递员姓名
		public String addressId;// 用户地址id
	}
}
