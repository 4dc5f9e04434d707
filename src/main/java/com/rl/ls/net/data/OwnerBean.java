/*
 * Parses the people bound to a home (name, phone, owner or tenant type, update time, status and
 * binding id) from result.scommerce.WY_OWNER_LIST.list. Each element of the first inner array
 * becomes one OwnerBean in the returned list.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerBean {
	public String name;// 名称	String	名称
	public String mobile;// 号码	String	号码
	public String userType;// 业主类型	String	业主类型，1--业主，2--租客
	public String updateTime;// 更新时间	String	更新时间
	/**
	 * Comes from getInt, so a value that can't be read as a number makes the whole parse throw.
	 */
	public int status;// 状态	String	状态，1--绑定待审核，2--审核通过，3--审核不通过，4--解除绑定待审核 ，5-解除绑定成功
	public String relationId;// 绑定id	String	绑定id

	public static ArrayList<OwnerBean> parseListJson(String json)
			throws JSONException {
		ArrayList<OwnerBean> ds = new ArrayList<OwnerBean>();

		JSONObject j = new JSONObject(json);
		// There is no success-flag check here. A reply missing any level of this path, or with an
		// empty outer list, throws a JSONException.
		JSONArray list = j.getJSONObject("result").getJSONObject("scommerce")
				.getJSONObject("WY_OWNER_LIST").getJSONArray("list")
				.getJSONArray(0);
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);

			OwnerBean item = new OwnerBean();
			item.name = data.getString("name");
			item.mobile = data.getString("mobile");
			item.userType = data.getString("userType");
			item.updateTime = data.getString("updateTime");
			item.status = data.getInt("status");
			item.relationId = data.getString("relationId");

			ds.add(item);
		}
		return ds;
	}
}
