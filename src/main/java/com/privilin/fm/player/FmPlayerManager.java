package com.privilin.fm.player;

import android.content.Context;

import com.privilin.app.entity.RadioInfo;

/**
 * 播放入口 (API outline; issue 4 writes the behaviour)
 */
public class FmPlayerManager {
	private static RadioInfo curPlayData;

	public static void play(RadioInfo info, Context context) {
		curPlayData = info;
	}

	public static void downloadPlay(RadioInfo info, Context context, String type) {
		curPlayData = info;
	}

	public static RadioInfo getCurPlayData() {
		return curPlayData;
	}

	public static void playNextClick(Context context) {
	}

	public static void playBeforClick(Context context) {
	}
}
