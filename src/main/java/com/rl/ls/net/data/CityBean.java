/*
 * A city record that is Parcelable and is built from a city list response. parseArrayJson maps
 * code, name and parentid of each resultObj entry to cityId, city and parentDataId when flag is 1.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityBean implements Parcelable {
	
	public static Parcelable.Creator<CityBean> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {

		@Override
		public CityBean[] newArray(int size) {
			return new CityBean[size];
		}

		@Override
		public CityBean createFromParcel(Parcel source) {
			// Reads in exactly the order writeToParcel writes (cityId, city, parentDataId);
			// swapping either side mixes up the fields.
			CityBean obj = new CityBean();
			obj.cityId = source.readString();
			obj.city = source.readString();
			obj.parentDataId = source.readString();
			return obj;
		}
	};

	public String city;//name
	public String cityId; //code
	public String parentDataId;//parentid

	
	public static CityBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);

		return parseJson(json);
	}
	
	private static CityBean parseJson(JSONObject json) throws JSONException {
		CityBean d = new CityBean();
		
		return d;
	}
	
	public static ArrayList<CityBean> parseArrayJson(String body) throws JSONException {
		ArrayList<CityBean> ns = new ArrayList<CityBean>();
		
		JSONObject json = new JSONObject(body);
		int flag = json.getInt("flag");
		if(flag == 1){
			// Here resultObj is itself the array, not an object wrapping resultList.
			JSONArray list =json.getJSONArray("resultObj");
			int length = list.length();
			for (int i = 0; i < length; i++) {
				JSONObject data = list.getJSONObject(i);
				CityBean item = new CityBean();
				item.cityId = data.getString("code");
				item.city = data.getString("name");
				item.parentDataId = data.getString("parentid");

				ns.add(item);
			}
		}

		return ns;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cityId);
		dest.writeString(city);
		dest.writeString(parentDataId);
	}
	
	/**
	 * Returning the name means anything that prints the object, such as an ArrayAdapter row, shows
	 * the city name.
	 */
	@Override
	public String toString() {
		return city;
	}

}
