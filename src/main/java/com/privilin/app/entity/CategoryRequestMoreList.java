/*
 * Holds one page of a category's more list, parsed for ids 1027 and 1031. type and count are
 * required keys, and radioList holds the mapped items.
 */
package com.privilin.app.entity;

import java.util.ArrayList;

/**
 * 分类更多列表的一页
 */
public class CategoryRequestMoreList {
	private String type;
	private int count;
	private ArrayList<RadioInfo> radioList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return radioList;
	}

	public void setRadioList(ArrayList<RadioInfo> radioList) {
		this.radioList = radioList;
	}
}
