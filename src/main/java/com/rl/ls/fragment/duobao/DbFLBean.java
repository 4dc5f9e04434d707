/*
 * Parses the category reply into a DbFLBean whose items list holds one Item for each element of
 * the resultObj array.
 */
package com.rl.ls.fragment.duobao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝首页分类,外面的分类
 *
 */
public class DbFLBean {
    public ArrayList<Item> items;
    public int totalRecords;


    public static class Item{

        public String id;
        /**
         * 分类名字
         */
        public String name;
        /**
         * 状态
         */
        public String status;
        /**
         * 图片地址
         */
        public String picUrl;
    }


    public static DbFLBean parseListJson(String reultJson) throws JSONException {
        DbFLBean data = new DbFLBean();
        data.items = new ArrayList<Item>();
        // A missing key or wrong type throws JSONException to the caller, so one bad element
        // discards the whole reply; an empty array yields an empty, non-null items list.
        JSONObject obj = new JSONObject(reultJson);
        JSONArray arry = obj.getJSONArray("resultObj");
        for(int i=0; i < arry.length(); i++){
            JSONObject jsonObj = arry.getJSONObject(i);
            Item bean = new Item();
            bean.id = jsonObj.getString("id");
            bean.name = jsonObj.getString("name");
            bean.status = jsonObj.getString("status");
            bean.picUrl = jsonObj.getString("picUrl");
            data.items.add(bean);
        }
        return data;
    }
}
