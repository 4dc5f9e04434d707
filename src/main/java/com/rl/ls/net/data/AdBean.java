/*
 * Turns an advertisement response into AdBean items. parseArrayJson walks result, scommerce,
 * SC_ADV_ADVERTISEMENT_LIST_BLOCK and list, reads only the first inner array, and copies each
 * element's fields. Relative picture paths are made absolute.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormenix.cosmos.core.client.constants.Constants;

public class AdBean {
	public String label;
	public String remark;
	public String picUrl;//		String	图片地址
	public String entityName;//		String	商品id
	public String skuNum;
	public String linkUrl;//		String	跳转地址
	public String commodityNum;//		String	商品编号
	
	public static ArrayList<AdBean> parseArrayJson(String body) throws JSONException {
		ArrayList<AdBean> items = new ArrayList<AdBean>();
		JSONObject json = new JSONObject(body);

		JSONObject result = json.getJSONObject("result");
		
		JSONObject scommerce = result.getJSONObject("scommerce");
		
		JSONObject ad = scommerce.getJSONObject("SC_ADV_ADVERTISEMENT_LIST_BLOCK");
		
		// list is an array of arrays, and only index 0 is read; any missing key on this path
		// throws JSONException.
		JSONArray list = ad.getJSONArray("list").getJSONArray(0);

		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			
			AdBean item = new AdBean();
			item.label = data.getString("label");
			item.remark = data.getString("remark");
			item.picUrl = data.getString("picUrl");
			// entityName, skuNum and commodityNum are optional and stay null when absent, while
			// label, remark, picUrl and linkUrl are required.
			if(data.has("entityName")){
				item.entityName = data.getString("entityName");
			}
			
			// Any picUrl not starting with "http" (https included) gets the Constants.server
			// address and a slash in front, e.g. "img/a.png" becomes that address plus
			// "/img/a.png".
			if(!item.picUrl.startsWith("http")) item.picUrl = Constants.server("http://203.0.113.19:88") + "/"+item.picUrl; 
			
			if(data.has("skuNum")){
				item.skuNum = data.getString("skuNum");
			}
			
			item.linkUrl = data.getString("linkUrl");
			
			if(data.has("commodityNum")){
				item.commodityNum = data.getString("commodityNum");
			}

			items.add(item);
		}

		return items;
	}
	
}
