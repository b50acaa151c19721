/*
 * Takes the entry stored under key 1017 in the holder's CategoryDataList map and posts it to the
 * FavPageLayout's mHandler as message 100112. When no data arrives, it only clears the layout's
 * page0loading flag and sends no message.
 */
package com.privilin.fm.datalistener;

import android.os.Message;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.fm.widget.FavPageLayout;

import java.util.HashMap;

/**
 * 收藏专辑列表数据监听: 请求1017的收藏列表作为消息100112发给FavPageLayout
 */
public class FavAlbumResultDataListener implements DataProvider.DataListener {
	private FavPageLayout favPageLayout;

	public FavAlbumResultDataListener(FavPageLayout favPageLayout) {
		this.favPageLayout = favPageLayout;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		// Message.obtain takes a message from the shared pool instead of allocating a new one for
		// each response.
		Message msg = Message.obtain();
		msg.what = 100112;
		msg.obj = ((HashMap<?, ?>) dataHolder.CategoryDataList).get(1017);
		favPageLayout.mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int errorCode) {
		favPageLayout.page0loading = false;
	}
}
