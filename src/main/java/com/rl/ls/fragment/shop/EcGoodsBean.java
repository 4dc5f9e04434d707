/*
 * Parses goods list JSON. When flag is 1 it reads resultObj.resultList and, for each entry, the
 * id, the name and the dsgoodspic array turned into Dsgoodspic pictures. parseArrayJson returns a
 * plain list and leaves items and totalCount unset.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 展示电商商品
 */
public class EcGoodsBean {

    public ArrayList<Item> items;
    public int totalCount;


    public static class Dsgoodspic {

        public String id;
        public String goodsid;
        public String gUrl;
        /**
         * parseArrayJson never fills name.
         */
        public String name;
    }

    public static class Item {

        public String id;//主键
        public ArrayList<Dsgoodspic> mDsgoodspicList;
        public String name;
    }

    /**
     * Never returns null, and a flag other than 1 gives an empty list. A JSONException, such as an
     * entry missing its dsgoodspic array, ends the parse and returns the items completed before
     * it.
     */
    public static ArrayList<Item> parseArrayJson(String reultJson) {
        ArrayList<Item> list = new ArrayList<Item>();
        try {
            JSONObject obj = new JSONObject(reultJson);
            if (obj.getInt("flag") == 1) {
                JSONArray array = obj.getJSONObject("resultObj").getJSONArray("resultList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    Item item = new Item();
                    item.id = mObject.getString("id");
                    item.name = mObject.getString("name");
                    //解析图片集合
                    JSONArray array2 = mObject.getJSONArray("dsgoodspic");
                    // The list is created before the loop, so an empty picture array still gives a
                    // non-null list, which the adapter's isEmpty check needs.
                    item.mDsgoodspicList = new ArrayList<EcGoodsBean.Dsgoodspic>();
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject object2 = array2.getJSONObject(j);
                        Dsgoodspic dsgoodspic = new Dsgoodspic();
                        dsgoodspic.id = object2.getString("id");
                        dsgoodspic.goodsid = object2.getString("goodsid");
                        dsgoodspic.gUrl = object2.getString("gUrl");
                        item.mDsgoodspicList.add(dsgoodspic);
                    }
                    list.add(item);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


}
