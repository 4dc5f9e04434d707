/*
 * Parses the home goods list reply into a page number and Item objects, each holding an id, name,
 * title, first picture URL and two prices. parseListJson reads resultObj.pageNum and
 * resultObj.resultList. Each entry must carry id, name, title, a dsgoodspic array and a
 * dsgoodsshow object with oriPrise and prise. If any of these is missing, JSONException is thrown
 * and the whole page is abandoned.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表
 */
public class HomeListECBean {

    public int totalRecords;
    public int pageNum;
    public ArrayList<Item> items;

    public static HomeListECBean parseListJson(String json) throws JSONException {
        HomeListECBean hlec = new HomeListECBean();
        hlec.items = new ArrayList<HomeListECBean.Item>();

        JSONObject j = new JSONObject(json);
        JSONObject command = j.getJSONObject("resultObj");
        hlec.pageNum=command.getInt("pageNum");
        JSONArray list = command.getJSONArray("resultList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject data = list.getJSONObject(i);
            Item item = new Item();
            item.id = data.getString("id");
            item.name = data.getString("name");
            item.title=data.getString("title");
            // Only the first picture is used; an empty array gives an empty URL rather than null.
            JSONArray dsgoodspics = data.getJSONArray("dsgoodspic");
                if (dsgoodspics==null||dsgoodspics.length()==0){
                    item.gUrl="";
                }else{
                JSONObject json01 = dsgoodspics.getJSONObject(0);
                    item.gUrl = json01.getString("gUrl");
                }
            // Prices stay strings here; the adapter formats them for display.
            JSONObject json02 = data.getJSONObject("dsgoodsshow");
            item.oriPrise = json02.getString("oriPrise");
            item.prise = json02.getString("prise");
            hlec.items.add(item);
        }
        return hlec;
    }

    public static class Item {
        public String id;
        public String name;
        public String gUrl;

        public String oriPrise;
        public String prise;
        public String title;

    }
}
