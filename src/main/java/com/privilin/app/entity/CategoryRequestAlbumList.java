/*
 * Holds one page of album programmes, parsed for ids 1029, 1030 and 1032. count and order come
 * from required integer keys, and radioList holds each item mapped by radio.
 */
package com.privilin.app.entity;

import java.util.ArrayList;

/**
 * 专辑节目列表的一页，order 1 正序 0 倒序
 */
public class CategoryRequestAlbumList {
	private int count;
	private int order;
	private ArrayList<RadioInfo> radioList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return radioList;
	}

	public void setRadioList(ArrayList<RadioInfo> radioList) {
		this.radioList = radioList;
	}
}
