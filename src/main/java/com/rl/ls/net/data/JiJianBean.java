/*
 * Parses a list of shipment records with sender and receiver contacts, codes, status and related
 * ids from a server reply. parseListJson reads resultObj.resultList only when the flag is 1. It
 * returns an empty list for any other flag.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiJianBean {

	public int totalRecords;
	public ArrayList<Item> items;

	public static class Item {

		public String id;//String	16	C	编号
		/**
		 * num and status are ints read with getInt. Every other field is kept as text.
		 */
		public int num;
		public String contact;
		public String phone;
		public String address;
		public String receiverName;
		public String receiverPhone;
		public String receiverAddress;
		public String codes;
		public int status;
		public String villId;
		public String companyId;
		public String createTime;
		public String userId;
		public String reserveTime;
		public String expressName;
		public String expressId;
	}

	public static JiJianBean parseListJson(String json)
			throws JSONException {
		JiJianBean ds = new JiJianBean();
		ds.items = new ArrayList<JiJianBean.Item>();

		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				Item item = new Item();

				// All seventeen keys are read with getString or getInt, which throw on a missing
				// key. getInt also throws on a value that can't be read as a number. Either way,
				// one bad element makes the whole call throw instead of returning a partial list.
				item.id = data.getString("id");
				item.num = data.getInt("num");
				item.contact = data.getString("contact");
				item.phone = data.getString("phone");
				item.address = data.getString("address");
				item.receiverName = data.getString("receiverName");
				item.receiverPhone = data.getString("receiverPhone");
				item.receiverAddress = data.getString("receiverAddress");
				item.codes = data.getString("codes");
				item.status = data.getInt("status");
				item.villId = data.getString("villId");
				item.companyId = data.getString("companyId");
				item.createTime = data.getString("createTime");
				item.userId = data.getString("userId");
				item.reserveTime = data.getString("reserveTime");
				item.expressName = data.getString("expressName");
				item.expressId = data.getString("expressId");

				ds.items.add(item);
			}
		}
		return ds;
	}
}
