/*
 * Parses a paged goods list response into an EcGroupBean holding the page number and one Item per
 * resultList entry, with that entry's first picture url and its two prices kept as strings.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcGroupBean {
	public int totalRecords;//数据总条数
	public int pageNum;//当前页面
	public ArrayList<Item> items;
	public static class Item {
        public String id;
        public String name;
        public String title;//规格
        public boolean isTop = false;
	    public String gUrl;//显示产品的url
        public String oriPrise;//原价
        public String prise;//现价格
	}
    /**
     * Reads resultObj without checking any flag and lets every JSONException reach the caller, so
     * no partial result is returned. Example: a page of five entries gives isTop true to entries 0
     * to 2 and false to 3 and 4.
     */
    public static EcGroupBean parseListJson(String json) throws JSONException {
		
		EcGroupBean hlec = new EcGroupBean();
		hlec.items = new ArrayList<EcGroupBean.Item>();
		JSONObject command =null;
			JSONObject jjo = new JSONObject(json);
			command = jjo.getJSONObject("resultObj");
			hlec.pageNum = command.getInt("pageNum");
			JSONArray list = command.getJSONArray("resultList");
			EcGroupBean.Item item = null ;
			
			JSONObject data = null;
			 for (int i = 0; i < list.length(); i++) {
					item = new Item();

					data = list.getJSONObject(i);
					item.id = data.getString("id");
					item.name = data.getString("name");
			        item.title = data.getString("title");

			        // 前三条标记为最新
			        if(i < 3){
			        	item.isTop = true;
			        }

                    // 取第一张图片
					JSONArray dsgoodspics = data.getJSONArray("dsgoodspic");
					if (dsgoodspics != null && dsgoodspics.length() > 0) {
						item.gUrl = dsgoodspics
								.getJSONObject(0).getString("gUrl");
					}else{
						// An empty picture array stores an empty string, not null.
						item.gUrl = "";
					}
                    JSONObject dsgoodsshow= data.getJSONObject("dsgoodsshow");
                    item.oriPrise=dsgoodsshow.getString("oriPrise");
                    item.prise=dsgoodsshow.getString("prise");
					hlec.items.add(item);
     		}

		return hlec;
	}
}
