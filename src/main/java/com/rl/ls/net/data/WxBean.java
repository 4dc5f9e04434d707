/*
 * Parses repair records: a paged list, a single detail with its uploaded images and videos, and a
 * price list. The list and detail parsers read only when "flag" is 1, and otherwise return an
 * empty list or a blank item. The price parser has no flag check.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修
 * 
 */
public class WxBean {
	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String remark;
		public String mobile;
		public String displayName;
		public String address;
		public String reason;
		public int rownum;
		public int state;
		public long updateTime;

		public String assessStar;
		public String assessContent;
		/**
		 * Created with each item, so callers can read image and vedio without a null check even
		 * when nothing was uploaded.
		 */
		public ArrayList<String> image = new ArrayList<String>();
		public ArrayList<String> vedio = new ArrayList<String>();
	}


	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static WxBean parseListJson(String json) throws JSONException {

		WxBean rpr = new WxBean();
		rpr.items = new ArrayList<WxBean.Item>();

		JSONObject jsonObj = new JSONObject(json);

		int flag = jsonObj.getInt("flag");
		if (flag == 1) {

			JSONObject resultObj = jsonObj.getJSONObject("resultObj");
	
			JSONArray resultList = resultObj.getJSONArray("resultList");
			// totalRecords comes from "totalCount", separately from how many entries resultList
			// holds.
			rpr.totalRecords = resultObj.getInt("totalCount");

			for (int i = 0; i < resultList.length(); i++) {
				JSONObject obj = resultList.getJSONObject(i);
				Item item = new Item();
				item.id = obj.getString("id");
				// The JSON "remark" goes into reason, so the remark field stays null on parsed
				// items.
				item.reason = obj.getString("remark");
				item.state = obj.getInt("status");
				item.updateTime = obj.getLong("updateTime");

				rpr.items.add(item);
			}
		}

		return rpr;
	}

	/**
	 * 解析详情Json数据
	 * 
	 * @throws JSONException
	 */
	public static Item parseDetailJson(String json)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		Item item = new Item();

		int flag = jsonObj.getInt("flag");
		if (flag == 1) {
			// The detail is the first element of resultList, and an empty list throws
			// JSONException.
			JSONObject resultObj = jsonObj.getJSONObject("resultObj").getJSONArray("resultList").getJSONObject(0);

			item.id = resultObj.getString("id");
			item.reason = resultObj.getString("remark");
			item.state = resultObj.getInt("status");
			item.updateTime = resultObj.getLong("updateTime");

			item.assessStar = resultObj.getString("assess");
			item.assessContent = resultObj.getString("assessContent");

			// type 1: 图片, type 2: 视频
			JSONArray list = resultObj.getJSONArray("upload");
			for (int i = 0; i < list.length(); i++) {
				// Each element is rebuilt from its string form, so either an object or a string
				// holding JSON text parses.
				JSONObject obje = new JSONObject("" + list.get(i));

				int type = obje.getInt("type");

				// A url equal to the text "null" is skipped, and other type values are ignored.
				// For example, [{type:1,url:"a"},{type:2,url:"null"}] gives image ["a"] and an
				// empty vedio list.
				if (type == 1 && !"null".equals(obje.getString("url"))) {
					item.image.add(obje.getString("url") + "");
				}
				if (type == 2 && !"null".equals(obje.getString("url"))) {
					item.vedio.add(obje.getString("url"));
				}
			}
		}

		return item;
	}
	
	public static class Price{
		public String id;
		public String title;
		public String content;
		public String price;
	}
	
	public static ArrayList<Price> parsePriceListJson(String json)
			throws JSONException {
		
		JSONObject jsonObj = new JSONObject(json);
		// "resultObj" must be an array here. Each element needs id, title, content and price, or
		// the whole parse throws.
		JSONArray resultObj = jsonObj.getJSONArray("resultObj");

		ArrayList<Price> prices = new ArrayList<WxBean.Price>();
		for(int i = 0;i<resultObj.length();i++){
			JSONObject obj = resultObj.getJSONObject(i);
			
			Price price = new Price();
			price.id = obj.getString("id");
			price.title = obj.getString("title");
			price.content = obj.getString("content");
			price.price = obj.getString("price");
			
			prices.add(price);
		}
		
		return prices;
	}

}
