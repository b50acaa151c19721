/*
 * Uses HeaderPagerAdapter's behaviour unchanged and declares only a constructor.
 */
package com.privilin.fm.adapter;

import android.content.Context;

/**
 * 首页更多和分类页面的顶部滚动图片Adapter
 */
public class HomeMoreHeaderPagerAdapter extends HeaderPagerAdapter {

	public HomeMoreHeaderPagerAdapter(Context context) {
		super(context);
	}
}
