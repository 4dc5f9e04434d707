/*
 * Holds a unit's ids and name, passes it between Android components as a Parcelable, and parses
 * lists from the "resultObj" array. toString returns the unit name so adapters can display the
 * bean directly.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单元
 * 
 */
public class UnitBean implements Parcelable {
	public String unitId;
	public String unitName;
	public String id;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is unitId, unitName, id. createFromParcel reads back in that order, and the
		// two must stay in step.
		dest.writeString(unitId);
		dest.writeString(unitName);
		dest.writeString(id);
	}

	public static Parcelable.Creator<UnitBean> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<UnitBean> CREATOR = new Parcelable.Creator<UnitBean>() {
		@Override
		public UnitBean[] newArray(int size) {
			return new UnitBean[size];
		}

		@Override
		public UnitBean createFromParcel(Parcel source) {
			UnitBean p = new UnitBean();
			p.unitId = source.readString();
			p.unitName = source.readString();
			p.id = source.readString();

			return p;
		}
	};

	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	public static UnitBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		return parseJson(json);
	}

	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	private static UnitBean parseJson(JSONObject json) throws JSONException {
		UnitBean item = new UnitBean();
		return item;
	}

	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<UnitBean> parseArrayJson(String json)
			throws JSONException {
		ArrayList<UnitBean> items = new ArrayList<UnitBean>();

		JSONArray list = new JSONObject(json).getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			UnitBean item = new UnitBean();
			// unitId and id are both filled from the JSON "id", so they always match after
			// parsing. Missing "id" or "name" throws JSONException for the whole list.
			item.unitId = data.getString("id");
			item.unitName = data.getString("name");
			item.id = data.getString("id");
			items.add(item);
		}

		return items;
	}

	// 返回name
	@Override
	public String toString() {
		return unitName;
	}
}
