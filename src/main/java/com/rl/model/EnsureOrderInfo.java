package com.rl.model;

import java.util.ArrayList;

/**
 * A placed order as shown again: consignee and goods lines.
 */
public class EnsureOrderInfo {
	public String firstName;
	public String mobile;
	public String street;
	public String districtLabel;
	public ArrayList<EnsureOrderInfoItem> enlist = new ArrayList<EnsureOrderInfoItem>();

	/** One goods line (offerPrice holds the line total). */
	public static class EnsureOrderInfoItem {
		public String picUrl;
		public String skuId;
		public String title;
		public String skuNum;
		public String entityName;
		public String nums;
		public String offerPrice;
	}
}
