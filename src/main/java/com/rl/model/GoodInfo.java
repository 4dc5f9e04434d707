package com.rl.model;

/**
 * A variant (SKU) of a goods: prices, picture and stock.
 */
public class GoodInfo {
	public String oldPrice;
	public String newPrice;
	public String sku;
	public String cdtId;
	public String picUrl;
	public String inventory;
}
