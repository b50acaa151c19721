/*
 * Lists province names from infos, one text view per row, inflating a row only when no recycled
 * one is given.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.app.entity.CategoryProvinceInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 省份列表Adapter
 */
public class CategoryProvinceListAdapter extends BaseAdapter {
	/**
	 * Public so callers can swap the list before notifyDataSetChanged; it must not be null,
	 * because getCount calls size on it.
	 */
	public ArrayList<CategoryProvinceInfo> infos;
	private Context context;

	public CategoryProvinceListAdapter(Context context, ArrayList<CategoryProvinceInfo> infos) {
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
			convertView = View.inflate(context, R.layout.category_province_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_province_name)).setText(infos.get(position).getName());
		return convertView;
	}
}
