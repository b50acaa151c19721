/*
 * Represents one channel under a city. It is filled from the required channel_name and channel_url
 * keys and appended to the city's childModels.
 */
package com.privilin.app.entity;

/**
 * 城市下的一个频道
 */
public class CategorySubCityModelInfo {
	private String channelName;
	private String channelUrl;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}
}
