/*
 * Lists unfinished downloads and keeps them current by listening to the DownloadManager taken from
 * the DownloadFragment. The list is queried once, newest first, then patched from callbacks. Idle,
 * start, progress and error replace the entry with the same unique id or insert the request at the
 * top, and completion removes it. A row tap pauses a running or waiting download and resumes any
 * other. Every change ends in refresh, which switches between the empty message and the list.
 */
package com.privilin.fm.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.download.DownloadListener;
import com.privilin.download.DownloadManager;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.R;
import com.privilin.fm.fragment.DownloadFragment;

import java.util.List;

/**
 * 正在下载页: 未完成的下载及其进度; 点击暂停正在下载的, 继续已暂停的
 */
public class DownloadCommonPageLayout extends BaseLayout implements DownloadListener {
	public List<DownloadRequest> download_infos;
	private DownloadManager mDLManager;
	private Activity mActivity;
	private TextView NoItem;
	private ListView mListView;
	private DownloadAdapter adapter = new DownloadAdapter();

	public DownloadCommonPageLayout(Activity activity, Fragment f) {
		super(activity);
		this.mActivity = activity;
		// The fragment passed in must be a DownloadFragment, or this cast throws.
		mDLManager = ((DownloadFragment) f).mDownloadManager;
		mDLManager.addDownloadListener(this);
		init();
	}

	private void init() {
		// 未完成的下载, 本次运行中的用管理器正在使用的对象
		download_infos = mDLManager.downld_query("status not like ?",
				new String[] { "status_complete" }, "lasttimestamp desc");
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.downloaded_common_layout, null);
		NoItem = (TextView) view.findViewById(R.id.no_item);
		mListView = (ListView) view.findViewById(R.id.downloaded_list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes download_infos directly, the same list the adapter reads
				// its rows from.
				DownloadRequest request = download_infos.get(position);
				String status = request.getDownloadStatus();
				// Example: a row in status_error or status_pause is resumed, while status_running
				// or status_wait is paused.
				if ("status_running".equals(status) || "status_wait".equals(status)) {
					mDLManager.pause(request);
				} else {
					mDLManager.resume(request);
				}
				refresh();
			}
		});
		addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		refresh();
	}

	private void refresh() {
		// INVISIBLE rather than GONE keeps both views' space reserved in the layout.
		NoItem.setVisibility(download_infos.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		mListView.setVisibility(download_infos.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/** 按id找到列表中的项并换成回调带来的对象, 没有则加在最前 */
	private void update(DownloadRequest request) {
		for (int i = 0; i < download_infos.size(); i++) {
			// Matching is by unique id, so the stored object is swapped for the callback's even
			// when they are different instances.
			if (download_infos.get(i).getmUniquely_id().equals(request.getmUniquely_id())) {
				download_infos.set(i, request);
				refresh();
				return;
			}
		}
		// An id not yet in the list, such as a download added after the initial query, goes to the
		// top, in keeping with the newest-first order.
		download_infos.add(0, request);
		refresh();
	}

	@Override
	public void onIdie(DownloadRequest request) {
		update(request);
	}

	@Override
	public void onStart(DownloadRequest request) {
		update(request);
	}

	@Override
	public void onProgress(DownloadRequest request) {
		update(request);
	}

	@Override
	public void onError(DownloadRequest request) {
		update(request);
	}

	@Override
	public void onComplete(DownloadRequest request) {
		// 下载完成的项离开本页, 由已下载页加入
		for (int i = 0; i < download_infos.size(); i++) {
			if (download_infos.get(i).getmUniquely_id().equals(request.getmUniquely_id())) {
				download_infos.remove(i);
				break;
			}
		}
		refresh();
	}

	class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for a null list; the other adapter methods assume the list is set.
			return download_infos == null ? 0 : download_infos.size();
		}

		@Override
		public Object getItem(int position) {
			return download_infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.download_item,
						parent, false);
			}
			DownloadRequest info = download_infos.get(position);
			((TextView) convertView.findViewById(R.id.download_title)).setText(info
					.getDownloadEpisode());
			((ProgressBar) convertView.findViewById(R.id.download_progress)).setProgress(info
					.getProgress());
			String status = info.getDownloadStatus();
			String text;
			// Any status other than running, pause or error, including status_wait, shows the
			// waiting text. Running also fills in the progress value.
			if ("status_running".equals(status)) {
				text = getResources().getString(R.string.download_running, info.getProgress());
			} else if ("status_pause".equals(status)) {
				text = getResources().getString(R.string.download_pause);
			} else if ("status_error".equals(status)) {
				text = getResources().getString(R.string.download_error);
			} else {
				text = getResources().getString(R.string.download_wait);
			}
			((TextView) convertView.findViewById(R.id.download_status)).setText(text);
			return convertView;
		}
	}
}
