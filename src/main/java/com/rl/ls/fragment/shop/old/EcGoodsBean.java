/*
 * Parses a goods list response into Item objects, each holding its id, its name and its pictures
 * from the dsgoodspic array. Items are read from resultObj.resultList, and only when the flag
 * field equals 1.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//这里是每个分类点击之后的商品展示
public class EcGoodsBean {
    public int totalCount;
    public ArrayList<Item> items;
    public static class Item {
        public String id;
        public String name;
        public ArrayList<Dsgoodspic> mDsgoodspicList;
    }
    public  static class Dsgoodspic{
        public String name;
        public String id;
        public String goodsid;
        public String gUrl;
    }
    /**
     * Never returns null; a JSONException stops the loops and the items completed so far are
     * returned. Example: with three entries where the second lacks dsgoodspic, the result holds
     * only the first item.
     */
    public static ArrayList<Item> parseArrayJson(String reultJson) {
		ArrayList<Item> list = new ArrayList<Item>();
    	JSONArray array = null;
    	JSONObject object = null;
		try {
			JSONObject jo=new JSONObject(reultJson);
			int flag=jo.getInt("flag");
			if(flag==1){
				JSONObject mjro=jo.getJSONObject("resultObj");
				array = mjro.getJSONArray("resultList");
				for (int i = 0; i < array.length(); i++) {
	                JSONObject mObject = array.getJSONObject(i);
	                Item item = new Item();
	                item.id = mObject.getString("id");
	                item.name = mObject.getString("name");

	               JSONArray array2 = mObject.getJSONArray("dsgoodspic");
					// Each item gets its own list even when dsgoodspic is empty, so callers can
					// test isEmpty without a null check.
					item.mDsgoodspicList = new ArrayList<EcGoodsBean.Dsgoodspic>();
				
					for (int j = 0; j < array2.length(); j++) {
						object = array2.getJSONObject(j);
						Dsgoodspic dsgoodspic = new Dsgoodspic();
						dsgoodspic.id = object.getString("id");
						dsgoodspic.goodsid = object.getString("goodsid");
						dsgoodspic.gUrl = object.getString("gUrl");
						item.mDsgoodspicList.add(dsgoodspic);
					}

	                list.add(item);
	            }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return list;
    }

}
