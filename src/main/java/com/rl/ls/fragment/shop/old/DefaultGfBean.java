package com.rl.ls.fragment.shop.old;

import java.io.Serializable;

/**
 * 商品自身规格部分JAVABEAN
 */
public class DefaultGfBean implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = -818429915943553775L;
	public String id;//数据库ID
	public String name;
	public String url;//用来显示图片的
	public int num;//数量
	public double prise;//价格
	public String ggId;//规格ID
	public String parame;//规格参数
	public String title;//商品规格名
}
