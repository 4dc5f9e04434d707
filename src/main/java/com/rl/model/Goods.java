package com.rl.model;

/**
 * A goods row of the mall's lists (home feeds, search, category lists). Fields a row lacks stay "".
 */
public class Goods {
	public String title = "";
	public String imagPath = "";
	public String newPrice = "";
	public String oldPrice = "";
	public String sku = "";
	public String commodityEntityName = "";
	/** Home feed the row came from: 1 today's hits, 2 specials, 3 all goods */
	public int flag;
	/** First row of its feed (shows the feed's header) */
	public boolean firstData;
}
