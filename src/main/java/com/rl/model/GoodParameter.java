package com.rl.model;

/**
 * One line of a goods' parameters: label and value.
 */
public class GoodParameter {
	public String id;
	public String label;
	public String textProp;
}
