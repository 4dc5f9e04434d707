/*
 * Notices that can be sent through an Android Parcel, with parsers for several reply shapes.
 * parseJson and parseDtJson read a single notice from the first element of resultObj.resultList,
 * including its content. parseArrayJsonNotice reads a list from resultObj.resultList.
 * parseArrayJsonDt reads a list from the first inner array of resultObj.list. Both list parsers
 * fill only id, title and createTime. Every parser leaves the bean or list empty when the flag is
 * not 1.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBean implements Parcelable {
	public String id;
	public String title;
	public String createTime;
	public String content;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order id, title, createTime, content. createFromParcel reads them back in
		// the same order, and any change must touch both.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(createTime);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<NoticeBean> CREATOR = new Parcelable.Creator<NoticeBean>() {
		public NoticeBean[] newArray(int size) {
			return new NoticeBean[size];
		}

		public NoticeBean createFromParcel(Parcel source) {
			NoticeBean obj = new NoticeBean();
			obj.id = source.readString();
			obj.title = source.readString();
			obj.createTime = source.readString();
			obj.content = source.readString();
			return obj;
		}
	};

	public static Parcelable.Creator<NoticeBean> getCreator() {
		return CREATOR;
	}

	public static NoticeBean parseJson(String body) throws JSONException {
		NoticeBean n = new NoticeBean();
		JSONObject j = new JSONObject(body);
		if (j.getInt("flag") == 1) {
			// Only the first entry is used. An empty resultList makes getJSONObject(0) throw a
			// JSONException.
			JSONObject data = j.getJSONObject("resultObj").getJSONArray(
					"resultList").getJSONObject(0);
			n.id = data.getString("id");
			n.createTime = data.getString("createTime");
			// Checking for JSON null leaves title null instead of reading a JSON null as a string.
			// get still throws if the key is absent.
			if (!JSONObject.NULL.equals(data.get("title"))) {
				n.title = data.getString("title");
			}
			// content gets the same JSON-null guard, so a null content stays a Java null.
			if (!JSONObject.NULL.equals(data.get("content"))) {
				n.content = data.getString("content");
			}
		}
		return n;
	}

	private static NoticeBean parseJson(JSONObject json) throws JSONException {
		NoticeBean d = new NoticeBean();
		return d;
	}

	public static ArrayList<NoticeBean> parseArrayJsonNotice(String json)
			throws JSONException {
		ArrayList<NoticeBean> ns = new ArrayList<NoticeBean>();
		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONArray list = j.getJSONObject("resultObj").getJSONArray(
					"resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				NoticeBean item = new NoticeBean();
				item.id = data.getString("id");
				// The list parsers never read content, so list items hold only id, title and
				// createTime.
				if (!JSONObject.NULL.equals(data.get("title"))) {
					item.title = data.getString("title");
				}
				item.createTime = data.getString("createTime");
				ns.add(item);
			}
		}
		return ns;
	}

	public static ArrayList<NoticeBean> parseArrayJsonDt(String json)
			throws JSONException {
		ArrayList<NoticeBean> ns = new ArrayList<NoticeBean>();
		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			// This shape nests an array of arrays under "list", and only the first inner array is
			// read.
			JSONArray list = j.getJSONObject("resultObj")
					.getJSONArray("list")
					.getJSONArray(0);
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				NoticeBean item = new NoticeBean();
				item.id = data.getString("id");
				if (!JSONObject.NULL.equals(data.get("title"))) {
					item.title = data.getString("title");
				}
				item.createTime = data.getString("createTime");
				ns.add(item);
			}
		}
		return ns;
	}
	
	public static NoticeBean parseDtJson(String body) throws JSONException {
		NoticeBean n = new NoticeBean();
		JSONObject j = new JSONObject(body);
		if (j.getInt("flag") == 1) {
			// Follows the same path and fields as parseJson, starting from the first entry of
			// resultObj.resultList.
			JSONObject data = j.getJSONObject("resultObj")
					.getJSONArray("resultList").getJSONObject(0);
			n.id = data.getString("id");
			n.createTime = data.getString("createTime");
			if (!JSONObject.NULL.equals(data.get("title"))) {
				n.title = data.getString("title");
			}
			if (!JSONObject.NULL.equals(data.get("content"))) {
				n.content = data.getString("content");
			}
		}
		return n;
	}
}
