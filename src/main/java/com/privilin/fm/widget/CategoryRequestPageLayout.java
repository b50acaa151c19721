/*
 * Two swipeable pages, each a ListView that requests its own album list from the given URL when
 * constructed, with two tab labels kept in step with the pager. Tapping a tab moves the pager, and
 * a page change recolors the tabs so only the selected index uses the selected color. Each page
 * appends the server's radio list to its adapter's data when the response arrives. A tapped album
 * opens the detail screen through the owning activity with request code 80.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.CategoryRequestMoreList;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryMoreAlbumsListAdapter;
import com.privilin.fm.adapter.NormalPageAdapter;
import com.privilin.fm.datalistener.CategoryRequestMoreDataListener;
import com.privilin.fm.fragment.CategoryRequestMoreActivity;
import com.privilin.fm.fragment.CategoryRequestMoreDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道下面的更多点播：热门和经典两页，每页一个专辑列表
 */
public class CategoryRequestPageLayout extends BaseLayout {

	public AlbumListPage pageLayout_hot;
	public AlbumListPage pageLayout_classic;
	private ViewPager viewPager;
	private TextView[] tabs;
	private String url;
	private String titleName;
	private CategoryRequestMoreActivity activity;

	public CategoryRequestPageLayout(Context context, String url,
			String titleName, CategoryRequestMoreActivity activity) {
		super(context);
		this.url = url;
		this.titleName = titleName;
		this.activity = activity;
		LayoutInflater.from(context).inflate(
				R.layout.category_request_page_layout, this);
		// Tab order must match the order pages are added below, because a tab's array index is
		// used directly as the pager position.
		tabs = new TextView[] {
				(TextView) findViewById(R.id.category_request_tab_hot),
				(TextView) findViewById(R.id.category_request_tab_classic) };
		pageLayout_hot = new AlbumListPage("1");
		pageLayout_classic = new AlbumListPage("2");
		ArrayList<View> views = new ArrayList<View>();
		views.add(pageLayout_hot);
		views.add(pageLayout_classic);
		viewPager = (ViewPager) findViewById(R.id.category_request_viewpager);
		viewPager.setAdapter(new NormalPageAdapter(views, 0));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tabs.length; i++) {
					tabs[i].setTextColor(getResources().getColor(
							i == position ? R.color.channel_selected_txt_color
									: R.color.channel_normal_txt_color));
				}
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			// The loop index is copied into a final local so each anonymous listener captures its
			// own page number.
			final int page = i;
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
	}

	/**
	 * 一页专辑列表：is_type 1 热门，2 经典
	 */
	public class AlbumListPage extends ListView implements
			AdapterView.OnItemClickListener {
		public CategoryMoreAlbumsListAdapter categoryReqMoreListAdapter;
		public ArrayList<RadioInfo> infos;

		/**
		 * A null response or null radio list leaves the page unchanged. Each response is appended
		 * to what is already shown rather than replacing it.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CategoryRequestMoreList list = (CategoryRequestMoreList) msg.obj;
				if (list != null && list.getRadioList() != null) {
					infos.addAll(list.getRadioList());
					categoryReqMoreListAdapter.notifyDataSetChanged();
				}
			}
		};

		AlbumListPage(String isType) {
			// Uses the outer layout's context field, which BaseLayout has already set before any
			// page is built.
			super(CategoryRequestPageLayout.this.context);
			categoryReqMoreListAdapter = new CategoryMoreAlbumsListAdapter(context);
			// infos is the adapter's own list, so adding to it and calling notifyDataSetChanged is
			// what updates the rows.
			infos = categoryReqMoreListAdapter.infos;
			setAdapter(categoryReqMoreListAdapter);
			setOnItemClickListener(this);
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("is_type", isType);
			// Only the first page of 20 items is requested; nothing in this class asks for further
			// pages.
			dataMap.put("page", "0");
			dataMap.put("page_num", "20");
			DataProvider.getInstance().postDataWithContext(context, url,
					new CategoryRequestMoreDataListener(handler), 1027, dataMap);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The RadioInfo is read from the tag on the row's album image rather than taken from
			// infos by position.
			RadioInfo info = (RadioInfo) view.findViewById(R.id.albums_img).getTag();
			Intent intent = new Intent(context, CategoryRequestMoreDetailActivity.class);
			intent.putExtra("raidoinfo", info);
			intent.putExtra("tit_name", titleName);
			activity.startActivityForResult(intent, 80);
		}
	}
}
