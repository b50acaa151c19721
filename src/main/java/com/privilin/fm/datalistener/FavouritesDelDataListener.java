/*
 * Forwards the holder's favRespond to the handler as message 1018 once a delete-favourite response
 * arrives. Because onNoData is empty, a failed request produces no message at all.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;
import android.os.Message;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;

/**
 * 删除收藏的应答监听: 状态码作为消息1018发给handler
 */
public class FavouritesDelDataListener implements DataProvider.DataListener {
	private Handler mHandler;

	public FavouritesDelDataListener(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		Message msg = Message.obtain();
		msg.what = 1018;
		msg.obj = dataHolder.favRespond;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int errorCode) {
	}
}
