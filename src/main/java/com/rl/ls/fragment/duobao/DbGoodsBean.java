/*
 * Holds the goods model and turns a paged reply into a list of items, each with its pictures
 * (Pics) and issues (Qh). parseArrayJson reads resultObj.resultList only when the top-level flag
 * is 1, and it never throws: a JSONException ends parsing and returns the items gathered so far.
 * It also keeps two guarantees the list rows rely on: every returned item has at least one Pics
 * entry and at least one Qh.
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝商品
 * 
 */
public class DbGoodsBean {
    public ArrayList<Item> items;

    public static class Pics {
        public String id;
        public String gUrl;
    }

    /**
     * One issue of an item; schedule counts up toward numb, and the difference between them is the
     * remaining count shown in the lists.
     */
    public static class Qh {
        public String id;
        /**
         * 期号
         */
        public String issue;
        /**
         * 进度
         */
        public int schedule;
        /**
         * 总需人次
         */
        public int numb;
        /**
         * 创建时间
         */
        public long createTime;
        /**
         * 结束时间
         */
        public long endTime;
        /**
         * 状态
         */
        public int status;
        
        @Override
        public String toString() {
            return "Qh [id=" + id + ", issue=" + issue + ", schedule="
                    + schedule + ", numb=" + numb + ", createTime="
                    + createTime + ", endTime=" + endTime + ", status=" + status
                    + "]";
        }
    }

    public static class Item {
        public String id;//编号
        public String name;//产品名称
        public String title;//产品标题
        public int unitPrise;//单价
        /**
         * 状态
         */
        public int status;
        /**
         * 详情
         */
        public String detail;

        /**
         * 图片
         */
        public ArrayList<Pics> pics;

        /**
         * 期号
         */
        public ArrayList<Qh> qhs;
        
        @Override
        public String toString() {
            return "Item [id=" + id + ", name=" + name + ", title=" + title
                    + ", unitPrise=" + unitPrise + ", status=" + status
                    + ", detail=" + detail + ", pics=" + pics + ", qhs=" + qhs
                    + "]";
        }
        
    }

    /**
     * Returns an empty list when the flag is not 1 or the top level is malformed; if only the
     * third item is malformed, the first two are still returned.
     */
    public static ArrayList<Item> parseArrayJson(String reultJson) {
        ArrayList<Item> list = new ArrayList<Item>();
        JSONObject obj = null;
        try {
            obj = new JSONObject(reultJson);
            int flag = obj.getInt("flag");
            if (flag == 1) {
                JSONObject object = obj.getJSONObject("resultObj");
                JSONArray array = object.getJSONArray("resultList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    Item item = new Item();
                    item.id = mObject.getString("id");
                    item.name = mObject.getString("name");
                    item.title = mObject.getString("title");
                    item.unitPrise = mObject.getInt("unitPrise");
                    item.status = mObject.getInt("status");
                    item.detail = mObject.getString("detail");

                    // A missing "pics" key throws, and parsing stops at this item.
                    JSONArray pics = mObject.getJSONArray("pics");
                    item.pics = new ArrayList<Pics>();
                    if (pics.length() > 0) {
                        for (int j = 0; j < pics.length(); j++) {
                            JSONObject pic = pics.getJSONObject(j);
                            Pics p = new Pics();
                            p.id = pic.getString("id");
                            p.gUrl = pic.getString("gUrl");
                            item.pics.add(p);
                        }
                    } else {
                        // An empty picture array gets one placeholder so that callers can read
                        // pics index 0.
                        Pics p = new Pics();
                        p.id = "";
                        p.gUrl = "";
                        item.pics.add(p);
                    }

                    // Issues are read from the "qh" key in array order, so qhs index 0 is the
                    // first issue the server lists.
                    JSONArray qhs = mObject.getJSONArray("qh");
                    item.qhs = new ArrayList<Qh>();
                    for (int j = 0; j < qhs.length(); j++) {
                        JSONObject qh = qhs.getJSONObject(j);
                        Qh q = new Qh();
                        q.id = qh.getString("id");
                        q.issue = qh.getString("issue");
                        q.schedule = qh.getInt("schedule");
                        q.numb = qh.getInt("numb");
                        // Both times are read as strings first: getString throws if the key is
                        // absent, and an empty value leaves the field at 0 instead of reaching
                        // getLong.
                        if(StringUtils.isNotEmpty(qh.getString("createTime"))){
                            q.createTime = qh.getLong("createTime");
                        }
                        if(StringUtils.isNotEmpty(qh.getString("endTime"))){
                            q.endTime = qh.getLong("endTime");
                        }
                        q.status = qh.getInt("status");
                        item.qhs.add(q);
                    }
                    // An item is listed once; one with no issues is left out, as the rows read
                    // qhs.get(0).
                    if (item.qhs.size() > 0) {
                        list.add(item);
                    }

                }
            }
        } catch (JSONException e) {

            // The exception is printed and not rethrown, so callers only ever see a shorter list.
            e.printStackTrace();
        }
        return list;
    }
}
