/*
 * Serializable holder for one delivery address. Every field is public and mutable, with no
 * validation or defaults, so a fresh instance has null strings and defaultAddress false until it
 * is filled.
 */
package com.lormenix.core.share.models;

import java.io.Serializable;

public class AddressInfo implements Serializable {

    public String id;
    public boolean defaultAddress;
    public String deliverTime;
    public String disCountry;
    public String disState;
    public String districtId;
    public String districtLabel;
    public String email;
    public String fax;
    public String firstName;
    public String lastName;
    public String mobile;
    public String phone;
    public String postCode;
    public String remark;
    public String street;

}
