package com.privilin.fm.player;

import android.os.Handler;

/**
 * 播放器核心 (API outline; issue 4 writes the behaviour)
 */
public class PlayManager {
	private static PlayManager instance;
	private static boolean pause = true;

	public static synchronized PlayManager getInstance() {
		if (instance == null) {
			instance = new PlayManager();
		}
		return instance;
	}

	public static boolean isPause() {
		return pause;
	}

	public int getLastState() {
		return 0;
	}

	public void addHandler(Handler handler, boolean add) {
	}

	public void addProHandler(Handler handler, boolean add) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void release() {
	}

	public void seekTo(int msec) {
	}

	public void startSeekTo(int msec) {
	}

	public CurPlayData getCurPlayData() {
		return new CurPlayData();
	}
}
