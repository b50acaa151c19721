/*
 * Provides network checks for the UI. A missing ConnectivityManager, or no connected active
 * network, counts as offline. The dialog appears only in that offline case.
 */
package com.privilin.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privilin.fm.R;

/**
 * 网络状态
 */
public class Helpers {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 无网络时提示检查网络 */
	public static void showNetWorkDialog(Context context) {
		if (!isNetworkAvailable(context)) {
			// AlertDialog needs a context that can host a window, such as an Activity.
			new AlertDialog.Builder(context).setTitle(R.string.tips)
					.setMessage(R.string.check_network)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
