package com.privilin.app.entity;

/**
 * 播放卡片 (只作列表元素类型)
 */
public class PlayCardInfo {
}
