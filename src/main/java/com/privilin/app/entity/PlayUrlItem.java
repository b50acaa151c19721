/*
 * Represents one play address and its numeric id, both required in the response. It is
 * Serializable because RadioInfo serializes lists of it.
 */
package com.privilin.app.entity;

import java.io.Serializable;

/**
 * 一个播放地址
 */
public class PlayUrlItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
