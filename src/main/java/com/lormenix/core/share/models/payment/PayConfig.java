package com.lormenix.core.share.models.payment;

/**
 * Which Pay class serves a payment-terms name.
 */
public class PayConfig {

	/**
	 * The Pay kind to build for this payment-terms name; it needs a public constructor that takes
	 * the order map.
	 */
	private Class<? extends Pay> clazz;

	public Class<? extends Pay> getClazz() {
		return clazz;
	}

	public void setClazz(Class<? extends Pay> clazz) {
		this.clazz = clazz;
	}
}
