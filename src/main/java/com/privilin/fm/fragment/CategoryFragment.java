/*
 * Lists top-level categories fetched with request code 1041 and opens a different page for each
 * category type. The adapter is backed directly by infos, so the handler swaps that list's
 * contents and calls notifyDataSetChanged instead of building a new adapter. A click reads the
 * category at the tapped position from infos and passes it on together with its detail URL.
 */
package com.privilin.fm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.CategoryInfo;
import com.privilin.fm.R;
import com.privilin.fm.datalistener.CategoryReqMoreDetailIntroListener;

import java.util.ArrayList;

/**
 * 分类：按栏目类型打开对应页面
 * 1电台栏目 2地方台 3城市直播 4一级分类 5分类更多专辑
 */
public class CategoryFragment extends Fragment {
	private ArrayList<CategoryInfo> infos = new ArrayList<CategoryInfo>();
	private ArrayAdapter<CategoryInfo> adapter;

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1041) {
				infos.clear();
				infos.addAll((ArrayList<CategoryInfo>) msg.obj);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.category_fragment, container, false);
		// simple_list_item_1 rows are TextViews whose default text would be the item's toString,
		// so it is overwritten with the category name.
		adapter = new ArrayAdapter<CategoryInfo>(getActivity(), android.R.layout.simple_list_item_1, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) super.getView(position, convertView, parent);
				text.setText(getItem(position).getName());
				return text;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryInfo info = infos.get(position);
				Intent intent = new Intent();
				if ("1".equals(info.getType())) {
					intent.setClass(getActivity(), CategoryChannelListActivity.class);
					intent.putExtra("isPara", false);
				} else if ("2".equals(info.getType())) {
					intent.setClass(getActivity(), CategoryLocalStationActivity.class);
				} else if ("3".equals(info.getType())) {
					intent.setClass(getActivity(), CategoryCommLiveActivity.class);
				} else if ("4".equals(info.getType())) {
					intent.setClass(getActivity(), CommonHomeMoreAndFirCategoryActivity.class);
				} else {
					intent.setClass(getActivity(), CategoryRequestMoreActivity.class);
					intent.putExtra("title_name", info.getName());
				}
				// Every branch gets both extras, so each target page can read "channel" and "url".
				intent.putExtra("channel", info);
				intent.putExtra("url", info.getDetailUrl());
				startActivity(intent);
			}
		});
		// The request is sent each time the view is created, and its response replaces the list
		// instead of adding to it.
		DataProvider.getInstance().postDataWithContext(getActivity(),
				"http://api.radio.example/category/list",
				new CategoryReqMoreDetailIntroListener(mHandler), 1041, null);
		return list;
	}
}
