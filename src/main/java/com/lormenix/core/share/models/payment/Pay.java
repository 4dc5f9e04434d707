package com.lormenix.core.share.models.payment;

/**
 * A way to pay an order, built by SmartShareFactory.buildPay from the order's payment terms. Each
 * kind has a public constructor that takes the order map.
 */
public interface Pay {
}
