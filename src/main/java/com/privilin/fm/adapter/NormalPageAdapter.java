/*
 * Pages a ViewPager through an existing list of Views. It adds the view for a position when the
 * pager asks for it and removes that same view when the page is destroyed.
 */
package com.privilin.fm.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 以View为页的ViewPager适配器
 */
public class NormalPageAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public NormalPageAdapter(ArrayList<View> views, int type) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is its own View.
		return view == object;
	}

	/**
	 * The container is cast to ViewPager, so this adapter works only when attached to one.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
