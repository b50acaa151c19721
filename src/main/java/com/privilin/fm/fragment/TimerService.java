/*
 * Pauses playback once after a delay read from the "setting" preferences, then stops itself. Each
 * start command cancels any pending pause before scheduling, so only the latest timer runs. A
 * stored value of zero or less just stops the service.
 */
package com.privilin.fm.fragment;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.privilin.fm.player.PlayManager;

/**
 * 定时关闭：到达"setting"中"time"(毫秒)设定的时间后暂停播放
 */
public class TimerService extends Service {
	private Handler handler = new Handler();
	private Runnable pauseTask = new Runnable() {
		@Override
		public void run() {
			PlayManager.getInstance().pause();
			stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long time = getSharedPreferences("setting", MODE_PRIVATE).getLong(
				"time", 0);
		handler.removeCallbacks(pauseTask);
		if (time > 0) {
			handler.postDelayed(pauseTask, time);
		} else {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(pauseTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
