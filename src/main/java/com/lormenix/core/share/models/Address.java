/*
 * Holds one shipping address as nine string fields with plain getters and setters. Nothing is
 * checked or normalised, so any field may be null or empty, and whoever sends it decides what is
 * required. Being Serializable, it can travel whole in an Intent or Bundle extra, e.g. before it
 * is handed to Order.saveShippingAddress together with an order id.
 */
package com.lormenix.core.share.models;

import java.io.Serializable;

/**
 * A shipping address as an order carries it; name is the receiver (sent as firstName). An id
 * names an address already stored, none a new one.
 */
public class Address implements Serializable {

	private String id;
	private String name;
	private String mobile;
	private String email;
	private String phone;
	private String fax;
	private String postCode;
	private String districtId;
	private String street;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
