package com.rl.model;

/**
 * A spec value (id, of field fieldId) that the variant cdtId has, or one the user chose.
 */
public class ChooseType {
	public String cdtId;
	public String id;
	public String fieldId;
}
