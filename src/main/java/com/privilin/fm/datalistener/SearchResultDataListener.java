/*
 * Adds no behaviour; it passes the SearchResultPageLayout's mHandler to
 * CategoryReqMoreDetailIntroListener.
 */
package com.privilin.fm.datalistener;

import com.privilin.fm.widget.SearchResultPageLayout;

/**
 * 搜索结果数据监听: 结果作为消息95发给SearchResultPageLayout
 */
public class SearchResultDataListener extends CategoryReqMoreDetailIntroListener {

	public SearchResultDataListener(SearchResultPageLayout pageLayout) {
		super(pageLayout.mHandler);
	}
}
