package com.rl.model;

/**
 * Answer of creating a payment: success, the payment id and the platform fee.
 */
public class PayOrder {
	public String success;
	public String paymentId;
	public String platformPayFee;
}
