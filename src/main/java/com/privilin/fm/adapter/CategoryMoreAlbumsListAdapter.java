/*
 * Shows albums as rows with a square cover, name, introduction and a favourite icon, and lets the
 * user toggle favourites. Covers load through Universal Image Loader with a placeholder and memory
 * and disk caching. Each cover fades in only the first time its URI is shown in the process. A tap
 * on the favourite area flips the collect flag, updates the matching infos entry, refreshes the
 * list and posts a collect or cancel request. Responses reach a Handler whose only branch drops
 * them. Nothing in this class adds to infos, which starts empty.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 分类更多电台Adapter
 */
public class CategoryMoreAlbumsListAdapter extends BaseAdapter {

	/**
	 * Public and mutable, and getCount reads its size directly. Change it on the main thread and
	 * call notifyDataSetChanged afterwards.
	 */
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	private Context context;

	public CategoryMoreAlbumsListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when infos itself is null. A position outside the list makes
		// ArrayList.get throw.
		return infos == null ? null : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (infos != null && infos.size() > 0) {
			RadioInfo info = infos.get(position);
			// A null entry yields a null view for that row.
			if (info != null) {

				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.albums_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.albumImg = (ImageView) convertView
							.findViewById(R.id.albums_img);
					viewHolder.albumName = (TextView) convertView
							.findViewById(R.id.albums_name);
					viewHolder.albumIntro = (TextView) convertView
							.findViewById(R.id.albums_intro);
					viewHolder.albumFavImg = (ImageView) convertView
							.findViewById(R.id.albums_fav);
					viewHolder.flImg = (FrameLayout)convertView.findViewById(R.id.fl_album_img);
					viewHolder.llAlbumsFav = (LinearLayout)convertView.findViewById(R.id.ll_albums_fav);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The size is reapplied on every bind so recycled rows keep the square tile. The
				// layout params are changed in place before the list lays out the returned row.
				int topicWidth = createTopicWidth();
				viewHolder.flImg.getLayoutParams().height = topicWidth;
				viewHolder.flImg.getLayoutParams().width = topicWidth;
				viewHolder.albumImg.setScaleType(ImageView.ScaleType.FIT_XY);
				// Requires a non-null name, since trim() is called on it.
				viewHolder.albumName.setText(info.getRecommed().trim());
				viewHolder.albumIntro.setText(info.getIntroduction());
				if (info.isCollect() == true) {
					viewHolder.albumFavImg
							.setImageResource(R.drawable.common_fav);
				} else {
					viewHolder.albumFavImg
							.setImageResource(R.drawable.common_nor_fav);
				}
				// Starts an asynchronous load. The placeholder shows while loading, for a null or
				// empty URL, and on failure.
				loadImage(info.getAlbumDetailImgUrl(), viewHolder.albumImg);
				viewHolder.albumImg.setTag(info);

				// The listener sits on the wider favourite area but swaps the icon passed in, so a
				// tap anywhere in that area toggles.
				viewHolder.llAlbumsFav.setOnClickListener(new FavbtnOnClickListener(
						info, viewHolder.albumFavImg));
				view = convertView;
			}
		}
		return view;
	}

	private void loadImage(String imageUrl, ImageView imageView) {

		// A new listener is made per load, but its record of shown URIs is static and shared by
		// all of them.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		// RGB_565 uses two bytes per pixel and drops alpha, halving bitmap memory against
		// ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommend_album_bg)
				.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
				.showImageOnFail(R.drawable.home_recommend_album_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options, animateFirstListener);
	}

	/**
	 * 计算专题的宽高
	 */
	private int createTopicWidth() {

		// Uses the shorter screen side so the tile size is the same in portrait and landscape.
		int displayWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.category_topic_item_margin);
		// Fits four and a half tiles into the width left after five margins, then adds the
		// remainder of that division. For example, a 1080 px short side with a 12 px margin leaves
		// 1020. Then 1020 / 4.5 = 226.67 and 1020 % 4.5 = 3.0, so the sum 229.67 truncates to 229.
		return (int) ((displayWidth - 5 * margin) / 4.5 + (displayWidth - 5 * margin) % 4.5);
	}


	/**
	 * Fades a cover in over 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI, including from cache, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so loads finishing on any thread share one record for the whole
		 * process. It gains one entry per distinct URI and is never cleared here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped, so its URI is not recorded and can still fade in on a
			// later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class ViewHolder {
		ImageView albumImg;
		TextView albumName;
		TextView albumIntro;
		ImageView albumFavImg;
		FrameLayout flImg;
		LinearLayout llAlbumsFav;

	}

	class FavbtnOnClickListener implements View.OnClickListener {

		RadioInfo FavItem;

		ImageView favImage;

		public FavbtnOnClickListener(RadioInfo item, ImageView fav) {

			this.FavItem = item;
			this.favImage = fav;

		}

		@Override
		public void onClick(View v) {

			// Flips the clicked item first, then the first infos entry with the same id, which may
			// be the same object. notifyDataSetChanged rebinds the visible rows so they show the
			// new icon before the request is sent.
			if (FavItem.isCollect() == false) {
				favImage.setImageResource(R.drawable.common_fav);
				FavItem.setCollect(true);
				for (int i = 0; i < infos.size(); i++) {
					if (infos.get(i).getId() == FavItem.getId()) {
						infos.get(i).setCollect(true);
						notifyDataSetChanged();
						break;
					}
				}
				addFavReques(FavItem);
			} else {
				favImage.setImageResource(R.drawable.common_nor_fav);
				FavItem.setCollect(false);
				for (int i = 0; i < infos.size(); i++) {
					if (infos.get(i).getId() == FavItem.getId()) {
						infos.get(i).setCollect(false);
						notifyDataSetChanged();
						break;
					}
				}
				cancelFavReques(FavItem);
			}
		}
	}

	// 加入收藏
	private void addFavReques(RadioInfo FavItem) {
		FavAddRequestListener dataListener = new FavAddRequestListener(mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
		// Sends the item type, its id as decimal text and the MD5-based device id. Request code
		// 1020 matches message.what in FavAddRequestListener.
		DataProvider.getInstance().postDataWithContext(context,
				"http://fmapi.radio.example/favorite/collect", dataListener, 1020, dataMap);

	}

	// 收藏
	public class FavAddRequestListener implements DataProvider.DataListener {

		Handler mHandler;

		public FavAddRequestListener(Handler mHandler) {

			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {

			// Message.obtain takes a message from the shared pool, and the response object travels
			// in obj to the Handler's thread.
			Message message = Message.obtain();
			message.what = 1020;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int code) {

		}
	}

	// 取消收藏
	public class FavCancelRequestListener implements DataProvider.DataListener {
		Handler mHandler;

		public FavCancelRequestListener(Handler mHandler) {

			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {

			Message message = Message.obtain();
			message.what = 1021;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);
		}

		/**
		 * No-data results are ignored, leaving the flag and icon as set on the tap.
		 */
		@Override
		public void onNoData(int code) {

		}
	}

	// 取消收藏
	private void cancelFavReques(RadioInfo FavItem) {
		FavCancelRequestListener dataListener = new FavCancelRequestListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
		// Same fields as the add request. Code 1021 pairs with FavCancelRequestListener.
		DataProvider.getInstance().postDataWithContext(context,
				"http://fmapi.radio.example/favorite/cancel", dataListener, 1021, dataMap);

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both 1020 and 1021 fall to the default branch, so responses are received and
			// discarded.
			switch (msg.what) {
			default:
				return;
			}
		}
	};
}
