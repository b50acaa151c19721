/*
 * Lists programs from infos, each row showing the getRecommed text and the play length, with the
 * row whose id equals currentPlayId coloured red. Callers assign infos and currentPlayId directly
 * and then call notifyDataSetChanged. A null infos shows an empty list.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 播放页-专辑节目单列表Adapter
 */
public class AlbumProgramListAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<RadioInfo> infos;
	/** 正在播放的节目id，该行标红 */
	public int currentPlayId;

	public AlbumProgramListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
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
			convertView = View.inflate(mContext, R.layout.album_program_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.album_list_item_rdname);
		TextView time = (TextView) convertView.findViewById(R.id.album_list_item_time);
		RadioInfo info = infos.get(position);
		name.setText(info.getRecommed());
		// The name view carries its RadioInfo as a tag for click handling.
		name.setTag(info);
		time.setText(info.getPlayLength());
		// The colour is set on every bind, since a recycled row would otherwise keep the red of
		// the item that was playing before.
		int color = info.getId() == currentPlayId ? R.color.common_red_bg
				: R.color.common_black_text_color;
		name.setTextColor(mContext.getResources().getColor(color));
		return convertView;
	}
}
