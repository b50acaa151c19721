/*
 * Lists favourite albums with cover, name and a cancel button, caching the three views in a
 * FavAlbumViewHolder kept as the row's tag. Covers load through the shared ImageLoader with one
 * placeholder for the loading, empty and failed cases, plus memory and disk caching. Cancel
 * removes the album from infos, refreshes the list and sends the RadioInfo itself to mHandler as
 * message 1024. mHandler is public and must be set before any cancel click, or sendMessage throws
 * a NullPointerException.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
 * 收藏的专辑列表Adapter，取消收藏时把该专辑以消息1024发给mHandler
 */
public class FavResultAlbumAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	public Handler mHandler;
	private Context context;

	public FavResultAlbumAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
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
		FavAlbumViewHolder holder;
		// Views are looked up once, when a row is inflated; recycled rows take them from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fav_album_item, null);
			holder = new FavAlbumViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.fav_album_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.fav_album_item_name);
			holder.cancel = (ImageView) convertView.findViewById(R.id.fav_album_item_cancel);
			convertView.setTag(holder);
		} else {
			holder = (FavAlbumViewHolder) convertView.getTag();
		}
		final RadioInfo info = infos.get(position);
		holder.name.setText(info.getName());
		// 点击时从图片的tag取回该专辑
		holder.img.setTag(info);
		// RGB_565 uses two bytes per pixel instead of four, halving cover memory but giving up
		// transparency; the options are rebuilt on every bind.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommend_album_bg)
				.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
				.showImageOnFail(R.drawable.home_recommend_album_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.img, options);
		// The listener is replaced on each bind, so a recycled row cancels the album it now shows.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消收藏：移出列表，再由mHandler发请求
				infos.remove(info);
				notifyDataSetChanged();
				Message msg = Message.obtain();
				msg.what = 1024;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * The fields are package-visible and are filled only in getView.
	 */
	public static class FavAlbumViewHolder {
		ImageView img;
		TextView name;
		ImageView cancel;
	}
}
