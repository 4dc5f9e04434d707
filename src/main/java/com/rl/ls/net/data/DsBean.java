/*
 * Parses three shapes of the same resultObj.resultList response, each only when flag is 1.
 * parseListJson fills a DsBean with full Item records. parseDetailJson fills one Item from the
 * first entry. parseContentListJson returns id and remark pairs as Content, and on any other flag
 * each parser returns an empty list or a default Item.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DsBean {

	/**
	 * None of the parsers here set this, so it stays 0.
	 */
	public int totalRecords;

	public ArrayList<Item> items;

	public static class Item {
		/**
		 * flag, msg and records are not filled by any parser in this class.
		 */
		public int flag;
		public String msg;
		public String companyId;
		public String id;
		public String remark;
		public ArrayList<String> records;
		public int num;
		public String name;
		public String companyName;
		public String mobile;
		public int status;
		public String villageId;
		public String userId;
		/**
		 * Text in both parsers: the list parser copies it as is, while the detail parser converts
		 * a number to text.
		 */
		public String createTime;
		public long updateTime;
		public int receivedNum;
	}

	public static class Content {
		public String id;
		public String remark;
	}

	public static DsBean parseListJson(String body) throws JSONException {
		DsBean ds = new DsBean();
		ds.items = new ArrayList<Item>();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				Item item = new Item();
				item.id = data.getString("id");
				item.num = data.getInt("num");
				item.name = data.getString("name");
				item.mobile = data.getString("mobile");
				item.status = data.getInt("status");
				item.villageId = data.getString("villageId");
				item.companyId = data.getString("companyId");
				item.userId = data.getString("userId");
				item.createTime = data.getString("createTime");
				item.updateTime = data.getLong("updateTime");
				item.receivedNum = data.getInt("receivedNum");

				// companyName and remark are required on every list entry; a missing one throws
				// JSONException.
				item.companyName = data.getString("companyName");
				item.remark = data.getString("remark");

				ds.items.add(item);
			}
		}
		return ds;
	}

	public static Item parseDetailJson(String body) throws JSONException {
		Item item = new Item();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			// Only the first entry is used, and an empty resultList throws JSONException.
			JSONObject data = list.getJSONObject(0);
			// The detail parse leaves villageId, companyId, userId, companyName and updateTime
			// unset.
			item.id = data.getString("id");
			item.remark = data.getString("remark");
			item.num = data.getInt("num");
			item.name = data.getString("name");
			item.mobile = data.getString("mobile");
			item.status = data.getInt("status");
			// createTime is read as a long and turned into decimal text, e.g. 1234 becomes "1234".
			item.createTime = data.getLong("createTime") + "";
			item.receivedNum = data.getInt("receivedNum");
		}
		return item;
	}

	public static ArrayList<Content> parseContentListJson(String body)
			throws JSONException {
		ArrayList<Content> ds = new ArrayList<Content>();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				Content item = new Content();
				item.id = data.getString("id");
				item.remark = data.getString("remark");
				// Only id and remark are read, so other keys on the entry are ignored.
				ds.add(item);
			}
		}
		return ds;
	}
}
