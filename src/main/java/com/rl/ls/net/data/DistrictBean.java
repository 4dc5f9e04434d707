/*
 * A district record that is Parcelable and is built from a district list response. parseArrayJson
 * reads resultObj as an array without checking flag, mapping code, name and parentid to
 * districtId, district and parentDataId. Parcel writing and reading share one field order.
 */
package com.rl.ls.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictBean implements Parcelable {
	
	/**
	 * Returns the same CREATOR instance the framework uses.
	 */
	public static Parcelable.Creator<DistrictBean> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<DistrictBean> CREATOR = new Parcelable.Creator<DistrictBean>() {

		@Override
		public DistrictBean[] newArray(int size) {
			return new DistrictBean[size];
		}

		@Override
		public DistrictBean createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes (districtId, district, parentDataId), so
			// both must change together.
			DistrictBean obj = new DistrictBean();
			obj.districtId = source.readString();
			obj.district = source.readString();
			obj.parentDataId = source.readString();
			return obj;
		}
	};

	public String districtId;
	public String district;
	public String parentDataId;

	public static DistrictBean parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);

		return parseJson(json);
	}

	private static DistrictBean parseJson(JSONObject json) throws JSONException {
		DistrictBean d = new DistrictBean();

		return d;
	}

	public static ArrayList<DistrictBean> parseArrayJson(String body) throws JSONException {
		ArrayList<DistrictBean> ns = new ArrayList<DistrictBean>();
		JSONObject json = new JSONObject(body);
		
		// Without a flag check, an error response lacking the resultObj array throws JSONException
		// rather than giving an empty list.
		JSONArray list = json.getJSONArray("resultObj");
		int length = list.length();
		for (int i = 0; i < length; i++) {
			JSONObject data = list.getJSONObject(i);
			DistrictBean item = new DistrictBean();

			item.districtId = data.getString("code");
			item.district = data.getString("name");
			item.parentDataId = data.getString("parentid");
			ns.add(item);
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
		dest.writeString(districtId);
		dest.writeString(district);
		dest.writeString(parentDataId);
	}

	@Override
	public String toString() {
		// Returning the name makes list adapters and prints show the district name.
		return district;
	}

}
