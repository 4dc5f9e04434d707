/*
 * Holds a village id and name, passes it between Android components as a Parcelable, and parses
 * lists from the "resultObj" array. toString returns the name for display.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区
 * 
 */
public class VillBean implements Parcelable{
	public String villId;
	public String villName;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is villId, then villName, and createFromParcel must read in the same order.
		dest.writeString(villId);
		dest.writeString(villName);
	}
	
	public static Parcelable.Creator<VillBean> getCreator(){
		return CREATOR;
	}

    public static final Parcelable.Creator<VillBean> CREATOR = new Parcelable.Creator<VillBean>() {
        public VillBean[] newArray(int size) {
            return new VillBean[size];
        }
        public VillBean createFromParcel(Parcel source) {
        	VillBean p = new VillBean();
        	p.villId = source.readString();
        	p.villName = source.readString();
            return p;
        }
    };
    
	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	public static VillBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		return parseJson(json);
	}
    
	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	private static VillBean parseJson(JSONObject json) throws JSONException {
		VillBean item = new VillBean();
		return item;
	}
	
	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<VillBean> parseArrayJson(String json)
			throws JSONException {
		ArrayList<VillBean> items = new ArrayList<VillBean>();
		
		JSONArray list = new JSONObject(json).getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			VillBean item = new VillBean();
			// Each element must carry "id" and "name". One missing key throws JSONException and no
			// list is returned.
			item.villId = data.getString("id");
			item.villName = data.getString("name");
			items.add(item);
		}
		return items;
	}

	// 返回name
  @Override
  public String toString() {
    return villName;
  }

}
