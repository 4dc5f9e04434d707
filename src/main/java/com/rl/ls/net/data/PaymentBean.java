/*
 * Turns the server's payment responses into plain holder objects: a list of cost log entries, a
 * formatted account balance, a discount quote, and discount records. Two response layouts are
 * read. One wraps data in "flag" and "resultObj", and data is read only when flag is 1. The other
 * nests data under "result", then "scommerce", then a service key. Each static parser works on its
 * own input and returns a new object holding only what it filled, so the other lists on a returned
 * PaymentBean stay null.
 */
package com.rl.ls.net.data;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBean {


	public ArrayList<CostItem> itemlist;

	public ArrayList<ObjectItem> itemobj;
	public ArrayList<DiscountRec> drlist;


	public static class CostItem {

		public String id;
		public String dealNum;
		public String logDetail;
		public String dealTime;
		public int dealType;

	}

	public static class ObjectItem {
		public String accountBanlance;
		public String totalRecords;
		public String pageLimit;
		public String isRecharge;
	}

	public static class DiscountMoney {
		public String rechargeMoney;
		public String discountMoney;
		public String totalFee;
		public String subject;
		public String itBPay;
		public String outTradeNo;
	}

	public static class DiscountRec {
		public String title;
		public String isRecharge;
		public String rechargeName;
		public String endTime;
	}

	/**
	 * 解析列表Json数据
	 * 
	 * @throws JSONException
	 */
	public static PaymentBean parseListJson(String json) throws JSONException {

		// Only itemlist is created here, so itemobj and drlist stay null on the returned bean.
		PaymentBean costr = new PaymentBean();
		costr.itemlist = new ArrayList<PaymentBean.CostItem>();

		JSONObject jsonObj = new JSONObject(json);

		int flag = jsonObj.getInt("flag");
		// Any flag other than 1 gives an empty list, not an exception.
		if (flag == 1) {
			JSONObject resultObj = jsonObj.getJSONObject("resultObj");

			JSONArray logdel = resultObj.getJSONArray("logdel");

			// A missing key or a wrong type in any entry throws JSONException and stops the whole
			// parse, so no partial list comes back.
			for (int i = 0; i < logdel.length(); i++) {
				JSONObject obj = logdel.getJSONObject(i);
				CostItem item = new CostItem();
				item.id = obj.getString("id");
				item.dealNum = obj.getString("dealNum");
				item.logDetail = obj.getString("logDetail");
				item.dealTime = obj.getString("dealTime");
				item.dealType = obj.getInt("dealType");

				costr.itemlist.add(item);
			}
		}

		return costr;
	}

	/**
	 * 解析实体Json数据
	 * 
	 * @throws JSONException
	 * @throws NumberFormatException
	 */
	public static ObjectItem parseObjectJson(String json)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		ObjectItem item = new ObjectItem();

		int flag = jsonObj.getInt("flag");
		if (flag == 1) {

			JSONObject obj = jsonObj.getJSONObject("resultObj");

			// The value is read through toString, so a JSON number and a numeric string both
			// parse. Text that is not a number throws the unchecked NumberFormatException.
			double d = Double.parseDouble(obj.get("account").toString());

			// The pattern groups thousands and always shows two decimals after its leading symbol:
			// 1234.5 becomes "1,234.50" and 0 becomes "0.00".
			NumberFormat df = new DecimalFormat("\uffe5#,##0.00");

			item.accountBanlance = df.format(d).toString();

			return item;
		}

		// When flag is not 1, every field of the returned item is null.
		return item;
	}


	
	public static DiscountMoney parseDiscountMonyeJson(String json)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		
		// Every level of this path must exist, or JSONException is thrown.
		JSONObject obj = jsonObject.getJSONObject("result").getJSONObject("scommerce").getJSONObject("WY_GET_DISCOUNT_MONEY").getJSONObject("object");
		
		DiscountMoney rec = new DiscountMoney();
		
		// rechargeMoney passes through getDouble, so 100 becomes "100.0". The other fields keep
		// their JSON text, and a JSON null turns into the string "null".
		rec.rechargeMoney = obj.getDouble("rechargeMoney")+"";
		rec.totalFee = obj.get("totalFee")+"";
		rec.discountMoney = obj.get("discountMoney")+"";
		rec.subject = obj.get("subject")+"";
		rec.itBPay = obj.get("itBPay")+"";
		rec.outTradeNo = obj.get("outTradeNo")+"";
		
		
		return rec;
	}	
	public static PaymentBean parseDiscountRecListJson(String json)
			throws JSONException {

		PaymentBean costr = new PaymentBean();
		costr.drlist = new ArrayList<PaymentBean.DiscountRec>();

		JSONObject jsonObject = new JSONObject(json);

		// This lookup sits outside the try block, so a missing path throws JSONException instead
		// of returning null.
		JSONObject WY_RECHARGE_DISCOUNT = jsonObject.getJSONObject("result").getJSONObject("scommerce").getJSONObject("WY_RECHARGE_DISCOUNT");

		try {
			// "list" is an array of arrays, and only the first inner array is read.
			JSONArray str_arry = WY_RECHARGE_DISCOUNT.getJSONArray("list");
			JSONArray logdel = str_arry.getJSONArray(0);

			for (int i = 0; i < logdel.length(); i++) {
				JSONObject obj = logdel.getJSONObject(i);
				DiscountRec item = new DiscountRec();
				// Only the title is filled in. isRecharge, rechargeName and endTime stay null.
				item.title = obj.getString("title");

				costr.drlist.add(item);
			}
		} catch (Exception ex) {
			// Any failure inside the block gives null, not a partial list: a missing "list", an
			// empty outer array, or an entry without "title". Callers must check for null.
			costr = null;
		}
		return costr;
	}

	public static DiscountRec parseDiscountRecObjectJson(String json)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		
		JSONObject obj = jsonObject.getJSONObject("result").getJSONObject("scommerce").getJSONObject("WY_RECHARGE_DISCOUNT").getJSONObject("object");
		
		DiscountRec rec = new DiscountRec();

		String isRecharge = obj.getInt("isRecharge")+"";
		// When isRecharge is 1, the name and end time are set to empty strings without being read.
		// Any other value, such as 0, reads both from the JSON.
		if(isRecharge.equals("1") )
		{
			rec.isRecharge = "1";
			rec.rechargeName = "";
			rec.endTime = "";
		}else
		{
			rec.isRecharge = obj.getInt("isRecharge")+"";
			rec.rechargeName = obj.get("rechargeName")+"";
			rec.endTime = obj.get("endTime")+"";
		}

		return rec;
	}

}
