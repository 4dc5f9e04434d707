/*
 * Parses the latest-winners list reply: each element of the "resultObj" array becomes an Item.
 * Each Item also gets a ready-made remark sentence for display. totalRecords is not set by this
 * parser.
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新幸运儿Bean
 * 
 */
public class DbNewLuckyBean {

	public ArrayList<Item> items;
	/**
	 * Not filled by parseListJson, so it stays 0 after parsing.
	 */
	public int totalRecords;

	public static class Item {
		/** 幸运儿期号ID */
		public String qhId;
		/** 状态 */
		public int status;
		/** 幸运儿昵称 */
		public String nickName;
		public String goodsname;
		/** 幸运号码 */
		public String luckyNum;
		public String remark;
	}

	public static DbNewLuckyBean parseListJson(String jsonStr)
			throws JSONException {
		DbNewLuckyBean nl = new DbNewLuckyBean();
		nl.items = new ArrayList<DbNewLuckyBean.Item>();
		JSONObject js = new JSONObject(jsonStr);
		// A missing "resultObj" array, or any missing key in an element, throws JSONException and
		// no partial result is returned.
		JSONArray list = js.getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			item.qhId = data.getString("qhId");
			item.status = data.getInt("status");
			// An empty nickname is replaced by a fixed "unknown winner" label, and the remark
			// below uses that label.
			if (StringUtils.isNotEmpty(data.getString("nickName")))
				item.nickName = data.getString("nickName");
			else
				item.nickName = "未知获奖者";
			item.goodsname = data.getString("goodsname");
			item.luckyNum = data.getString("luckyNum");
			item.remark = "恭喜:" + item.nickName + "获得" + item.goodsname
					+ "幸运号码:" + item.luckyNum;
			nl.items.add(item);
		}
		return nl;
	}
}
