/*
 * Holds a list of items with a count. DataParser reads count as an integer and stores its decimal
 * text, so 12 arrives as "12".
 */
package com.privilin.app.entity;

import java.util.ArrayList;

/**
 * 一组节目列表及其总数
 */
public class HomeMoreInfo {
	private String count;
	private ArrayList<RadioInfo> radioList;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return radioList;
	}

	public void setRadioList(ArrayList<RadioInfo> radioList) {
		this.radioList = radioList;
	}
}
