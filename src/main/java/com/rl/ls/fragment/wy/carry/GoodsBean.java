/*
 * Turns a JSON reply into a list of goods categories. Each entry of resultObj.resultList becomes
 * one GoodsBean holding its category as a Kindle and the goods of its goodsList as Items. All
 * three classes are Serializable, so a parsed bean and its nested lists can travel through Java
 * serialization.
 */
package com.rl.ls.fragment.wy.carry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBean implements Serializable {
	private static final long serialVersionUID = 4237700445467947140L;
	public int totalRecords;
	public ArrayList<Item> items;
	public Kindle kindle;

	@Override
	public String toString() {
		return "GoodsBean [totalRecords=" + totalRecords + ", items=" + items
				+ ", kindle=" + kindle + "]";
	}

	/**
	 * Parses category by category. A JSONException anywhere stops parsing and returns the
	 * categories finished so far, so a third category without goodsList yields a list of two.
	 * Malformed top-level JSON yields an empty list, never null. totalRecords is not set here and
	 * stays 0.
	 */
	public static List<GoodsBean> getGoodsBeanList(String reultJson) {
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		try {
			JSONObject jsonObject = new JSONObject(reultJson);
			JSONObject resultObj = jsonObject.getJSONObject("resultObj");
			JSONArray arrResultList = resultObj.getJSONArray("resultList");
			
			for (int i = 0; i < arrResultList.length(); i++) {
				GoodsBean goodsBean = new GoodsBean();
				JSONObject objData = (JSONObject)arrResultList.getJSONObject(i);
				Kindle kindle = new Kindle();
				kindle.kindleName = objData.getString("name");//分类名称
				kindle.id = objData.getString("id");//分类id
				goodsBean.kindle = kindle;
				JSONArray arrGoodsList = objData.getJSONArray("goodsList");
				ArrayList<Item> items = new ArrayList<Item>();
				for (int j = 0; j < arrGoodsList.length(); j++) {
					Item item = new Item();
					JSONObject objGoodsList = (JSONObject)arrGoodsList.getJSONObject(j);
					
					item.id = objGoodsList.getString("id")+"";
					item.kindId = objGoodsList.getString("kindId")+"";
					item.name = objGoodsList.getString("name")+"";
					item.des = objGoodsList.getString("des")+"";
					item.state = objGoodsList.getInt("state");
					item.sImg = objGoodsList.getString("sImg");
					item.saleNum = objGoodsList.getString("saleNum")+"";
					// Only price uses optDouble, so a missing or non-numeric price becomes NaN
					// instead of aborting. state and store use getInt, which throws on a missing
					// or non-numeric value.
					item.price = objGoodsList.optDouble("price");
					item.unit = objGoodsList.getString("unit")+"";
					item.prize = objGoodsList.getString("prize")+"";
					item.prize_score = objGoodsList.getString("prizeScore")+"";
					item.store = objGoodsList.getInt("store");
					items.add(item);
				}
				goodsBean.items = items;
				
				list.add(goodsBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static class Item implements Serializable {
		private static final long serialVersionUID = -5086878216407297848L;
		public String id;
		public String kindId;
		public String name;
		public String des;
		public int state;
		public String sImg;
		public String saleNum;
		public double price;// 商品原价
		public String unit;
		public String prize;
		public String prize_score;
		/**
		 * Starts at 0 for every parsed item; the parser never fills it.
		 */
		public int count = 0;// 购买总数
		public int store;

		@Override
		public String toString() {
			return "Item [id=" + id + ", kindId=" + kindId + ", name=" + name
					+ ", des=" + des + ", state=" + state + ", sImg=" + sImg
					+ ", saleNum=" + saleNum + ", price=" + price + ", unit="
					+ unit + ", prize=" + prize + ", prize_score="
					+ prize_score + ", store=" + store + ", count=" + count
					+ "]";
		}

	}

	public static class Kindle implements Serializable {
		private static final long serialVersionUID = 234813843325598623L;
		public String id;
		public String kindleName;

		@Override
		public String toString() {
			return "Kindle [id=" + id + ", kindleName=" + kindleName + "]";
		}
	}
}
