/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (usage statistics), which cannot be had
 * here. Only the members the app calls; page sessions are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
