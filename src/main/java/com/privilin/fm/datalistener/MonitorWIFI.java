/*
 * Watches connectivity broadcasts and sends empty message 0 to the handler whenever a change
 * leaves no network available; regaining a network sends nothing. registerReceiver and
 * unregisterReceiver must be called in pairs, because unregistering a receiver that is not
 * registered throws IllegalArgumentException.
 */
package com.privilin.fm.datalistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.privilin.app.utils.Helpers;

/**
 * 监听网络连接变化，网络断开时通知handler
 */
public class MonitorWIFI {
	private Context context;
	private Handler handler;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Checks with the context stored at construction, not the one the broadcast delivers.
			if (!Helpers.isNetworkAvailable(context)) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	public MonitorWIFI(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void registerReceiver() {
		context.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregisterReceiver() {
		context.unregisterReceiver(receiver);
	}
}
