/*
 * Fills a grid of recommended items, each cell showing a name and an image loaded through
 * ImageLoader with a shared placeholder. The whole cell is tagged with its RadioInfo, so an item
 * click can read it from the view. A null list gives an empty grid; the list is fixed at
 * construction.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 首页推荐栏目的GridView Adapter；每格的View以其RadioInfo为tag
 */
public class HomePageGVAdapter extends BaseAdapter {

	private ArrayList<RadioInfo> infos;
	private Context context;
	/**
	 * Built once per adapter and reused for every cell; it caches in memory only.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.home_recommend_album_bg)
			.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
			.showImageOnFail(R.drawable.home_recommend_album_bg)
			.cacheInMemory(true).build();

	public HomePageGVAdapter(ArrayList<RadioInfo> infos, Context context) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_gv_item, null);
		}
		RadioInfo info = infos.get(position);
		((TextView) convertView.findViewById(R.id.home_gv_name)).setText(info.getName());
		ImageLoader.getInstance().displayImage(info.getImgUrl(),
				(ImageView) convertView.findViewById(R.id.home_gv_img), options);
		// The tag is reset on each bind, so a recycled cell reports the item it now shows.
		convertView.setTag(info);
		return convertView;
	}
}
