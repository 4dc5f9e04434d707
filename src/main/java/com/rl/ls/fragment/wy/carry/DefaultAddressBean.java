/*
 * Plain holder for the fields of one address record, with no parsing or logic.
 */
package com.rl.ls.fragment.wy.carry;

public class DefaultAddressBean {

	public String city;
	public String county;
	public String detail;
	public String id;
	public String isdefault;
	public String name;
	public String phone;
	public String province;

}
