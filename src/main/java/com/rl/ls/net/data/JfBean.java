package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JfBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {

		public String id;//id	Long	8	O	id
		public String logDetail;//描述	String	64	O	信息描述
		public String dealNum;//交易数量	Integer	8	O	交易数量
		public String dealTime;//交易的时间	Date		O	交易的时间
		public String dealType;//类型	Integer	4	O	类型, 1:签到, 2:增加积分, 3:减少积分

	}

	/**
	 * totalRecords stays 0; only items are filled, and only when flag is 1.
	 */
	public static JfBean parseListJson(String json)
			throws JSONException {
		JfBean jf = new JfBean();
		jf.items = new ArrayList<JfBean.Item>();

		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();

				item.id = data.getString("id");
				item.logDetail = data.getString("logDetail");
				item.dealNum = data.getString("dealNum");
				item.dealTime = data.getString("dealTime");
				// dealType is kept as a string, e.g. "1", not converted to a number.
				item.dealType = data.getString("dealType");

				jf.items.add(item);
			}
		}
		return jf;
	}
}
