/*
 * Serializable holder for a goods spec's ids, texts, price, count and sendPay, with no logic of
 * its own.
 */
package com.rl.ls.fragment.shop;

import java.io.Serializable;

/**
 * 商品规格实体
 * 
 */
public class DefaultGfBean  implements Serializable {

	private static final long serialVersionUID = -818429915943553775L;
	public String id, url, name;
	public String title;
	public String ggId;
	public String parame;
	public double prise;
	public int num;
	public double sendPay;

}
