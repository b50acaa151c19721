package com.privilin.fm;

/**
 * 启动时读取的配置
 */
public class InitConfiguration {
	/** 发布渠道，取自 UMENG_CHANNEL */
	public static String PUBLISH_CHANNEL;
}
