/*
 * Constants naming the content provider authority and the search history table, with that table's
 * content URI and its keyword and time columns.
 */
package com.privilin.fm.database;

import android.net.Uri;

/**
 * 本地数据的地址与列名
 */
public class RadioEntity {
	public static final String AUTHORITY = "com.privilin.fm.searchhistory";

	/** 搜索历史：关键词与搜索时间 */
	public static final class SearchHistory {
		public static final String TABLE = "searchhistory";
		public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE);
		public static final String NAME = "name";
		public static final String TIME = "time";
	}
}
