package com.rl.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart (or its chosen rows) as the cosmos order carries it: one CartItem per row and the
 * amount payable.
 */
public class Carts {
	public ArrayList<CartItem> cartItem = new ArrayList<CartItem>();
	public Payable payable;

	/** One cart row: its id, quantity and the goods' SKU. */
	public static class CartItem {
		public String rowID;
		public int quantity;
		public String title;
		public String picUrl;
		public double offerPrice;
		public String skuNum;
		public String commodityEntityName;
	}

	/** An amount in yuan. */
	public static class Payable {
		public double RMB;
	}

	/** order: {items: [{id, quantity, sku: {title, picUrl, offerPrice, attributes: {skuNumber, entityName}}}], payable: {RMB}} */
	public static Carts parseJson(JSONObject order) throws JSONException {
		Carts c = new Carts();
		JSONArray items = order.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			JSONObject sku = o.getJSONObject("sku");
			JSONObject attributes = sku.optJSONObject("attributes");
			CartItem item = new CartItem();
			item.rowID = o.getString("id");
			item.quantity = o.getInt("quantity");
			item.title = sku.optString("title");
			item.picUrl = sku.optString("picUrl");
			item.offerPrice = sku.optDouble("offerPrice", 0);
			if (attributes != null) {
				item.skuNum = attributes.optString("skuNumber");
				item.commodityEntityName = attributes.optString("entityName");
			}
			c.cartItem.add(item);
		}
		JSONObject payable = order.optJSONObject("payable");
		if (payable != null) {
			c.payable = new Payable();
			c.payable.RMB = payable.optDouble("RMB", 0);
		}
		return c;
	}
}
