/*
 * Floor entries that can be sent through an Android Parcel and read from a server reply.
 * parseArrayJson builds the list from resultObj, which it reads as a plain array, and puts each
 * element's "id" into both id and floorId. writeToParcel and CREATOR must keep the same field
 * order. toString returns floorName, so code that shows a bean as text shows the floor name.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorBean implements Parcelable{
	public String id;// id	String	id
	public String floorId;// id	String	id
	public String floorName;// 名称	String	名称

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order floorId, floorName, id. createFromParcel reads them back in that
		// same order, so a change to one must be matched in the other.
		dest.writeString(floorId);
		dest.writeString(floorName);
		dest.writeString(id);
	}

	public static final Parcelable.Creator<FloorBean> CREATOR = new Parcelable.Creator<FloorBean>() {
		public FloorBean[] newArray(int size) {
			return new FloorBean[size];
		}

		public FloorBean createFromParcel(Parcel source) {
			FloorBean obj = new FloorBean();
			obj.floorId = source.readString();
			obj.floorName = source.readString();
			obj.id = source.readString();
			return obj;
		}
	};

	public static Parcelable.Creator<FloorBean> getCreator() {
		return CREATOR;
	}

	public static FloorBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		return parseJson(json);
	}

	private static FloorBean parseJson(JSONObject json) throws JSONException {
		FloorBean d = new FloorBean();

		return d;
	}
	
	/**
	 * Unlike the list parsers that check a success flag, this one reads resultObj as an array
	 * straight away. A reply without that array throws a JSONException.
	 */
	public static ArrayList<FloorBean> parseArrayJson(String json)
			throws JSONException {
		ArrayList<FloorBean> ns = new ArrayList<FloorBean>();
		JSONObject j = new JSONObject(json);
			JSONArray list = j.getJSONArray("resultObj");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);

				FloorBean item = new FloorBean();
				
				item.floorId = data.getString("id");
				item.floorName = data.getString("name");
				// id and floorId both come from the same "id" key, so they always hold equal
				// values after parsing.
				item.id = data.getString("id");
				
				ns.add(item);
			}
		return ns;
	}
	
	public String toString() {
		return floorName;
	}
}
