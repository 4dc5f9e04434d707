package com.rl.model;

/**
 * A sub-category with its picture, under the parent category parentId.
 */
public class Classfy {
	public String id;
	public String name;
	public String url;
	public String parentId;
}
