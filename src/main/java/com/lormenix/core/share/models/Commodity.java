package com.lormenix.core.share.models;

import android.content.res.Resources;

import java.util.Collection;
import java.util.Map;

/**
 * 商品：首页广告与列表、分类、搜索、详情、加入购物车
 */
public interface Commodity {

	/**
	 * Every call here answers through CommodityGetHandler, and which callback fires depends on the
	 * call.
	 */
	public abstract void getInfo(Resources resources, String commodityName, CommodityGetHandler handler);

	/**
	 * 首页轮播广告
	 */
	public abstract void getHomeTopInfo(Resources resources, String positionName, CommodityGetHandler handler);

	/**
	 * Paging values such as pageLimit and page are passed as strings.
	 */
	public abstract void getHomeListInfo(Resources resources, String pageLimit, String positionName,
			CommodityGetHandler handler);

	/**
	 * 搜索商品，按页
	 */
	public abstract void searchProductList(Resources resources, String pageName, String key, String page,
			CommodityGetHandler handler);

	/**
	 * 分类：父品类与子品类
	 */
	public abstract void getClassfy(Resources resources, String catalogName, CommodityGetHandler handler);

	/**
	 * 分类下的商品，按页
	 */
	public abstract void classfyList(Resources resources, String pageName, String fq, String sort, String page,
			CommodityGetHandler handler);

	/**
	 * 商品详情（SKU）
	 */
	public abstract void GoodInfo(Resources resources, String commodityName, String pageName,
			String cosmosEntityType, String cosmosEntityName, String sku, CommodityGetHandler handler);

	/**
	 * 加入购物车
	 */
	public abstract void addToCart(Resources resources, String nums, String sku, CommodityGetHandler handler);

	public abstract void cancelRequest();

	public abstract void getHomeListTodayNew(Resources resources, CommodityGetHandler handler);

	public abstract void getHomeListChapeNew(Resources resources, CommodityGetHandler handler);

	public abstract void getHomeListAllNew(Resources resources, CommodityGetHandler handler);

	/**
	 * A commodity: its first row, and the spec, SKU and image lists of the same answer.
	 */
	public static class Bean {
		public Map<String, Object> objectMap;
		public Collection<Map<String, Object>> specList;
		public Collection<Map<String, Object>> skuList;
		public Collection<Map<String, Object>> imageList;
	}

	/**
	 * Each call answers through the callbacks that fit it: onSuccees with the data (and a second
	 * value such as the page count), onGet with a Bean, onLoginOut when the session is gone,
	 * onError with a message.
	 */
	public static interface CommodityGetHandler {
		public void onSuccees(Object result);

		/**
		 * Implementers must supply all five methods, even when a call uses only some of them.
		 */
		public void onSuccees(Object result, Object extra);

		public void onLoginOut(Object result);

		public void onGet(Bean bean);

		public void onError(String message);
	}
}
