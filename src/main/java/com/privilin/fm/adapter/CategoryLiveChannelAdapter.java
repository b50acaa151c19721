/*
 * Binds a list of radio channels to rows that show the channel name and a favourite icon, and lets
 * the user toggle each channel's favourite state. A tap on the icon flips the item's collect flag
 * and swaps the icon at once. It then posts an add or cancel request through DataProvider. The
 * matching listener wraps the response in a Message tagged 1020 or 1021 and sends it to the
 * adapter's Handler, whose only branch drops it. The row therefore keeps the flipped state
 * whatever the server answers.
 */
package com.privilin.fm.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.R;
import com.privilin.fm.fragment.CategoryCommLiveActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类频道列表Adapter
 * 
 */
@SuppressLint("CutPasteId")
public class CategoryLiveChannelAdapter extends BaseAdapter {
	/**
	 * Also serves as the Context for inflating rows, reading the device id and posting requests.
	 */
	private CategoryCommLiveActivity mContext;
	/**
	 * Held by reference, not copied. A null or empty list gives a count of zero, and getView then
	 * returns null.
	 */
	public ArrayList<RadioInfo> infos;
	/**
	 * Holds whichever row was bound most recently and is overwritten on each getView call, so it
	 * is not tied to any one row.
	 */
	public ViewHolder viewHolder;

	public CategoryLiveChannelAdapter(CategoryCommLiveActivity context,
			ArrayList<RadioInfo> infoList) {
		mContext = context;
		infos = infoList;
	}

	@Override
	public int getCount() {
		return (infos != null && infos.size() > 0) ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (infos != null && infos.size() > 0) ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (infos != null && infos.size() > 0) {
			// The list is non-empty here, so getItem returns infos.get(position) and the cast
			// yields the stored RadioInfo.
			final RadioInfo info = (RadioInfo) getItem(position);
			// On a row's first use the layout is inflated and its three views are cached in a
			// holder kept as the view tag. Recycled rows read that holder back instead of
			// searching the view tree again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.category_live_channel_list_item, null);
				viewHolder.channelName = (TextView) convertView
						.findViewById(R.id.channel_name);
				viewHolder.imgPlay = (ImageView) convertView
						.findViewById(R.id.img_play);
				viewHolder.imgFav = (ImageView) convertView
						.findViewById(R.id.img_fav);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.channelName.setText(info.getRecommed());
			// The icon is set on every bind because a recycled row still shows the previous item's
			// icon.
			if (info.isCollect() == false) {
				viewHolder.imgFav.setImageResource(R.drawable.common_nor_fav);
			} else {
				viewHolder.imgFav.setImageResource(R.drawable.common_fav);
			}
			// A new listener is attached on each bind so the tap acts on this row's item, not the
			// one the recycled view showed before.
			viewHolder.imgFav.setOnClickListener(new FavbtnOnClickListener(
					info, viewHolder.imgFav));
			view = convertView;
		}
		return view;
	}

	public class ViewHolder {
		public TextView channelName;
		public ImageView imgPlay;
		public ImageView imgFav;
	}

	// 加入收藏
	private void addFavReques(RadioInfo FavItem) {
		// Sends the item type, the id as decimal text and an MD5-based device id from SystemUtils.
		// Request code 1020 is repeated as message.what in FavAddRequestListener.
		FavAddRequestListener dataListener = new FavAddRequestListener(mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext));
		dataMap.put("project_id", "1");
		DataProvider.getInstance().postDataWithContext(mContext,
				"http://fmapi.radio.example/favorite/collect", dataListener, 1020, dataMap);

	}

	// 取消收藏
	private void cancelFavReques(RadioInfo FavItem) {
		FavCancelRequestListener dataListener = new FavCancelRequestListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext));
		dataMap.put("project_id", "1");
		DataProvider.getInstance().postDataWithContext(mContext,
				"http://fmapi.radio.example/favorite/cancel", dataListener, 1021, dataMap);

	}

	// 收藏
	public class FavAddRequestListener implements DataProvider.DataListener {

		Handler mHandler;

		public FavAddRequestListener(Handler mHandler) {

			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {

			// Hands the response to the Handler, so it is processed on the looper thread where the
			// adapter created that Handler.
			Message message = Message.obtain();
			message.what = 1020;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);
		}

		/**
		 * A no-data result is ignored, so the icon keeps the state set on the tap.
		 */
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

		@Override
		public void onNoData(int code) {

		}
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

			// The flag is flipped before the request goes out, so the requests alternate. For an
			// uncollected item, the first tap sends collect and the next tap sends cancel.
			if (FavItem.isCollect() == false) {
				favImage.setImageResource(R.drawable.common_fav);
				FavItem.setCollect(true);
				addFavReques(FavItem);
			} else {
				favImage.setImageResource(R.drawable.common_nor_fav);
				FavItem.setCollect(false);
				cancelFavReques(FavItem);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the default branch exists, so both 1020 and 1021 messages end here with no
			// effect.
			switch (msg.what) {
			default:
				return;
			}
		}
	};

}
