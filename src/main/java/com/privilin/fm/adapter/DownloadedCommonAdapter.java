/*
 * Lists downloaded requests by title and episode, binding straight from the DownloadRequest
 * objects handed in. A null list shows nothing. The list is held by reference, so callers change
 * it and then call notifyDataSetChanged.
 */
package com.privilin.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.download.DownloadRequest;
import com.privilin.fm.R;
import com.privilin.fm.widget.DownloadedCommonPageLayout;

import java.util.List;

/**
 * 已下载列表: 每项的标题和集名
 */
public class DownloadedCommonAdapter extends BaseAdapter {
	private List<DownloadRequest> infos;
	private Activity mActivity;

	public DownloadedCommonAdapter(DownloadedCommonPageLayout layout,
			List<DownloadRequest> infos, Activity activity) {
		this.infos = infos;
		this.mActivity = activity;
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
			// Inflating against parent without attaching lets the row's root view keep the layout
			// parameters from its XML.
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.downloaded_item, parent, false);
		}
		DownloadRequest info = infos.get(position);
		((TextView) convertView.findViewById(R.id.downloaded_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.downloaded_episode)).setText(info
				.getDownloadEpisode());
		return convertView;
	}
}
