package com.rl.model;

/**
 * One value of a spec field.
 */
public class AllType {
	public String name;
	public String id;
	public String fieldId;
}
