/*
 * Holds one refund line of an order and parses a server reply into a list of them. setRefundList
 * reads flag and walks resultObj.resultList only when flag equals 1, copying each entry's fields
 * into a new bean. For any other flag it returns an empty list.
 */
package com.rl.ls.fragment.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderRefundBean
{
	public String id;
	public String orderId; // 订单id

	public String goodsId;//商品id
	public String goodsName;//商品名称
	public String ggvalueid;//规格值id
	public String ggvalue;//规格
	public String fUrl;//商品图片地址

	public double price; // 商品单价
	public int num; // 商品数量
	public String sendTime;
	public String receiveTime;
	public String endTime;
	public String kuaidiCom;
	public String kuaidiNum;
	
	/**
	 * Refund state code; EcOrderRefundListAdapeter maps values such as -2, -4 and -9 to status
	 * texts.
	 */
	public int gstate;

	public static ArrayList<EcOrderRefundBean> setRefundList(String json) throws JSONException
	{
		ArrayList<EcOrderRefundBean> ebList = new ArrayList<EcOrderRefundBean>();

		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");

		if (flag == 1)
		{
			JSONObject j1 = j.getJSONObject("resultObj");
			JSONArray list = j1.getJSONArray("resultList");

			for (int i = 0; i < list.length(); i++)
			{
				// Every field is read with a get method, so an entry missing any of these keys
				// throws JSONException and no list is returned.
				JSONObject data = list.getJSONObject(i);

				EcOrderRefundBean eb = new EcOrderRefundBean();

				eb.id = data.getString("id");
				eb.orderId = data.getString("orderId");
				eb.goodsId = data.getString("goodsId");
				eb.goodsName = data.getString("goodsName");
				eb.price = data.getDouble("price");
				eb.num = data.getInt("num");
				eb.gstate = data.getInt("gstate");
				
				eb.ggvalueid = data.getString("ggvalueid");
				eb.ggvalue = data.getString("ggvalue");
				eb.fUrl = data.getString("fUrl");
				
				eb.sendTime = data.getString("sendTime");
				eb.receiveTime = data.getString("receiveTime");
				eb.endTime = data.getString("endTime");
				eb.kuaidiCom = data.getString("kuaidiCom");
				eb.kuaidiNum = data.getString("kuaidiNum");

				ebList.add(eb);
			}

		}

		return ebList;
	}

}
