/*
 * Holds one refund line: an ordered good with its spec, price, quantity, refund state code, image
 * and delivery fields. It also builds a list of these from a server response. Parsing happens only
 * when flag is 1; for any other flag the returned list is empty.
 */
package com.rl.ls.fragment.shop.old;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderRefundBean {
	public String id;
	public String orderId;
	public String goodsId;
	public String goodsName;
	public double price;
	public int num;
	public int gstate;
	public String ggvalueid;
	public String ggvalue;
	// 图片
	public String fUrl;
  //快递配送日期
	public String sendTime;
	//快递收件日期
	public String receive_time;
	//退货日期
	public String end_time;
	//快递公司
	public String kuaidiCom;
	//快递条码
	public String kuaidiNum;

	/**
	 * Reads resultObj.resultList and copies each object field by field. getString, getInt and
	 * getDouble throw JSONException for a missing key or an unconvertible value. One bad entry, or
	 * a missing flag, therefore aborts the whole list.
	 */
	public static ArrayList<EcOrderRefundBean> setRefundList(String json)
			throws JSONException {
		ArrayList<EcOrderRefundBean> ebList = new ArrayList<EcOrderRefundBean>();
		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") == 1) {
			JSONObject content = j.getJSONObject("resultObj");
			JSONArray list = content.getJSONArray("resultList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject data = list.getJSONObject(i);
				EcOrderRefundBean eb = new EcOrderRefundBean();

				eb.id = data.getString("id");
				eb.orderId = data.getString("orderId");
				eb.goodsId = data.getString("goodsId");
				eb.goodsName = data.getString("goodsName");
				eb.price = data.getDouble("price");
				eb.num = data.getInt("num");
				// gstate holds the refund state code that EcOrderRefundListAdapeter turns into a
				// label.
				eb.gstate = data.getInt("gstate");
				eb.ggvalueid = data.getString("ggvalueid");
				eb.ggvalue = data.getString("ggvalue");

				eb.fUrl = data.getString("fUrl");

				eb.sendTime = data.getString("sendTime");
				eb.receive_time = data.getString("receive_time");
				eb.end_time = data.getString("end_time");
				eb.kuaidiCom = data.getString("kuaidiCom");
				eb.kuaidiNum = data.getString("kuaidiNum");

				ebList.add(eb);
			}
		}

		return ebList;
	}

}
