/*
 * Wraps one lazily created MediaPlayer behind a singleton and reports integer states in arg2 to
 * registered handlers: 0 while preparing, 3 on start, 8 on pause, release or an unlooped finish,
 * 10 when an item finishes in loop mode, and 109 on failure. prepare resets the player and calls
 * prepareAsync; onPrepared then seeks and starts. While playing, a main-looper tick reposts itself
 * each second with position and duration in seconds. The static pause flag is read in onPrepared,
 * so pausing during preparation keeps the item from starting.
 */
package com.privilin.fm.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.app.entity.PlayUrlItem;
import com.privilin.fm.fragment.DetailPlayerActivity;

import java.util.ArrayList;

/**
 * 播放器核心：MediaPlayer单例，向注册的Handler发送播放状态(msg.arg2)，
 * 向进度Handler每秒发送位置(arg1)与时长(arg2)，单位秒
 */
public class PlayManager implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static PlayManager instance;
	private static boolean pause = true;

	private MediaPlayer player;
	private boolean prepared = false;
	private int lastState = 0;
	/**
	 * Seek target in milliseconds, applied in onPrepared because the player cannot seek before it
	 * is prepared; zero starts from the beginning.
	 */
	private int seekOnPrepared = 0;
	private ArrayList<PlayUrlItem> urlList;
	private int index;
	private CurPlayData curPlayData = new CurPlayData();
	private ArrayList<Handler> handlers = new ArrayList<Handler>();
	private ArrayList<Handler> proHandlers = new ArrayList<Handler>();
	private Handler tickHandler = new Handler(Looper.getMainLooper());
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Ends the loop without reposting; start() posts it again.
			if (player == null || !prepared || !player.isPlaying()) {
				return;
			}
			for (Handler h : proHandlers) {
				Message msg = Message.obtain(h);
				msg.arg1 = player.getCurrentPosition() / 1000;
				msg.arg2 = player.getDuration() / 1000;
				h.sendMessage(msg);
			}
			tickHandler.postDelayed(this, 1000);
		}
	};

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
		return lastState;
	}

	/**
	 * Removing first keeps a handler from being registered twice; passing false only unregisters
	 * it.
	 */
	public void addHandler(Handler handler, boolean add) {
		handlers.remove(handler);
		if (add) {
			handlers.add(handler);
		}
	}

	public void addProHandler(Handler handler, boolean add) {
		proHandlers.remove(handler);
		if (add) {
			proHandlers.add(handler);
		}
	}

	public CurPlayData getCurPlayData() {
		return curPlayData;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * 播放地址列表中的第index项，currentPlay为当前节目地址
	 */
	public void play(ArrayList<PlayUrlItem> list, int index, String currentPlay) {
		urlList = list;
		this.index = index;
		// Each play call makes a new CurPlayData, so a reference obtained earlier keeps the
		// previous item's values.
		curPlayData = new CurPlayData();
		curPlayData.currentPlay = currentPlay;
		prepare(0);
	}

	private void prepare(int msec) {
		tickHandler.removeCallbacks(tick);
		prepared = false;
		pause = false;
		seekOnPrepared = msec;
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		}
		player.reset();
		sendState(0);
		try {
			PlayUrlItem item = urlList.get(index);
			curPlayData.setProgramId(String.valueOf(item.getId()));
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(item.getUrl());
			player.prepareAsync();
		} catch (Exception e) {
			// 与MediaPlayer的onError一样，在之后回报
			tickHandler.post(new Runnable() {
				@Override
				public void run() {
					fail();
				}
			});
		}
	}

	private void fail() {
		prepared = false;
		pause = true;
		tickHandler.removeCallbacks(tick);
		sendState(109);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (seekOnPrepared > 0) {
			mp.seekTo(seekOnPrepared);
		}
		if (!pause) {
			start();
		}
	}

	private void start() {
		player.start();
		pause = false;
		sendState(3);
		tickHandler.removeCallbacks(tick);
		tickHandler.post(tick);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		tickHandler.removeCallbacks(tick);
		// Example in loop mode with 5 items: finishing index 2 prepares index 3, while finishing
		// index 4 stays there paused.
		if (!DetailPlayerActivity.isLoop) {
			pause = true;
			sendState(8);
		} else if (urlList != null && index + 1 < urlList.size()) {
			index++;
			curPlayData.setProgramId(String.valueOf(urlList.get(index).getId()));
			sendState(10);
			prepare(0);
		} else {
			// 已是最后一个，停留在最后
			pause = true;
			sendState(10);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		tickHandler.removeCallbacks(tick);
		pause = true;
		sendState(8);
	}

	/**
	 * Without a prepared player, the current list and index are loaded again from 0 ms. With no
	 * list, nothing happens.
	 */
	public void resume() {
		if (player != null && prepared) {
			start();
		} else {
			startSeekTo(0);
		}
	}

	public void release() {
		tickHandler.removeCallbacks(tick);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		pause = true;
		sendState(8);
	}

	/**
	 * Ignored until preparation finishes; startSeekTo reloads and starts at a position instead.
	 */
	public void seekTo(int msec) {
		if (player != null && prepared) {
			player.seekTo(msec);
		}
	}

	/**
	 * 重新连接当前地址，从msec处开始播放
	 */
	public void startSeekTo(int msec) {
		if (urlList != null) {
			prepare(msec);
		}
	}

	private void sendState(int state) {
		lastState = state;
		for (Handler h : handlers) {
			Message msg = Message.obtain(h);
			msg.arg2 = state;
			h.sendMessage(msg);
		}
	}
}
