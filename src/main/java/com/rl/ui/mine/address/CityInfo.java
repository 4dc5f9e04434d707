package com.rl.ui.mine.address;

/**
 * A city, county or street: one district row of the district list (its id, code, type and label).
 */
public class CityInfo {
	public String id;
	public String code;
	public String districtType;
	public String label;
}
