package com.rl.ls.net.data;

/**
 * Plain holder with no parsing of its own; its fields mirror LouPanBean.Item minus appName.
 */
public class LocLouPanBean {
	public String id;// id	String	id
	public String name;// 名称	String	名称
	public String depid;// 部门id	String	部门id
	public String address;// 地址	String	地址
	public String cityName;// 城市名	String	城市名
	public String mobile;// 物管电话	String	物管电话

}
