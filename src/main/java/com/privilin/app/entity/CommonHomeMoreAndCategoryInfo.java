/*
 * Represents one titled section of items, built by DataParser.sections for both the home page and
 * the more/category page. cateType, titleName and moreUrl come from optional keys and are empty
 * strings when absent. radioInfos comes from a required array, so it is non-null after parsing.
 */
package com.privilin.app.entity;

import java.util.ArrayList;

/**
 * 首页推荐/一级分类的一个栏目
 */
public class CommonHomeMoreAndCategoryInfo {
	private String cateType;
	private String titleName;
	private String moreUrl;
	private ArrayList<RadioInfo> radioInfos;

	public String getCateType() {
		return cateType;
	}

	public void setCateType(String cateType) {
		this.cateType = cateType;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

	public ArrayList<RadioInfo> getRadioInfos() {
		return radioInfos;
	}

	public void setRadioInfos(ArrayList<RadioInfo> radioInfos) {
		this.radioInfos = radioInfos;
	}
}
