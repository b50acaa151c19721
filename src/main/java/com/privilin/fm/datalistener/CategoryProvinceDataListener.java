/*
 * Adds no behaviour: it only hands the handler to CategoryReqMoreDetailIntroListener, whose
 * handling applies unchanged.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;

/**
 * 播放页数据监听 (播放地址/节目单/专辑简介/当前节目): 把CategoryDataList中的每个应答按请求码转发给handler
 */
public class CategoryProvinceDataListener extends CategoryReqMoreDetailIntroListener {

	public CategoryProvinceDataListener(Handler handler) {
		super(handler);
	}
}
