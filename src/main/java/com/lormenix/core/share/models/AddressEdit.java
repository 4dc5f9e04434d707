package com.lormenix.core.share.models;

/**
 * The address model that SmartShareFactory.getAddressEdit builds; address work goes through
 * District, so no caller asks anything of it.
 */
public interface AddressEdit {
}
