/*
 * Shows one image for each item of radioInfos as the pages of a ViewPager. Each page is a new
 * ImageView, stretched to fill and loaded through ImageLoader with a shared placeholder. It is
 * added to the container when created and removed when destroyed. Because getItemPosition always
 * returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 顶部滚动图片Adapter，每页显示radioInfos中一项的图片
 */
public class HeaderPagerAdapter extends PagerAdapter {

	public ArrayList<RadioInfo> radioInfos = new ArrayList<RadioInfo>();
	protected Context context;
	/**
	 * Built once and shared by all pages; it caches in memory only, not on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.home_recommend_album_bg)
			.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
			.showImageOnFail(R.drawable.home_recommend_album_bg)
			.cacheInMemory(true).build();

	public HeaderPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return radioInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key that instantiateItem returns is the ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(context);
		// FIT_XY stretches the image to the page without keeping its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(
				radioInfos.get(position).getImgUrl(), img, options);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// radioInfos may be replaced by a new list: every page is made again
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
