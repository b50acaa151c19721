/*
 * Holds one page of favourites. totalPage stays the text read from total_page, so callers must
 * parse it before treating it as a number.
 */
package com.privilin.app.entity;

import java.util.ArrayList;

/**
 * 收藏列表的一页
 */
public class FavList {
	private String totalPage;
	private ArrayList<RadioInfo> radioList;

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return radioList;
	}

	public void setRadioList(ArrayList<RadioInfo> radioList) {
		this.radioList = radioList;
	}
}
