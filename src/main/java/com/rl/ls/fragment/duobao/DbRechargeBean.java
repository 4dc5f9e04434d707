/*
 * Turns a recharge-history reply into beans in reply order. Missing containers give an empty list,
 * but a malformed entry throws.
 */
package com.rl.ls.fragment.duobao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一条充值记录：金额、充值时间（毫秒）、备注
 */
public class DbRechargeBean {
	public String money;// 充值金额
	public String payTime;// 充值时间
	public String remark;// 备注

	/** resultObj.resultList 的各条；失败的回答（没有 resultObj）得到空列表 */
	public static ArrayList<DbRechargeBean> setRechargeBeanList(String json) throws JSONException {
		ArrayList<DbRechargeBean> list = new ArrayList<DbRechargeBean>();
		JSONObject obj = new JSONObject(json).optJSONObject("resultObj");
		JSONArray arr = obj == null ? null : obj.optJSONArray("resultList");
		// The null check sits in the loop condition, so a missing list just runs zero times.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			DbRechargeBean b = new DbRechargeBean();
			// All three fields are required in each entry; one missing field throws, and no
			// partial list is returned.
			b.money = o.getString("money");
			b.payTime = o.getString("payTime");
			b.remark = o.getString("remark");
			list.add(b);
		}
		return list;
	}
}
