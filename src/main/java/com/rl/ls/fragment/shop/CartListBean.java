/*
 * Models cart rows and parses them from the server's JSON. getCartList reads the resultObj array
 * when flag is 1 and builds one Item per entry, with both client-side flags set to false.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车列表
 *
 */
public class CartListBean {

    /**
     * getCartList returns a plain list and does not fill items or totalCount.
     */
    public ArrayList<Item> items;
    public int totalCount;

    public static class Item {
        public String id; //主键
        public String goodsid;
        public int numb;
        public String name;
        public String title;
        public double prise;
        public String ggparame;
        public String pUrl;

        public String state;
        /**
         * Filled from the JSON key "express", not "sendRates".
         */
        public double sendRates;

        /**
         * Client-side state only, not read from JSON; the adapter edits isRevise as rows change
         * mode.
         */
        public boolean isChoosed;
        public boolean isRevise; // 是否在修改模式中

    }

    /**
     * Never returns null. A flag other than 1 gives an empty list. Any exception stops parsing and
     * returns the rows added before it, so a missing field in row 3 returns rows 1 and 2.
     */
    public static ArrayList<Item> getCartList(String reultJson) {
        ArrayList<Item> list = new ArrayList<Item>();
        try {
            JSONObject obj = new JSONObject(reultJson);
            CartListBean bean = new CartListBean();
            bean.items = new ArrayList<CartListBean.Item>();
            if (obj.getInt("flag") == 1) {
                JSONArray array = obj.getJSONArray("resultObj");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    Item item = new Item();
                    item.id = mObject.getString("id");

                    item.goodsid = mObject.getString("goodsid");
                    item.numb = mObject.getInt("numb");
                    item.name = mObject.getString("name");
                    item.title = mObject.getString("title");
                    item.prise = mObject.getDouble("prise");
                    item.ggparame = mObject.getString("ggparame");
                    item.pUrl = mObject.getString("pUrl");
                    item.state = mObject.getString("state");
                    // optDouble gives NaN when "express" is absent, while the get calls above
                    // throw, which ends the parse.
                    item.sendRates = mObject.optDouble("express");
                    item.isChoosed = false;
                    item.isRevise = false;
                    list.add(item);
                }
                return list;
            }
        } catch (Exception e) {
        }
        return list;
    }


}
