/*
 * Maps the "resultObj" object of a submitted charge order reply onto public fields. Most fields
 * are kept as strings, while state, createTime and payMoney are converted to numbers.
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元夺宝-充值提交订单返回的实体类
 * 
 */
public class DbOrderBean {

	/** 订单ID */
	public String id;
	public String orderNo;
	public String orderName;
	public String orderMoney;
	public String couponMinus;
	public String finalPayMoney;
	public long createTime;
	/** 订单状态 */
	public int state;
	public String userId;
	/** 支付方式码 */
	public String payType;
	/** 支付方式名称 */
	public String payTypeName;
	public String payTime;
	/** 支付金额 */
	public double payMoney;
	public String ip;
	public String ipCity;
	
	/**
	 * Each field is read with a strict getter, so any missing key throws JSONException and no
	 * object is returned.
	 */
	public static DbOrderBean parseJson(String jsonStr) throws JSONException {
		DbOrderBean dbo=new DbOrderBean();
		JSONObject js=new JSONObject(jsonStr);
		JSONObject data=js.getJSONObject("resultObj");
		dbo.id=data.getString("id");
		dbo.orderNo=data.getString("orderNo");
		dbo.orderName=data.getString("orderName");
		dbo.orderMoney=data.getString("orderMoney");
		// createTime is first read as a string so an empty value leaves the field at 0 instead of
		// failing the long parse. A non-empty value that is not numeric still throws.
		String createTime=data.getString("createTime");
		if(StringUtils.isNotEmpty(createTime))
			dbo.createTime=data.getLong("createTime");
		dbo.state=data.getInt("state");
		dbo.userId=data.getString("userId");
		dbo.payType=data.getString("payType");
		dbo.payTypeName=data.getString("payTypeName");
		dbo.payTime=data.getString("payTime");
		// Parsed as a double, while orderMoney, couponMinus and finalPayMoney stay strings.
		dbo.payMoney=data.getDouble("payMoney");
		dbo.couponMinus=data.getString("couponMinus");
		dbo.finalPayMoney=data.getString("finalPayMoney");
		dbo.ip=data.getString("ip");
		dbo.ipCity=data.getString("ipCity");
		return dbo;
	}
}
