package com.rl.model;

import java.util.ArrayList;

/**
 * The order being confirmed: the default consignee, totals and goods lines.
 */
public class BuyOrder {
	public String consigneeName;
	public String consigneePhone;
	public String consigneeAddress;
	public String AddressId;
	public String allPrice;
	public String allQuantity;
	public String orderId;
	public ArrayList<EnsureOrder> datas;
}
