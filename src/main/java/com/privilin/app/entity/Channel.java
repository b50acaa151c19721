package com.privilin.app.entity;

/**
 * 下载页的频道 (只作字段类型)
 */
public class Channel {
}
