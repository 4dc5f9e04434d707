/*
 * Plain data holder filled through setters. Only the result is read back; the id, name, label and
 * remark are never read in this class.
 */
package com.lormenix.cosmos.core.client.model;

/**
 * 页面中的一个区块及其结果
 */
public class Block {

	private String id;
	private String name;
	private String label;
	private String remark;
	/**
	 * Null until setResult is called, and getResult returns exactly the reference that was set.
	 */
	private Result result;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
