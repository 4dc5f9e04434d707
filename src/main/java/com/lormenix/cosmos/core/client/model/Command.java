/*
 * Data holder for one command's reply. The object and the list are independent, and either stays
 * null if it is never set.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Collection;
import java.util.Map;

/**
 * 一个命令的返回：object 为单个结果，list 为若干个结果列表
 */
public class Command {

	private String name;
	private Map<String, Object> object;
	/**
	 * The outer collection holds result lists; each inner collection is one list of rows, and each
	 * row is a map.
	 */
	private Collection<Collection<Map<String, Object>>> list;

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getObject() {
		return object;
	}

	public void setObject(Map<String, Object> object) {
		this.object = object;
	}

	public Collection<Collection<Map<String, Object>>> getList() {
		return list;
	}

	public void setList(Collection<Collection<Map<String, Object>>> list) {
		this.list = list;
	}
}
