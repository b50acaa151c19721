/*
 * Adds no behaviour of its own; it passes the FavPageLayout's mHandler to
 * CategoryReqMoreDetailIntroListener.
 */
package com.privilin.fm.datalistener;

import com.privilin.fm.widget.FavPageLayout;

/**
 * 收藏页列表数据监听: 把应答按请求码转发给FavPageLayout
 */
public class FavResultDataListener extends CategoryReqMoreDetailIntroListener {

	public FavResultDataListener(FavPageLayout favPageLayout) {
		super(favPageLayout.mHandler);
	}
}
