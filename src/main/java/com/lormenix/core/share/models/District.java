/*
 * Declares region lookups and the shipping-address operations. list follows the SmartShare style
 * with separate success and error handlers; the rest take Resources, a HashMap of request fields
 * and one handler per call. Each handler pairs a typed success callback with onError.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.mine.address.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地区与收货地址
 */
public interface District {

	/**
	 * Lists the regions under parentCode and hands them to onList as raw field maps.
	 */
	public abstract void list(String parentCode, SmartShareListHandler handler, SmartShareErrorHandler errorHandler);

	public abstract void addressList(Resources resources, HashMap<String, String> map, AddressListHandler handler);

	public abstract void addressDetails(Resources resources, HashMap<String, String> map,
			AddressDetailsHandler handler);

	public abstract void getProvince(Resources resources, HashMap<String, String> map, GetProvinceHandler handler);

	public abstract void getCity(Resources resources, HashMap<String, String> map, GetCityHandler handler);

	public abstract void getStreet(Resources resources, HashMap<String, String> map, GetStreetHandler handler);

	public abstract void saveAddress(Resources resources, HashMap<String, String> map, SaveAddressHandler handler);

	public abstract void queryAddress(Resources resources, HashMap<String, String> map, QueryAddressHandler handler);

	public abstract void deleteAddress(Resources resources, HashMap<String, String> map,
			DeleteAddressHandler handler);

	public abstract void editAddress(Resources resources, HashMap<String, String> map, EditAddressHandler handler);

	public abstract void setDefaultAddress(Resources resources, HashMap<String, String> map,
			SetDefaultAddressAddressHandler handler);

	/**
	 * The result arrives as Object, so callers cast it to the list type given below.
	 */
	public static interface AddressListHandler {
		/**
		 * An ArrayList of AddressInfo.
		 */
		public void onSuccees(Object result);

		public void onError(String message);
	}

	/**
	 * The details and query handlers both deliver a single AddressInfo.
	 */
	public static interface AddressDetailsHandler {
		public void onSuccees(AddressInfo addressInfo);

		public void onError(String message);
	}

	public static interface QueryAddressHandler {
		public void onSuccees(AddressInfo addressInfo);

		public void onError(String message);
	}

	public static interface GetProvinceHandler {
		public void onSuccees(ArrayList<ProvinceInfo> datas);

		public void onError(String message);
	}

	public static interface GetCityHandler {
		public void onSuccees(ArrayList<CityInfo> datas);

		public void onError(String message);
	}

	/**
	 * Streets come back as CityInfo, the same element type as cities, so one adapter can show both
	 * levels.
	 */
	public static interface GetStreetHandler {
		public void onSuccees(ArrayList<CityInfo> datas);

		public void onError(String message);
	}

	/**
	 * Save, edit, delete and set-default all report success as a plain String.
	 */
	public static interface SaveAddressHandler {
		public void onSuccees(String result);

		public void onError(String message);
	}

	public static interface EditAddressHandler {
		public void onSuccees(String result);

		public void onError(String message);
	}

	public static interface DeleteAddressHandler {
		public void onSuccees(String result);

		public void onError(String message);
	}

	public static interface SetDefaultAddressAddressHandler {
		public void onSuccees(String result);

		public void onError(String message);
	}
}
