/*
 * Turns a JSON response string into a list of records, reading id, createTime, endTime and state
 * from each element of resultObj.resultList and condition, minus, validity and des from that
 * element's nested "coupon" object.
 */
package com.rl.ls.fragment.duobao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbHongbaoBean {
	public String id;
	public String createTime;
	public String endTime;
	public int state;
	public int condition;
	public int minus;
	public int validity;
	public String des;

	public static ArrayList<DbHongbaoBean> setHongbaoBeanList(String json) throws JSONException {

		ArrayList<DbHongbaoBean> hbList = new ArrayList<DbHongbaoBean>();
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		// Only flag 1 is parsed; any other flag returns the empty list, while a missing key or a
		// wrongly typed value throws JSONException.
		if (flag == 1)

		{
			JSONArray resultList = j.getJSONObject("resultObj").getJSONArray("resultList");
			for (int i = 0; i < resultList.length(); i++) {
				DbHongbaoBean hb = new DbHongbaoBean();
				JSONObject obj = resultList.getJSONObject(i);
				JSONObject coup = obj.getJSONObject("coupon");
				hb.id = obj.getString("id");
				hb.createTime = obj.getString("createTime");
				hb.endTime = obj.getString("endTime");
				hb.state = obj.getInt("state");
				hb.condition = coup.getInt("condition");
				hb.minus = coup.getInt("minus");
				hb.validity = coup.getInt("validity");
				hb.des = coup.getString("des");
				hbList.add(hb);
			}
			return hbList;
		}
		return hbList;

	}
}
