package com.rl.model;

import java.util.ArrayList;

/**
 * One order of the order lists: the order row (sid, state, totals) with its goods lines in list.
 * The flat goods-line fields (orderId, itemId, skuName, ...) are used when a row is copied as one line.
 */
public class EntityInfo {
	public String sid;
	public String state;
	public String stateName;
	public String totalFee;
	public String cnt;
	public String orderNum;

	public String orderId;
	public String itemId;
	public String skuName;
	public String picUrl;
	public String num;
	public String price;

	public ArrayList<InnerEntity> list = new ArrayList<InnerEntity>();

	/** One goods line of the order. */
	public class InnerEntity {
		public String innOrderId;
		public String innItemId;
		public String innSkuName;
		public String innPicUrl;
		public String innNum;
		public String innPrice;
		public String innTotalFee;
	}
}
