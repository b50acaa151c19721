/*
 * Holds the result of one parsed response: DataParser sets only the fields its request id selects,
 * so the rest stay null or false. The three Object fields receive HashMaps with Integer keys.
 */
package com.privilin.app.dataloader;

import com.privilin.app.entity.CategoryProvinceInfo;
import com.privilin.app.entity.CommonHomeMoreAndCategoryInfo;
import com.privilin.app.entity.HomeMoreInfo;

import java.util.ArrayList;

/**
 * 一次请求解析后的数据，按请求id填入对应字段
 */
public class DataHolder {
	public Object HomeDataList;
	public Object SearchDataList;
	public Object CategoryDataList;
	public ArrayList<HomeMoreInfo> allRankingList;
	public HomeMoreInfo categoryChannelListInfo;
	public ArrayList<CategoryProvinceInfo> categoryProvinceListInfo;
	public ArrayList<CommonHomeMoreAndCategoryInfo> commonListInfo;
	public String favRespond;
	public String feedbackstatus;
	public boolean isFav;
}
