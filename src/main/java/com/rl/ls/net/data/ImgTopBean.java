/*
 * Parses banner-style entries (id, status, link, goods id, image address) from
 * resultObj.resultList. Unlike the other list parsers, it does not check a success flag.
 */
package com.rl.ls.net.data;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgTopBean {
	public int totalRecords;// 总记录数
	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public int status;
		public String url;
		public String imgUrl;
		public String goodsid;
	}

	public static ImgTopBean parseJson(String json) throws JSONException {
		ImgTopBean it = new ImgTopBean();
		it.items = new ArrayList<ImgTopBean.Item>();

		JSONObject j = new JSONObject(json);
		JSONArray list = j.getJSONObject("resultObj")
				.getJSONArray("resultList");
		for (int i = 0; i < list.length(); i++) {
			Item item = new Item();
			JSONObject data = list.getJSONObject(i);
			item.id = data.getString("id");
			item.status = data.getInt("status");
			item.url = data.getString("url");
			item.goodsid = data.getString("goodsid");
			// getString throws here if "imgUrl" is absent. When StringUtils.isNotEmpty rejects the
			// value, imgUrl is set to "" instead.
			if(StringUtils.isNotEmpty(data.getString("imgUrl"))){
				item.imgUrl = data.getString("imgUrl");
			}else{
				item.imgUrl = "";
			}
    		
			it.items.add(item);
		}
		return it;
	}
}
