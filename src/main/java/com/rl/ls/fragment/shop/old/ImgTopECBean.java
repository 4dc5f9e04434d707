/*
 * Parses the banner reply into Items, each holding a goods id and the first picture URL taken from
 * resultObj.resultList. Each entry needs an id and a dsgoodspic array, otherwise JSONException
 * ends the parse.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页图片轮播
 */
public class ImgTopECBean {

    public int totalRecords;
    public ArrayList<Item> items;

    public static ImgTopECBean parseListJson(String json) throws JSONException {
        ImgTopECBean itec = new ImgTopECBean();
        itec.items = new ArrayList<ImgTopECBean.Item>();

        JSONObject j = new JSONObject(json);
        JSONObject command = j.getJSONObject("resultObj");
        JSONArray list = command.getJSONArray("resultList");
        for (int i = 0; i < list.length(); i++) {
            Item item = new Item();
            JSONObject data = list.getJSONObject(i);
            item.id = data.getString("id");

            JSONArray dsgoodspics = data.getJSONArray("dsgoodspic");
            // With no picture the URL is empty, and HomeFragment still passes it to the loader
            // because it skips only null URLs.
            if (dsgoodspics.length()>0){
                JSONObject json01 = dsgoodspics.getJSONObject(0);
                item.gUrl=json01.getString("gUrl");
            }else{
                item.gUrl="";
            }
            itec.items.add(item);
        }
        return itec;
    }

    public static class Item {

        public String id;
        public String gUrl;
    }
}
