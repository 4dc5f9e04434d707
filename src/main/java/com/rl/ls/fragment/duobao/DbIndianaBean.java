/*
 * Parses a response into a list of records, one per element of resultObj.resultList, copying
 * fourteen fields straight across; every field except status is read as a string.
 */
package com.rl.ls.fragment.duobao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbIndianaBean {

	public String userId;
	public String orderId;
	public String qhId;
	public String totalnum;
	public String issue;
	public int status;
	public String luckyNum;
	public String buyNum;
	public String nickName;
	public String goodsId;
	public String goodsname;
	public String fUrl;
	public String endTime;
	public String finishTime;

	public DbIndianaBean() {
	}

	/**
	 * Unlike DbHongbaoBean, this checks no flag, so a response without resultObj throws
	 * JSONException; a missing or mistyped key in any element also throws, and the items already
	 * parsed are lost.
	 */
	public static ArrayList<DbIndianaBean> setDbNotesBeanList(String json) throws JSONException {
		ArrayList<DbIndianaBean> dbList = new ArrayList<DbIndianaBean>();
		// 获取整个json对象
		JSONObject js = new JSONObject(json);
		// 获取集合resultList
		JSONArray list = js.getJSONObject("resultObj").getJSONArray("resultList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject data = list.getJSONObject(i);
			DbIndianaBean db = new DbIndianaBean();
			db.userId = data.getString("userId");
			db.orderId = data.getString("orderId");
			db.qhId = data.getString("qhId");
			db.totalnum = data.getString("totalnum");
			db.issue = data.getString("issue");
			// status is the only numeric field; getInt throws if the value cannot be read as a
			// number.
			db.status = data.getInt("status");
			db.luckyNum = data.getString("luckyNum");
			db.buyNum = data.getString("buyNum");
			db.nickName = data.getString("nickName");
			db.goodsId = data.getString("goodsId");
			db.goodsname = data.getString("goodsname");
			db.fUrl = data.getString("fUrl");
			db.endTime = data.getString("endTime");
			db.finishTime = data.getString("finishTime");
			dbList.add(db);
		}
		return dbList;
	}

}
