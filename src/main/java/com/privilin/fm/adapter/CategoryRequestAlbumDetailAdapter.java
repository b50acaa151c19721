/*
 * Lists an album's programmes with name and play length in the app font, a download button, and a
 * highlight on one row. The download icon is active only when the application's DatabaseHelper
 * reports isHasFile true for the programme id. A tap then dims it and queues a DownloadRequest
 * with the application's DownloadManager. The row whose index equals pos is drawn in red, the rest
 * in black.
 */
package com.privilin.fm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.entity.RadioInfo;
import com.privilin.download.DatabaseHelper;
import com.privilin.download.DownloadManager;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.Font;
import com.privilin.fm.R;
import com.privilin.fm.fragment.CategoryRequestMoreDetailActivity;
import com.privilin.fm.player.FmPlayerManager;

import java.util.ArrayList;

/**
 * 分类请求更多-专辑详情-节目列表列表Adapter
 * 
 */
public class CategoryRequestAlbumDetailAdapter extends BaseAdapter {
	private CategoryRequestMoreDetailActivity mContext;
	/**
	 * Taken from the application object at construction, so this adapter uses the app-wide helper.
	 */
	private DatabaseHelper databaseHelper;
	public ArrayList<RadioInfo> infos;
	/**
	 * Index of the highlighted row. The default -1 matches no row, since positions start at 0. As
	 * a public field, a change shows on the next bind.
	 */
	public int pos = -1;
	/**
	 * Scratch value for the current bind only; afterwards it holds the result for the last row
	 * bound.
	 */
	private boolean isHasFileFlag;

	public CategoryRequestAlbumDetailAdapter(
			CategoryRequestMoreDetailActivity content,
			ArrayList<RadioInfo> infoList) {
		mContext = content;
		infos = infoList;
		CnrfmApplication cnrfmApplication = (CnrfmApplication) CnrfmApplication
				.getContext();
		databaseHelper = cnrfmApplication.getDatabaseHelper();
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.category_request_album_detail_list_item, null);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.program_name);
				viewHolder.downld = (ImageView) convertView
						.findViewById(R.id.program_down_img);
				viewHolder.llDownLd = (LinearLayout) convertView
						.findViewById(R.id.ll_program_down_img);

				viewHolder.mTime = (TextView) convertView
						.findViewById(R.id.pro_playlenth);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setTypeface(Font.getFont());
			viewHolder.mTime.setTypeface(Font.getFont());
			final RadioInfo info = infos.get(position);

			viewHolder.name.setText(info.getRecommed());
			viewHolder.mTime.setText(info.getPlayLength());

			// Decides the download icon from the database on every bind, queried with the id as a
			// decimal string.
			isHasFileFlag = databaseHelper
					.isHasFile(String.valueOf(info.getId()));
			if (!isHasFileFlag) {
				viewHolder.downld
						.setImageResource(R.drawable.common_down_img_nor);
				// A recycled row may still carry an earlier listener, and setClickable(false)
				// stops it firing. In the else branch, setOnClickListener makes the view clickable
				// again.
				viewHolder.downld.setClickable(false);
			} else {
				viewHolder.downld.setOnClickListener(new MyOnClickListener(
						info, viewHolder.downld));
				viewHolder.downld.setImageResource(R.drawable.common_down_img);
			}

			// The colour is set in both branches because a recycled row may still carry the red of
			// the highlighted row.
			if (pos == position) {
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.common_red_bg));
			} else {
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
			}
			view = convertView;
		}
		return view;
	}

	class ViewHolder {
		TextView name;

		ImageView downld;
		
		LinearLayout llDownLd;

		TextView mTime;
	}

	// 加入下载队列
	private void downloadFile(RadioInfo info) {
		CnrfmApplication cnrfmApplication = (CnrfmApplication) CnrfmApplication
				.getContext();
		DownloadManager mDownloadManager = cnrfmApplication
				.getDownloadManager();
		// A null URL shows a short message instead of queueing. Otherwise the request's
		// mUniquely_id is the programme id, and it carries the title and image URL.
		if (info.getDownloadUrl() != null) {
			DownloadRequest request = new DownloadRequest(
					info.getDownloadUrl());
			request.setmUniquely_id(String.valueOf(info.getId()));
			request.setDownloadEpisode(info.getRecommed());
			request.setExtraValue(info.getImgUrl());
			mDownloadManager.enqueue(request);
		} else {
			Toast.makeText(mContext.getApplicationContext(), "该节目不能下载",
					1000).show();
		}

	}

	class PlayOnClickListener implements View.OnClickListener {
		RadioInfo itemInfo;
		ImageView imgPlay;

		public PlayOnClickListener(RadioInfo info, ImageView imgPlay) {

			this.imgPlay = imgPlay;
			this.itemInfo = info;
		}

		@Override
		public void onClick(View v) {

			FmPlayerManager.play(itemInfo, mContext);
		}

	}

	/**
	 * count lives in the listener, which getView replaces on each bind, so it blocks repeat taps
	 * only until the row is bound again.
	 */
	class MyOnClickListener implements View.OnClickListener {
		RadioInfo itemInfo;
		ImageView imgDownld;
		public int count = 0;

		public MyOnClickListener(RadioInfo info, ImageView imgDownload) {
			this.imgDownld = imgDownload;
			this.itemInfo = info;
		}

		@Override
		public void onClick(View v) {
			// The icon dims and the view stops taking clicks before anything is queued. Only the
			// first tap, when count becomes 1, calls downloadFile.
			imgDownld.setImageResource(R.drawable.common_down_img_nor);
			imgDownld.setClickable(false);
			++count;
			if (count == 1) {
				downloadFile(itemInfo);
			}
		}

	}

}
