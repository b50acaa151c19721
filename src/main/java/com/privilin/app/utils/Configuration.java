/*
 * Holds a global URL prefix and mutable static playback fields shared across the app. The static
 * fields stay null or 0 until something sets them.
 */
package com.privilin.app.utils;

/**
 * 全局配置与播放进度
 */
public class Configuration {
	/** 专辑全部播放地址，后接专辑id */
	public static final String ALBUM_GET_URL = "http://api.radio.example/album/playurls/";
	/** 当前定位城市 */
	public static String DefLocata;
	/** 播放位置与总时长，秒 */
	public static int position;
	public static int playDuration;
	/** 拖动进度条的目的位置 */
	public static int dest;
}
