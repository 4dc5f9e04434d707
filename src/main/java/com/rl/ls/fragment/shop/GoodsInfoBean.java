/*
 * Holds one goods item's details as parsed from the ECGoodsInfo response, with nested types for
 * pager pictures and for specifications with their values. parseDetailJson reads resultObj and its
 * dsgoodsshow price object, then builds the picture list and the specification list, and each
 * specification carries its own value list with stock. All four types are Serializable, which lets
 * GoodsInfoAct put the picture list into a Bundle.
 */
package com.rl.ls.fragment.shop;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoBean implements Serializable {

	private static final long serialVersionUID = -7914264576044865297L;
	public String id;// id
	public String oriPrise; // 原价
	public String prise;// 商品活动价格
	public String name;// 商品标题
	public String description;// 商品描述
	public String parame;// 活动参数
	public String title;
	public String detail;// 商品详情
	/**
	 * Stays null when the response's picture array is empty; GoodsInfoAct checks for this.
	 */
	public ArrayList<Dsgoodspic> dsgoodspic;// 商品轮播图
	public ArrayList<DsgoodsGg> dsgoodsGg;// 商品规格
	/**
	 * Read with optDouble, so a missing express key leaves NaN instead of failing the parse.
	 */
	public double sendPay;// 配送费

	// 商品轮播图
	public static class Dsgoodspic implements Serializable {
		private static final long serialVersionUID = -2478319561392843631L;
		public String gUrl;
		public String id;
	}

	// 商品规格
	public static class DsgoodsGg implements Serializable {
		private static final long serialVersionUID = -4976062407428577344L;
		public String id;
		public String name;
		public ArrayList<Valuelist> valuelist;
	}

	// 商品规格
	public static class Valuelist implements Serializable {
		private static final long serialVersionUID = -5534749876373641086L;
		public String id;
		public String namevalue;
		public String ggkucun;// 库存
	}

	// 加载商品详细信息json串
	public static GoodsInfoBean parseDetailJson(String str) throws JSONException {
		GoodsInfoBean gi = new GoodsInfoBean();
		JSONObject j = new JSONObject(str);
		// getJSONObject and getString throw JSONException on any missing key, so a missing name,
		// title, detail, description or price aborts the whole parse.
		JSONObject command = j.getJSONObject("resultObj");
		gi.id = command.getString("id");
		gi.name = command.getString("name");
		gi.title = command.getString("title");
		gi.detail = command.getString("detail");
		gi.description = command.getString("description");

		JSONObject dsgoodsshow = command.getJSONObject("dsgoodsshow");
		gi.oriPrise = dsgoodsshow.getString("oriPrise");
		gi.prise = dsgoodsshow.getString("prise");
		gi.sendPay = dsgoodsshow.optDouble("express");

		// 商品轮播图
		JSONArray dsgoodspics = command.getJSONArray("dsgoodspic");
		// Only a non-empty array creates the list; an empty one leaves dsgoodspic null.
		if (dsgoodspics != null && dsgoodspics.length() != 0) {
			gi.dsgoodspic = new ArrayList<GoodsInfoBean.Dsgoodspic>();
			for (int i = 0; i < dsgoodspics.length(); i++) {
				JSONObject dsgoodspic = dsgoodspics.getJSONObject(i);
				Dsgoodspic item = new Dsgoodspic();
				// Each picture item takes its id from resultObj, so all items share the goods id.
				item.id = command.getString("id");
				item.gUrl = dsgoodspic.getString("gUrl");
				gi.dsgoodspic.add(item);
			}
		}

		// 商品规格
		JSONArray dsgoodsGgs = command.getJSONArray("dsgoodsGg");
		// Unlike the picture list, this list is always created, so an empty specification array
		// gives an empty list rather than null.
		gi.dsgoodsGg = new ArrayList<GoodsInfoBean.DsgoodsGg>();
		for (int i = 0; i < dsgoodsGgs.length(); i++) {
			JSONObject dsgoodsGg = dsgoodsGgs.getJSONObject(i);
			DsgoodsGg ditem = new DsgoodsGg();
			ditem.id = dsgoodsGg.getString("id");
			ditem.name = dsgoodsGg.getString("name");
			// 规格列表
			JSONArray valuelists = dsgoodsGg.getJSONArray("valuelist");
			ditem.valuelist = new ArrayList<GoodsInfoBean.Valuelist>();
			// Each specification's value list is built the same way, with the ggkucun stock kept
			// as a string.
			for (int k = 0; k < valuelists.length(); k++) {
				JSONObject valuelist = valuelists.getJSONObject(k);
				Valuelist vitem = new Valuelist();
				vitem.id = valuelist.getString("id");
				vitem.namevalue = valuelist.getString("namevalue");
				vitem.ggkucun = valuelist.getString("ggkucun");
				ditem.valuelist.add(vitem);
			}
			gi.dsgoodsGg.add(ditem);
		}
		return gi;
	}

}
