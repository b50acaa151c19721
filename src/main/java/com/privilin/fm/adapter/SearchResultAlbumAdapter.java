/*
 * Lists albums from a search by name, with a favourite icon that is filled or empty according to
 * isCollect. Rows are inflated from the context held by the owning BaseLayout. The name view
 * carries the RadioInfo as its tag for click handling. infos must not be null, since getCount
 * calls size.
 */
package com.privilin.fm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.widget.BaseLayout;

import java.util.ArrayList;

/**
 * 搜索结果中的专辑列表，显示收藏标记
 */
public class SearchResultAlbumAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos;
	private BaseLayout layout;

	public SearchResultAlbumAdapter(BaseLayout layout, ArrayList<RadioInfo> infos) {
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
					R.layout.search_result_album_item, null);
		}
		// The icon is set on every bind, so a recycled row never keeps the favourite mark of
		// another album.
		RadioInfo info = infos.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.search_album_name);
		name.setText(info.getName());
		name.setTag(info);
		((ImageView) convertView.findViewById(R.id.search_album_fav))
				.setImageResource(info.isCollect() ? R.drawable.common_fav
						: R.drawable.common_nor_fav);
		return convertView;
	}
}
