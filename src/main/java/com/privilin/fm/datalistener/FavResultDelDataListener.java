/*
 * Passes the layout's mHandler to FavouritesDelDataListener, so delete responses reach that
 * handler as message 1018.
 */
package com.privilin.fm.datalistener;

import com.privilin.fm.widget.FavPageLayout;

/**
 * 收藏页取消收藏的应答监听: 状态码作为消息1018发给FavPageLayout
 */
public class FavResultDelDataListener extends FavouritesDelDataListener {

	public FavResultDelDataListener(FavPageLayout favPageLayout) {
		super(favPageLayout.mHandler);
	}
}
