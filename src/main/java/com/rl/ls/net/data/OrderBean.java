package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {

		public String id;//id	Long	8	N	id
		public String orderNo;//订单编号	String	64	N	订单编号
		public String orderName;//订单名称	String	64	N	订单名称
		public String cusId;//用户id	String	64	N	用户id
		public int state;//订单状态	Integer	1	N	-2:取消超时; -1:废单; 0:新订单;
		public String payMoney;//支付总金额	Double	10.2	N	支付总金额
		public String payType;//支付方式	Integer	1	N	支付方式
		public String payTypeName;//支付方式名称	String	64	O	支付方式名称
		public double orderMoney;//总金额	Double	10.2	N	原价
		public double sendRates;//配送费	Double	10.2	O	配送费
		public double otherMoney;//其他金额	Double	10.2	O	其他金额
		public double activityMinus;//活动优惠	Double	10.2	O	活动优惠
		public double couponMinus;//优惠券支付	Double	10.2	O	优惠券支付
		public double otherMinus;//其他优惠	Double	10.2	O	其他优惠
		public String cusRemark;//订单备注	String	5	O	订单备注
		public String masterRemark;//备注	String	支持记录一条系统备注和多条客服备注, 连续的备注换行，添加的时候如果包含#信息#则视为系统备注, 否则为客户备注
		public int commentNum;//评论提交的次数	Integer	9	N	评论次数
		public String expressId;//收货人id	Long	8	O	收货人id
		public String expresser;//收货人名称	String	64	O	收货人名称
		public String addressId;//收货地址id	Long	8	O	收货地址id
		public long createTime;//下单时间	Long	16	N
		public long payTime;//支付时间	Long	16	N
	}

	/**
	 * totalRecords stays 0; createTime and payTime are not read and stay 0.
	 */
	public static OrderBean parseListJson(String json)
			throws JSONException {
		OrderBean cb = new OrderBean();
		cb.items = new ArrayList<OrderBean.Item>();

		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();

				item.id = data.getString("id");
				item.orderNo = data.getString("orderNo");
				item.orderName = data.getString("orderName");
				item.cusId = data.getString("cusId");
				// state uses getInt; per its field comment -2 means timeout cancel, -1 void and 0
				// new.
				item.state = data.getInt("state");
				// payMoney and payType are kept as strings while orderMoney and the discount
				// fields are doubles.
				item.payMoney = data.getString("payMoney");
				item.payType = data.getString("payType");
				item.payTypeName = data.getString("payTypeName");
				// getDouble throws if any of these money keys is missing, so all six must be
				// present.
				item.orderMoney = data.getDouble("orderMoney");
				item.sendRates = data.getDouble("sendRates");
				item.otherMoney = data.getDouble("otherMoney");
				item.activityMinus = data.getDouble("activityMinus");
				item.couponMinus = data.getDouble("couponMinus");
				item.otherMinus = data.getDouble("otherMinus");
				item.cusRemark = data.getString("cusRemark");
				item.masterRemark = data.getString("masterRemark");
				item.commentNum = data.getInt("commentNum");
				// expressId and addressId must be present; getString throws on a missing key.
				item.expressId = data.getString("expressId");
				item.expresser = data.getString("expresser");
				item.addressId = data.getString("addressId");

				cb.items.add(item);
			}
		}
		return cb;
	}
}
