/*
 * Holds one category from the category list response; DataParser fills id, name, type and
 * detail_url from required string keys. It is Serializable, with serialVersionUID fixed at 1.
 */
package com.privilin.app.entity;

import java.io.Serializable;

/**
 * 分类栏目，type 决定打开的页面
 */
public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;
	private String detailUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
