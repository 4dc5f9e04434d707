/*
 * Holds one lottery purchase order with its per-round detail lines, and builds a list of them from
 * a server response. setBuyNotesBeanList walks resultObj.resultList and copies each order's fields
 * and its details array into a new bean. Every string and int field is read with a get call, so
 * one missing key throws JSONException and no list is returned.
 */
package com.rl.ls.fragment.duobao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 夺宝购买记录
 * 
 */
public class DbBuyNotesBean {

	public String id;// 订单id
	public String orderNo;// 订单号
	public String orderName;// 订单名称
	public double orderMoney;// 订单金额
	public String createTime;// 创建时间
	public String userId;// 用户id
	public int state;// 订单状态
	public String payType;// 支付类型ID
	public String payTypeName;// 支付类型名称
	public String payTime;// 支付时间
	public double payMoney;// 支付的金额
	public double couponMinus;// 优惠券
	public double finalPayMoney;// 最终支付金额
	public String ip;// ip
	public String ipCity;// ip城市
	public ArrayList<Details> details;// 夺宝详情列表

	public static class Details {
		public String id;// 订单详情id
		public String orderId;// 订单id
		public String goodsId;// 商品id
		public String qhId;// qhId
		public double price;// 价格
		public int num;// 购买数量
		/**
		 * Kept as the raw int from the server; this class gives it no further meaning.
		 */
		public int isLucky;// 是否属于幸运来宾

		// 幸运号码
		public String luckyNums;
	}

	public static ArrayList<DbBuyNotesBean> setBuyNotesBeanList(String str)
			throws JSONException {
		ArrayList<DbBuyNotesBean> bbList = new ArrayList<DbBuyNotesBean>();
		JSONObject j = new JSONObject(str);
		JSONObject obj = j.getJSONObject("resultObj");
		JSONArray list = obj.getJSONArray("resultList");
		// An empty resultList yields an empty, non-null list.
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			DbBuyNotesBean bb = new DbBuyNotesBean();
			bb.id = data.getString("id");
			bb.orderNo = data.getString("orderNo");
			bb.orderName = data.getString("orderName");
			// Order amounts use optDouble, so a missing or non-numeric value becomes NaN instead
			// of throwing.
			bb.orderMoney = data.optDouble("orderMoney");
			bb.createTime = data.getString("createTime");
			bb.userId = data.getString("userId");
			bb.state = data.getInt("state");
			bb.payType = data.getString("payType");
			bb.payTypeName = data.getString("payTypeName");
			bb.payTime = data.getString("payTime");
			bb.payMoney = data.optDouble("payMoney");
			bb.couponMinus = data.optDouble("couponMinus");
			bb.finalPayMoney = data.optDouble("finalPayMoney");
			bb.ip = data.getString("ip");
			bb.ipCity = data.getString("ipCity");
			JSONArray jl = data.getJSONArray("details");
			bb.details = new ArrayList<DbBuyNotesBean.Details>();
			for (int k = 0; k < jl.length(); k++) {
				JSONObject mj = jl.getJSONObject(k);
				Details det = new Details();
				det.id = mj.getString("id");
				det.orderId = mj.getString("orderId");
				det.goodsId = mj.getString("goodsId");
				det.qhId = mj.getString("qhId");
				// Unlike the order amounts, price uses getDouble and throws when the key is
				// missing.
				det.price = mj.getDouble("price");
				det.num = mj.getInt("num");
				det.isLucky = mj.getInt("isLucky");
				// Stored as the server's single string, not split into separate numbers.
				det.luckyNums = mj.getString("luckyNums");
				bb.details.add(det);
			}
			bbList.add(bb);
		}
		return bbList;
	}
}
