/*
 * Holds the result of a version check. parseJson maps the server's JSON into it, and it is
 * Parcelable so UpdateManager can pass it through an Intent extra to VersionAct.
 */
package com.rl.ls.fragment.wy.update;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息类
 */
public class VersionData implements Parcelable {
	// 是否存在更新 1 更新 2 强制更新
	public int isUpdate;
	public String title;
	public String content;
	public String downUrl;

	public static VersionData parseJson(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		VersionData d = new VersionData();
		// The server's flag becomes isUpdate and msg becomes the title. resultObj is read only for
		// flags 1 and 2, so for any other flag content and downUrl stay null.
		d.isUpdate = json.getInt("flag");
		d.title = json.getString("msg");
		if (d.isUpdate == 1 || d.isUpdate == 2) {
			JSONObject data = json.getJSONObject("resultObj");
			d.downUrl = data.getString("url");
			d.content = data.getString("remark");
		}
		return d;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Fields are written in the same order createFromParcel reads them back: the int first,
		// then title, content and downUrl.
		dest.writeInt(isUpdate);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(downUrl);
	}

	public static final Parcelable.Creator<VersionData> CREATOR = new Parcelable.Creator<VersionData>() {

		@Override
		public VersionData[] newArray(int size) {
			return new VersionData[size];
		}

		@Override
		public VersionData createFromParcel(Parcel source) {
			VersionData obj = new VersionData();
			obj.isUpdate = source.readInt();
			obj.title = source.readString();
			obj.content = source.readString();
			obj.downUrl = source.readString();

			return obj;
		}
	};

	public static Parcelable.Creator<VersionData> getCreator() {
		return CREATOR;
	}
};
