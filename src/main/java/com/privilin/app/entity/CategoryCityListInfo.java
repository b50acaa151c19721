/*
 * Represents one city and its channels. DataParser appends each sub_city entry to childModels,
 * which starts as an empty list, not null.
 */
package com.privilin.app.entity;

import java.util.ArrayList;

/**
 * 城市及其频道，childModels 与 getSubCityList() 是同一个列表
 */
public class CategoryCityListInfo {
	private String name;
	public ArrayList<CategorySubCityModelInfo> childModels = new ArrayList<CategorySubCityModelInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CategorySubCityModelInfo> getSubCityList() {
		return childModels;
	}
}
