/*
 * Declares the order operations in two styles. Checkout, address, delivery mode, payment terms and
 * submit use SmartShare handlers with a separate SmartShareErrorHandler, taking an order id or
 * item ids. The listing, cancel, sign-in and tracking calls take Resources, a HashMap<String,
 * Object> of request fields and one handler that pairs a success callback with onError.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import com.rl.model.EntityInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 订单：结算、配送与支付方式、按状态列表、取消、签收、物流
 */
public interface Order {

	public abstract void checkout(Collection<String> itemIds, SmartShareGetHandler handler,
			SmartShareErrorHandler errorHandler);

	public abstract void saveShippingAddress(String orderId, Address address, SmartShareExecuteHandler handler,
			SmartShareErrorHandler errorHandler);

	public abstract void listDeliveryModes(String orderId, SmartShareListHandler handler,
			SmartShareErrorHandler errorHandler);

	public abstract void saveDeliveryMode(String orderId, String deliveryModeName, SmartShareExecuteHandler handler,
			SmartShareErrorHandler errorHandler);

	public abstract void listPaymentTerms(String orderId, SmartShareListHandler handler,
			SmartShareErrorHandler errorHandler);

	/**
	 * A master payment term takes an int split type and amount, while the slave term takes a boxed
	 * Double fee that may be null.
	 */
	public abstract void saveMasterPaymentTerm(String orderId, String paymentTermName, int splitType,
			int splitAmount, SmartShareExecuteHandler handler, SmartShareErrorHandler errorHandler);

	public abstract void saveSlavePaymentTerm(String orderId, String paymentTermName, Double fee,
			SmartShareExecuteHandler handler, SmartShareErrorHandler errorHandler);

	public abstract void submit(Collection<String> itemIds, SmartShareGetHandler handler,
			SmartShareErrorHandler errorHandler);

	/**
	 * 待付款
	 */
	public abstract void listOrders(Resources resources, HashMap<String, Object> inputMap, ListOrderHandler handler);

	/**
	 * 待发货
	 */
	public abstract void listOrderSend(Resources resources, HashMap<String, Object> inputMap,
			ListOrderSendHandler handler);

	/**
	 * 待收货
	 */
	public abstract void listOrderRecive(Resources resources, HashMap<String, Object> inputMap,
			ListOrderReciveHandler handler);

	/**
	 * Despite the list-style name, its handler receives a String, not a list of EntityInfo.
	 */
	public abstract void listOrderCancel(Resources resources, HashMap<String, Object> inputMap,
			ListOrderCancelHandler handler);

	/**
	 * Tracking comes back as a flat String-to-String map instead of entities.
	 */
	public abstract void listOrderTrack(Resources resources, HashMap<String, Object> inputMap,
			listOrderTrackHandler handler);

	public abstract void alllist(Resources resources, HashMap<String, Object> inputMap, alllistHandler handler);

	public abstract void signinOrder(Resources resources, HashMap<String, Object> inputMap,
			signinOrderHandler handler);

	/**
	 * The unpaid, to-ship, to-receive and all-orders handlers share the same shape but are
	 * separate types, so one class must implement each one it serves.
	 */
	public static interface ListOrderHandler {
		public void onSuccees(ArrayList<EntityInfo> datas);

		public void onError(String message);
	}

	public static interface ListOrderSendHandler {
		public void onSuccees(ArrayList<EntityInfo> datas);

		public void onError(String message);
	}

	public static interface ListOrderReciveHandler {
		public void onSuccees(ArrayList<EntityInfo> datas);

		public void onError(String message);
	}

	public static interface alllistHandler {
		public void onSuccees(ArrayList<EntityInfo> datas);

		public void onError(String message);
	}

	public static interface ListOrderCancelHandler {
		public void onSuccees(String res);

		public void onError(String message);
	}

	public static interface signinOrderHandler {
		public void onSuccees(String res);

		public void onError(String message);
	}

	public static interface listOrderTrackHandler {
		public void onSuccees(HashMap<String, String> map);

		public void onError(String message);
	}
}
