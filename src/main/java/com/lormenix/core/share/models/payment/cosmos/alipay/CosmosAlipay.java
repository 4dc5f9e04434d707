package com.lormenix.core.share.models.payment.cosmos.alipay;

import com.lormenix.core.share.models.payment.Pay;

import java.util.Map;

/**
 * Paying an order through Alipay (payment terms "AliPay"). It holds the order it was built for.
 */
public class CosmosAlipay implements Pay {

	private final Map<String, Object> order;

	/**
	 * Stores the caller's map itself, not a copy, so later changes to that map show here.
	 */
	public CosmosAlipay(Map<String, Object> order) {
		this.order = order;
	}
}
