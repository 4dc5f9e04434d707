package com.rl.model;

/**
 * Answer of submitting (id of the order) or pre-submitting (info) an order.
 */
public class UpOrder {
	public String success;
	public String id;
	public String info;
}
