/*
 * Adds no behaviour: the handler goes straight to CategoryReqMoreDetailIntroListener, which does
 * all the handling.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;

/**
 * 专辑节目下一页数据监听: 把CategoryDataList中的每个应答按请求码转发给handler
 */
public class CategoryReqMoreDetailListNewListener extends CategoryReqMoreDetailIntroListener {

	public CategoryReqMoreDetailListNewListener(Handler handler) {
		super(handler);
	}
}
