/*
 * Static entry point that records the RadioInfo being played and hands PlayManager a URL list and
 * a start index. play uses the item's own list when the album list is null or the type is "6",
 * then searches that list for the entry whose id matches the item. Next and previous step the
 * PlayManager index within the album list and do nothing past either end.
 */
package com.privilin.fm.player;

import android.content.Context;

import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;

import java.util.ArrayList;

/**
 * 播放入口：直播播放其播放地址，专辑节目从专辑播放地址列表中播放自己的地址
 */
public class FmPlayerManager {
	private static RadioInfo curPlayData = new RadioInfo();

	public static void play(RadioInfo info, Context context) {
		curPlayData = info;
		// 直播及没有专辑地址列表的节目(收藏、热播)播放自己的地址
		ArrayList<PlayUrlItem> list = info.getAlbumUrlList();
		if ("6".equals(info.getType()) || list == null) {
			list = info.getPlayUrlList();
		}
		int index = 0;
		// If no id matches, playback starts at 0; if several match, the last one wins.
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getId() == info.getId()) {
				index = i;
			}
		}
		PlayManager.getInstance().play(list, index, info.getCurrentPlay());
	}

	/**
	 * 播放已下载的文件，type为播放类型
	 */
	public static void downloadPlay(RadioInfo info, Context context, String type) {
		curPlayData = info;
		info.setType(type);
		PlayManager.getInstance().play(info.getAlbumUrlList(), 0, null);
	}

	public static RadioInfo getCurPlayData() {
		return curPlayData;
	}

	public static void playNextClick(Context context) {
		move(1);
	}

	public static void playBeforClick(Context context) {
		move(-1);
	}

	private static void move(int step) {
		ArrayList<PlayUrlItem> list = curPlayData.getAlbumUrlList();
		int index = PlayManager.getInstance().getIndex() + step;
		if (list != null && index >= 0 && index < list.size()) {
			PlayManager.getInstance().play(list, index,
					curPlayData.getCurrentPlay());
		}
	}
}
