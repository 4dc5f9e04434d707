/*
 * Declares the cart operations, answered asynchronously through callbacks in two styles. addToCart
 * and get take a SmartShare success handler with a separate SmartShareErrorHandler; the other
 * calls each take one handler with success, lost-session and error callbacks. Item selections and
 * the order steps are passed as plain strings, so their formats are up to the implementation.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import java.util.HashMap;

/**
 * 购物车：加入、列表、修改数量、删除、下单前检查与提交
 */
public interface Cart {

	/**
	 * Quantity is a boxed Double here, so it may be null, unlike the int quantity of
	 * updateCartNums.
	 */
	public abstract void addToCart(String sku, Double nums, SmartShareExecuteHandler handler,
			SmartShareErrorHandler errorHandler);

	public abstract void get(SmartShareGetHandler handler, SmartShareErrorHandler errorHandler);

	public abstract void listCart(AllListHandler handler);

	public abstract void updateCartNums(String orderItemId, int nums, CartHandler handler);

	public abstract void deleteCartItem(String orderItemId, CartHandler handler);

	public abstract void listSelectCart(String ordItemIds, CartHandler handler);

	public abstract void buyOrder(Resources resources, String pageName, String ordItemIds, CartHandler handler);

	public abstract void checkBuy(String ordItemIds, CartHandler handler);

	public abstract void upOrder(String submit, String cart, String submitEvent, String orderId, String ordItemIds,
			String referrerName, String deliveryTerm, CartHandler handler);

	public abstract void savePayType(String masterTerms, String fee, String settings, String orderId,
			String termsName, CartHandler handler);

	public abstract void creatPayId(String orderId, String isBalancePay, CartHandler handler);

	public abstract void buyOrderSpecial(Resources resources, HashMap<String, String> map, String ordItemIds,
			CartHandler handler);

	public abstract void beforeUpOrder(String orderId, String addressId, CartHandler handler);

	/**
	 * One success callback takes any Object, so callers must know what each operation returns and
	 * cast it.
	 */
	public static interface CartHandler {
		public void onSuccees(Object result);

		/**
		 * The session is gone (the server answered logined 0).
		 */
		public void onLoginOut(Object result);

		public void onError(String message);
	}

	/**
	 * Same shape as CartHandler but a distinct type, so listCart cannot be given a CartHandler
	 * unless it implements both.
	 */
	public static interface AllListHandler {
		public void onSuccees(Object result);

		public void onLoginOut(Object result);

		public void onError(String message);
	}
}
