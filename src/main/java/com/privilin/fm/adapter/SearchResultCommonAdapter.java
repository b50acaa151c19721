/*
 * Lists stations and programs from a search by name, drawing the row at pos in the selected
 * colour. pos starts at -1, which matches no row; callers set it and call notifyDataSetChanged.
 * The name view carries each RadioInfo as its tag, and infos must not be null.
 */
package com.privilin.fm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.widget.BaseLayout;

import java.util.ArrayList;

/**
 * 搜索结果中电台和节目的列表，pos为点击播放的一行
 */
public class SearchResultCommonAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos;
	public int pos = -1;
	private BaseLayout layout;

	public SearchResultCommonAdapter(BaseLayout layout, ArrayList<RadioInfo> infos) {
		this.layout = layout;
		this.infos = infos;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(layout.context).inflate(
					R.layout.search_result_common_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.search_index_name);
		name.setText(infos.get(position).getName());
		name.setTag(infos.get(position));
		// The colour is chosen on every bind, so a recycled row loses the highlight once it no
		// longer sits at pos.
		name.setTextColor(layout.getResources().getColor(
				position == pos ? R.color.channel_selected_txt_color
						: R.color.common_black_text_color));
		return convertView;
	}
}
