/*
 * Adds no behaviour: it only hands the handler to CategoryReqMoreDetailIntroListener, whose
 * handling applies unchanged.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;

/**
 * 分类更多专辑数据监听: 把CategoryDataList中的每个应答按请求码转发给handler
 */
public class CategoryRequestMoreDataListener extends CategoryReqMoreDetailIntroListener {

	public CategoryRequestMoreDataListener(Handler handler) {
		super(handler);
	}
}
