/*
 * Holds a room's ids and name, passes it between Android components as a Parcelable, and parses
 * lists from the "resultObj" array. toString returns the room name for display in lists.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间
 * 
 */
public class RoomBean implements Parcelable {
	public String roomId;
	public String roomName;
	public String id;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is roomId, roomName, id, and createFromParcel must read in exactly that
		// order.
		dest.writeString(roomId);
		dest.writeString(roomName);
		dest.writeString(id);
	}

	public static Parcelable.Creator<RoomBean> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<RoomBean> CREATOR = new Parcelable.Creator<RoomBean>() {
		@Override
		public RoomBean[] newArray(int size) {
			return new RoomBean[size];
		}

		@Override
		public RoomBean createFromParcel(Parcel source) {
			RoomBean p = new RoomBean();
			p.roomId = source.readString();
			p.roomName = source.readString();
			p.id = source.readString();

			return p;
		}
	};

	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	public static RoomBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		return parseJson(json);
	}

	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	private static RoomBean parseJson(JSONObject json) throws JSONException {
		RoomBean item = new RoomBean();
		return item;
	}

	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<RoomBean> parseArrayJson(String json)
			throws JSONException {
		ArrayList<RoomBean> items = new ArrayList<RoomBean>();

		JSONArray list = new JSONObject(json).getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			RoomBean item = new RoomBean();
			// roomId and id both come from the JSON "id", so they are equal after parsing. Each
			// element must have "id" and "name", or the whole parse throws.
			item.roomId = data.getString("id");
			item.roomName = data.getString("name");
			item.id = data.getString("id");
			items.add(item);
		}

		return items;
	}

	// 返回name
	@Override
	public String toString() {
		return roomName;
	}
}
