package com.rl.model;

/**
 * A parent category.
 */
public class ClassfyList {
	public String id;
	public String name;
}
