package com.lormenix.core.share.models;

/**
 * The general model that SmartShareFactory.getSmartShare builds; no caller asks anything of it.
 */
public interface SmartShare {
}
