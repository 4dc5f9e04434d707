package com.rl.model;

/**
 * One goods line of the order being confirmed.
 */
public class EnsureOrder {
	public String title;
	public String picUrl;
	public String offerPrice;
	public String skuId;
	public String skuNum;
	public String entityName;
	public String quantity;
	public String total;
}
