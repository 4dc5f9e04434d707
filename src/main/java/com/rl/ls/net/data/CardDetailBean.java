/*
 * Parses one post's detail response. When flag is 1, it reads the first entry of
 * resultObj.resultList into the bean's fields and joins the upload URLs into image. Each
 * postComment entry becomes an Item. For any other flag, the bean comes back with only an empty
 * items list.
 */
package com.rl.ls.net.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailBean {

	public String id;
	public String userName;
	public String userUrl;
	public String title;
	/**
	 * Unlike CardBean, this starts null and stays null when the upload array is empty; otherwise
	 * it reads like "u1,u2,".
	 */
	public String image;
	public int upNum;
	public int commentNum;
	public String createTime;
	public String status;
	public String content;

	public ArrayList<Item> items;

	public static class Item {
		public String id;
		public String postId;
		public String userName;
		public String userUrl;
		public String commentUser;
		public String parentId;
		public long createTime;
		public String content;
	}

	public static CardDetailBean parseDetailJson(String body)
			throws JSONException {
		CardDetailBean ds = new CardDetailBean();
		ds.items = new ArrayList<Item>();
		JSONObject json = new JSONObject(body);

		int flag = json.getInt("flag");
		if (flag == 1) {
			JSONObject list1 = json.getJSONObject("resultObj");
			JSONArray list = list1.getJSONArray("resultList");
			// Only the first entry is used, and an empty resultList throws JSONException.
			JSONObject data = list.getJSONObject(0);

			ds.id = data.getString("id");
			ds.userName = data.getString("userName");
			ds.userUrl = data.getString("userUrl");
			ds.title = data.getString("title");
			ds.content = data.getString("content");
			// commentNum and upNum are read as ints here, whereas CardBean keeps commentNum as
			// text.
			ds.commentNum = data.getInt("commentNum");
			ds.upNum = data.getInt("upNum");

			JSONArray urlList = data.getJSONArray("upload");
			for (int k = 0; k < urlList.length(); k++) {
				JSONObject urlData = urlList.getJSONObject(k);
				if (ds.image == null) {
					ds.image = "";
				}
				ds.image = ds.image + urlData.getString("url") + ",";
			}
			// The post's createTime is kept as text, while each comment's createTime below is read
			// as a long.
			ds.createTime = data.getString("createTime");

			JSONArray list2 = data.getJSONArray("postComment");
			for (int i = 0; i < list2.length(); i++) {
				JSONObject comment = list2.getJSONObject(i);

				Item item = new Item();
				item.id = comment.getString("id");
				item.postId = comment.getString("postId");
				item.userName = comment.getString("userName");
				item.userUrl = comment.getString("userUrl");
				item.createTime = comment.getLong("createTime");
				item.content = comment.getString("content");
				item.commentUser = comment.getString("commentUser");
				// Every comment must carry all eight keys; one missing key throws and aborts the
				// whole parse.
				item.parentId = comment.getString("parentId");
				ds.items.add(item);
			}

		}
		return ds;

	}

}
