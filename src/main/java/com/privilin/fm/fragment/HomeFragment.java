/*
 * Builds the home page. One request with code 1001 is sent through HomeDataListener, and the
 * handler reacts to messages 1001 to 1004: 1001 fills the header pager, 1002 builds a tappable
 * label per ranking category, 1003 fills the hit show panel, and 1004 adds a title row and an
 * album grid per recommended section. The container views are looked up before the request is
 * posted. Album taps from the pager and the grids both go through openAlbum, which opens
 * CategoryRequestMoreDetailActivity with the album under "raidoinfo".
 */
package com.privilin.fm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.CommonHomeMoreAndCategoryInfo;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.entity.RankingCatInfo;
import com.privilin.app.utils.Tools;
import com.privilin.fm.R;
import com.privilin.fm.adapter.HeaderPagerAdapter;
import com.privilin.fm.adapter.HomePageGVAdapter;
import com.privilin.fm.datalistener.HomeDataListener;
import com.privilin.fm.widget.MyGridView;

import java.util.ArrayList;

/**
 * 首页：顶部滚动专辑、排行榜、热播节目和推荐栏目
 */
public class HomeFragment extends Fragment {
	private ViewPager headerViewPager;
	private HeaderPagerAdapter headerPagerAdapter;
	private LinearLayout rankingLayout;
	private LinearLayout hitShowLayout;
	private LinearLayout sectionLayout;
	private LayoutInflater mInflater;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:// 顶部专辑
				// The adapter's list is replaced outright rather than merged, then the pager is
				// told its data changed.
				headerPagerAdapter.radioInfos = (ArrayList<RadioInfo>) msg.obj;
				headerPagerAdapter.notifyDataSetChanged();
				break;
			case 1002:// 排行榜分类
				final ArrayList<RankingCatInfo> rankingCats = (ArrayList<RankingCatInfo>) msg.obj;
				// Clearing first means a repeated 1002 message rebuilds the labels instead of
				// duplicating them.
				rankingLayout.removeAllViews();
				for (final RankingCatInfo cat : rankingCats) {
					TextView catText = new TextView(getActivity());
					catText.setPadding(16, 16, 16, 16);
					catText.setText(cat.getCatName());
					catText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), AllRankingActivity.class);
							// Each label passes the full category list plus its own name, so the
							// ranking page receives every category and knows which one was tapped.
							intent.putParcelableArrayListExtra("info", rankingCats);
							intent.putExtra("name", cat.getCatName());
							startActivity(intent);
						}
					});
					rankingLayout.addView(catText);
				}
				break;
			case 1003:// 热播节目
				final RadioInfo hitShow = (RadioInfo) msg.obj;
				((TextView) hitShowLayout.findViewById(R.id.home_hit_show_name)).setText(hitShow.getName());
				Tools.loadImage(hitShow.getImgUrl(),
						(ImageView) hitShowLayout.findViewById(R.id.home_hit_show_img), getActivity());
				hitShowLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), HitShowDetailActivity.class);
						intent.putExtra("detail_url", hitShow.getDetailUrl());
						startActivity(intent);
					}
				});
				break;
			case 1004:// 推荐栏目：标题、更多和专辑表格
				// Old title rows and grids are removed before the new ones are added, so a
				// repeated 1004 message does not stack sections.
				sectionLayout.removeAllViews();
				for (final CommonHomeMoreAndCategoryInfo section : (ArrayList<CommonHomeMoreAndCategoryInfo>) msg.obj) {
					View top = mInflater.inflate(R.layout.home_category_top, null);
					((TextView) top.findViewById(R.id.home_category_title)).setText(section.getTitleName());
					View more = top.findViewById(R.id.home_ll_more);
					more.setVisibility(View.VISIBLE);
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									CommonHomeMoreAndFirCategoryActivity.class);
							intent.putExtra("url", section.getMoreUrl());
							startActivity(intent);
						}
					});
					MyGridView grid = (MyGridView) mInflater.inflate(R.layout.home_category_bottom_gv, null);
					grid.setAdapter(new HomePageGVAdapter(section.getRadioInfos(), getActivity()));
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The album comes from the tapped cell's tag rather than the position,
							// so this depends on the grid adapter having set that tag.
							openAlbum((RadioInfo) view.getTag());
						}
					});
					sectionLayout.addView(top);
					sectionLayout.addView(grid);
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View v = inflater.inflate(R.layout.home_fragment, container, false);
		headerViewPager = (ViewPager) v.findViewById(R.id.home_header_viewpager);
		headerPagerAdapter = new HeaderPagerAdapter(getActivity());
		headerViewPager.setAdapter(headerPagerAdapter);
		// 轻点（抬起时几乎未移动）打开当前页的专辑
		headerViewPager.setOnTouchListener(new View.OnTouchListener() {
			private float x;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Records the press x. On release, a move of under 25 pixels counts as a tap, but
				// only if the adapter reports at least one page. Example: down at 100 and up at
				// 118 moves 18 and opens the current album, while up at 140 moves 40 and is
				// treated as a swipe.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - x) < 25
						&& headerPagerAdapter.getCount() > 0) {
					openAlbum(headerPagerAdapter.radioInfos.get(headerViewPager.getCurrentItem()));
				}
				// Returning false leaves the event unconsumed, so the ViewPager still pages on
				// swipes.
				return false;
			}
		});
		rankingLayout = (LinearLayout) v.findViewById(R.id.home_ranking_ll);
		hitShowLayout = (LinearLayout) v.findViewById(R.id.home_hit_show);
		sectionLayout = (LinearLayout) v.findViewById(R.id.home_sections);
		DataProvider.getInstance().postDataWithContext(getActivity(),
				"http://api.radio.example/home/index", new HomeDataListener(this, handler), 1001, null);
		return v;
	}

	private void openAlbum(RadioInfo info) {
		Intent intent = new Intent(getActivity(), CategoryRequestMoreDetailActivity.class);
		intent.putExtra("raidoinfo", info);
		startActivity(intent);
	}
}
