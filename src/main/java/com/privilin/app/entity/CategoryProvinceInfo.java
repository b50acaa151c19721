/*
 * Represents one province from the province response. DataParser fills all four string fields from
 * required keys, and the underscore names match those JSON keys.
 */
package com.privilin.app.entity;

/**
 * 省份及其下级地区地址
 */
public class CategoryProvinceInfo {
	private String id;
	private String name;
	/**
	 * sub_area keeps the string exactly as it came in the response.
	 */
	private String sub_area;
	private String type_id;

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

	public String getSub_area() {
		return sub_area;
	}

	public void setSub_area(String sub_area) {
		this.sub_area = sub_area;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
