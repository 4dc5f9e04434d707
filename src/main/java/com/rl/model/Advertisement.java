package com.rl.model;

import java.io.Serializable;

/**
 * A banner picture (also a goods picture): its image, link and the goods it opens.
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imagPath;
	public String url;
	public String sku;
	public String commodityEntityName;
	public String entityName;
}
