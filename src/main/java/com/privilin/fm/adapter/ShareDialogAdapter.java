/*
 * Supplies share target names to a list and inflates one share_item row per name. The names come
 * from the public infos array, or from the share_targets string array resource while infos is
 * null.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.fm.R;

/**
 * 分享对话框的分享目标
 */
public class ShareDialogAdapter extends BaseAdapter {
	private Context context;
	/** 显示的目标名称，为空时显示全部分享目标 */
	public String[] infos;

	public ShareDialogAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Reads infos on every call, so a later assignment to infos is picked up by the next getCount
	 * or getView. While infos is null, the resource array is loaded again each time.
	 */
	private String[] targets() {
		return infos != null ? infos : context.getResources().getStringArray(
				R.array.share_targets);
	}

	@Override
	public int getCount() {
		return targets().length;
	}

	@Override
	public Object getItem(int position) {
		return targets()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a row the list hands back and inflates a new share_item only when there is none.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.share_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.share_name);
		name.setText(targets()[position]);
		return convertView;
	}
}
