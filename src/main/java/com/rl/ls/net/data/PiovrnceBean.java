/*
 * Holds a province code and name and lets it pass between Android components as a Parcelable. A
 * list is parsed from the "resultObj" array, and toString returns the name so adapters can show
 * the bean directly.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份
 * 
 */
public class PiovrnceBean implements Parcelable{
	public String piovrnceId;	//code
	public String piovrnce;	//name
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (code, then name) must match the read order in createFromParcel, or the
		// fields swap.
		dest.writeString(piovrnceId);
		dest.writeString(piovrnce);
	}
	
	/**
	 * Returns the same shared CREATOR instance each time.
	 */
	public static Parcelable.Creator<PiovrnceBean> getCreator(){
		return CREATOR;
	}

    public static final Parcelable.Creator<PiovrnceBean> CREATOR = new Parcelable.Creator<PiovrnceBean>() {
        public PiovrnceBean[] newArray(int size) {
            return new PiovrnceBean[size];
        }
        public PiovrnceBean createFromParcel(Parcel source) {
        	PiovrnceBean p = new PiovrnceBean();
        	p.piovrnceId = source.readString();
        	p.piovrnce = source.readString();
            return p;
        }
    };
    
	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	public static PiovrnceBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		return parseJson(json);
	}
    
	/**
	 * 解析单条Json数据
	 * 
	 * @throws JSONException
	 */
	private static PiovrnceBean parseJson(JSONObject json) throws JSONException {
		PiovrnceBean item = new PiovrnceBean();
		return item;
	}
	
	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<PiovrnceBean> parseArrayJson(String json)
			throws JSONException {
		ArrayList<PiovrnceBean> items = new ArrayList<PiovrnceBean>();
		
		// Each array element must have "code" and "name", or JSONException aborts the whole list.
		JSONArray list = new JSONObject(json).getJSONArray("resultObj");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			PiovrnceBean item = new PiovrnceBean();
			item.piovrnceId = data.getString("code");
			item.piovrnce = data.getString("name");
			items.add(item);
		}

		
		return items;
	}

	@Override
	public String toString() {
		return piovrnce;
	}
}
