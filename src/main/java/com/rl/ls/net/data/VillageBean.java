/*
 * Reads one village's name, address, image and optional company number from a response nested
 * under "result", "scommerce" and a service key.
 */
package com.rl.ls.net.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区信息
 * 
 */
public class VillageBean {
	public String name;
	public String address;
	public String companyNum;

	public String defaultImg;


	/**
	 * 解析详情Json数据
	 * 
	 * @throws JSONException
	 */
	public static VillageBean parseDetailJson(String json)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONArray resultObj = jsonObj.getJSONObject("result").getJSONObject("scommerce").getJSONObject("WY_VILLAGE_GET_INFO").getJSONArray("list");

		VillageBean item = new VillageBean();

		// "list" is an array of arrays, and only the first object of the first inner array is
		// used. An empty array throws JSONException.
		JSONObject obj = resultObj.getJSONArray(0).getJSONObject(0);


		item.name = obj.getString("name");
		item.address = obj.getString("address");
		item.defaultImg = obj.getString("defaultImg");
		
		// companyNum is optional and stays null when the key is absent.
		if(obj.has("companyNum"))
			item.companyNum = obj.getString("companyNum");

		// 相对路径补全为完整地址
		if (item.defaultImg != null && item.defaultImg.startsWith("http") == false) {
			item.defaultImg = "https://app.example/wy/app/view" + item.defaultImg;
		}

		return item;
	}

}
