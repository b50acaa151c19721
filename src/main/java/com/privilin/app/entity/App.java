/*
 * Keeps one shared static list of activities. exit finishes each non-null entry and then empties
 * the list.
 */
package com.privilin.app.entity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开过的页面，退出时全部关闭
 */
public class App {
	public static List<Activity> activityList = new LinkedList<Activity>();

	public static void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
