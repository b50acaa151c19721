/*
 * Lists stations with logo and name, loading each logo through the shared ImageLoader, which must
 * be initialised before the first bind. The list is fixed at construction and must not be null,
 * since getCount calls size on it.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 电台列表Adapter：台标与名称，台标以其RadioInfo为tag
 */
public class CategoryChannelListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RadioInfo> infos;

	public CategoryChannelListAdapter(Context context, ArrayList<RadioInfo> infos) {
		this.context = context;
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
			convertView = View.inflate(context, R.layout.category_channel_list_item, null);
		}
		RadioInfo info = infos.get(position);
		ImageView imgLogo = (ImageView) convertView.findViewById(R.id.img_channel_logo);
		// A click handler can read the station back from the logo's tag.
		imgLogo.setTag(info);
		// Loaded with the library's default options, without the placeholder that other adapters
		// here pass.
		ImageLoader.getInstance().displayImage(info.getImgUrl(), imgLogo);
		((TextView) convertView.findViewById(R.id.txt_channel_name)).setText(info.getName());
		return convertView;
	}
}
