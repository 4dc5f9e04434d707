/*
 * Turns one JSON page of past draw records into a DbWQJXBean that holds a list of Item objects.
 * parseListJson reads resultObj.resultList, copies the common fields of every entry, and adds
 * winner details only for entries whose status is "2".
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbWQJXBean {

    /**
     * One entry of resultList. The fields from luckyNum to userid keep their default null or 0
     * unless the entry's status is "2".
     */
    public static class Item {
        public String id;
        public String goodsId;
        public String issue;
        public String status;
        public long   endTime;
        public long   finishTime;
        public String sscQh;
        public String sscNum;
        public String numbA;
        public String luckyNum;
        public int buyNum;
        public String nickname;
        public String url;
        public String userid;
        public String ip;
        public String ipCity;
    }

    public ArrayList<Item> items;
    public int totalRecords;

    /**
     * Missing resultObj, resultList or any key read here raises JSONException, so one malformed
     * entry fails the whole page instead of being skipped.
     */
    public static DbWQJXBean parseListJson(final String json) throws JSONException {
        DbWQJXBean wqjx = new DbWQJXBean();
        wqjx.items = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        JSONObject resultObj = jsonObject.getJSONObject("resultObj");
        JSONArray list = resultObj.getJSONArray("resultList");
        for(int i=0; i<list.length(); i++) {
            JSONObject data = list.getJSONObject(i);
            Item item = new Item();
            item.id = data.getString("id");
            item.goodsId = data.getString("goodsId");
            item.issue = data.getString("issue");
            item.status = data.getString("status");
            // endTime is read as a string first, so an empty value leaves the field at 0 instead
            // of failing in getLong; finishTime is guarded the same way.
            String end = data.getString("endTime");
            if(StringUtils.isNotEmpty(end))
                item.endTime = data.getLong("endTime");
            String finish = data.getString("finishTime");
            if(StringUtils.isNotEmpty(finish))
                item.finishTime = data.getLong("finishTime");
            item.sscQh = data.getString("sscQh");
            item.sscNum = data.getString("sscNum");
            item.numbA = data.getString("numbA");
            // Winner fields are read only for status "2", so entries with other statuses need not
            // carry those keys.
            if(data.getString("status").equals("2")){
                item.luckyNum = data.getString("luckyNum");
                item.buyNum = data.getInt("buyNum");
                item.ip = data.getString("ip");
                item.ipCity = data.getString("ipCity");
                item.nickname = data.getString("nickname");
                item.url = data.getString("url");
                item.userid = data.getString("userid");
            }
            wqjx.items.add(item);
        }
        return wqjx;
    }

}
