/*
 * Shows categoryInfos as rows of rank and name, the rank being the position plus one, so the first
 * row reads 1. Callers assign categoryInfos directly; while it is null the list is empty.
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
 * 排行榜列表Adapter：名次与名称
 */
public class AllRankingAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> categoryInfos;
	private Context context;

	public AllRankingAdapter(Context context) {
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
		// Rows are recycled without a holder, so both text views are looked up again on each bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.all_ranking_item, null);
		}
		((TextView) convertView.findViewById(R.id.ranking_item_num)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.ranking_item_name)).setText(categoryInfos.get(position).getName());
		return convertView;
	}
}
