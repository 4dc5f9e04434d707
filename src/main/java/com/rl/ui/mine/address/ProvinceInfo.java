package com.rl.ui.mine.address;

/**
 * A province: one district row of the district list (its id, code, type and label).
 */
public class ProvinceInfo {
	public String id;
	public String code;
	public String districtType;
	public String label;
}
