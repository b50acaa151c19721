/*
 * Lists ranking categories by name and draws the one whose name equals the public field name in
 * the selected colour. Callers set name and categoryInfos, then call notifyDataSetChanged. A null
 * list shows nothing.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.app.entity.RankingCatInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 排行榜分类Adapter，当前分类（name）以选中色显示
 */
public class RankingCatAdapter extends BaseAdapter {
	public ArrayList<RankingCatInfo> categoryInfos;
	public String name;
	private Context context;

	public RankingCatAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ranking_cat_item, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.ranking_cat_name);
		String catName = categoryInfos.get(position).getCatName();
		txtName.setText(catName);
		// With name "news", only the row whose catName is "news" is highlighted, and a null name
		// highlights none; catName must not be null, since equals is called on it.
		txtName.setTextColor(context.getResources().getColor(catName.equals(name)
				? R.color.channel_selected_txt_color : R.color.channel_normal_txt_color));
		return convertView;
	}
}
