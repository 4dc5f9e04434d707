/*
 * Data holder for a page fetched by name, with every field set through setters. Only the block map
 * is read back, so the descriptive fields are never read in this class.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Map;

/**
 * 按页面名请求时返回的页面，区块按名存放
 */
public class Page {

	private String id;
	private String name;
	private String label;
	private String remark;
	/**
	 * Stored as received, with no check against any known language list.
	 */
	private String defaultLangCode;
	private String title;
	private String keywords;
	private String description;
	private String template;
	/**
	 * Blocks keyed by name. The map reference is stored as given, so changes the caller makes
	 * after setBlocks show through getBlocks.
	 */
	private Map<String, Block> blocks;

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

	public void setDefaultLangCode(String defaultLangCode) {
		this.defaultLangCode = defaultLangCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public Map<String, Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(Map<String, Block> blocks) {
		this.blocks = blocks;
	}
}
