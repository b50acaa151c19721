/*
 * Adds no behaviour of its own; it passes the handler to CategoryReqMoreDetailIntroListener and
 * inherits the rest.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;

/**
 * 专辑节目排序数据监听: 把CategoryDataList中的每个应答按请求码转发给handler
 */
public class CategoryReqMoreDetailListOrderListener extends CategoryReqMoreDetailIntroListener {

	public CategoryReqMoreDetailListOrderListener(Handler handler) {
		super(handler);
	}
}
