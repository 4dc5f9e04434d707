/*
 * Parses the latest participation records from resultObj.resultList into items. Each string field
 * is read with getString, so a missing key throws JSONException.
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新参与记录
 */
public class DbCYJLBean {

	public ArrayList<Item> items;

	public int totalRecords;

	public static class Item {
		public String goodsId;//商品id
		public String qhId;//期号id
		/**
		 * Kept as the server's string and shown unchanged by the adapter.
		 */
		public String num;//参与次数
		public long dbTime;//参与时间
		public String ip;//ip地址
		public String nickname;//昵称
		public String ipCity;//ip所在城市
		public String url;//头像地址
	}

	public static DbCYJLBean parseJson(String response) throws JSONException {
		DbCYJLBean dbcyjl = new DbCYJLBean();
		dbcyjl.items = new ArrayList<DbCYJLBean.Item>();
		JSONObject j = new JSONObject(response);
		JSONObject jo = j.getJSONObject("resultObj");
		JSONArray list = jo.getJSONArray("resultList");

		// An empty resultList gives an empty, non-null items list.
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			Item item = new Item();
			item.goodsId = data.getString("goodsId");
			item.qhId = data.getString("qhId");
			item.num = data.getString("num");
			// dbTime is first read as a string, so an empty value leaves item.dbTime at 0; a
			// non-empty value that is not a number makes getLong throw JSONException.
			String dbtime = data.getString("dbTime");
			if(StringUtils.isNotEmpty(dbtime)){
				item.dbTime = data.getLong("dbTime");
			}
			item.ip = data.getString("ip");
			item.ipCity = data.getString("ipCity");
			item.nickname = data.getString("nickname");
			item.url = data.getString("url");
			dbcyjl.items.add(item);
		}
		return dbcyjl;
	}

}
