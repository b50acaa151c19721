/*
 * Hosts two download pages in a ViewPager under a pair of tab labels. The constructor inflates
 * download_layout, builds a DownloadedCommonPageLayout as page 0 and a DownloadCommonPageLayout as
 * page 1, and hands both to a NormalPageAdapter. Tapping a label and swiping both end in
 * setOneSelect or setTwoSelect. These swap the red and pink indicator images and the label
 * colours, so the tabs follow the visible page however it was reached.
 */
package com.privilin.fm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.fm.R;
import com.privilin.fm.adapter.NormalPageAdapter;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DownloadPageLayout extends RelativeLayout {
	/**
	 * Public page instances. downloadedPageLayout sits at ViewPager index 0 and downloadPageLayout
	 * at index 1, in the order they are added to fragmentList.
	 */
	public DownloadedCommonPageLayout downloadedPageLayout;
	public DownloadCommonPageLayout downloadPageLayout;
	ViewPager downloadViewPager;
	ImageView indexRedImg, indexPinkImg;
	ImageView programRedImg, programPinkImg;
	TextView btnAll, btnProgram;
	private Context mContext;
	private Fragment f;

	public DownloadPageLayout(Context context, Fragment f) {
		super(context);
		mContext = context;
		this.f = f;
		// f must be assigned before init, because init passes f and f.getActivity() to the pages
		// it builds.
		init();
	}

	private void init() {
		View downloadView = LayoutInflater.from(getContext()).inflate(
				R.layout.download_layout, null);
		addView(downloadView);
		// The order of the adds fixes the page positions: downloaded list at 0, download list at
		// 1. The click handlers and onPageSelected rely on those indexes.
		final ArrayList<View> fragmentList = new ArrayList<View>();
		downloadedPageLayout = new DownloadedCommonPageLayout(getContext(), f);
		fragmentList.add(downloadedPageLayout);
		downloadPageLayout = new DownloadCommonPageLayout(f.getActivity(), f);
		fragmentList.add(downloadPageLayout);

		// findViewById searches the inflated child added above, so addView must come first.
		downloadViewPager = (ViewPager) findViewById(R.id.download_viewpager);
		downloadViewPager.setCurrentItem(0);

		NormalPageAdapter adapter = new NormalPageAdapter(fragmentList, 0);
		downloadViewPager.setAdapter(adapter);
		downloadViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initWidget();
	}

	private void initWidget() {
		btnAll = (TextView) findViewById(R.id.download_txt_all);
		btnProgram = (TextView) findViewById(R.id.download_txt_program);
		indexRedImg = (ImageView) findViewById(R.id.index_red);
		indexPinkImg = (ImageView) findViewById(R.id.index_pink);

		programRedImg = (ImageView) findViewById(R.id.program_red);
		programPinkImg = (ImageView) findViewById(R.id.program_pink);

		btnAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The indicators are updated directly because onPageSelected repeats this only
				// when the page actually changes. Tapping the tab that is already shown still
				// refreshes them.
				setOneSelect();
				downloadViewPager.setCurrentItem(0);
			}
		});
		btnProgram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTwoSelect();
				downloadViewPager.setCurrentItem(1);
			}
		});

	}

	/**
	 * Marks the first tab active: red indicator under it and pink under the second. The active
	 * label takes common_grey_bg and the other takes title_text_color.
	 */
	private void setOneSelect() {
		indexPinkImg.setVisibility(INVISIBLE);
		indexRedImg.setVisibility(VISIBLE);

		programPinkImg.setVisibility(VISIBLE);
		programRedImg.setVisibility(INVISIBLE);
		btnAll.setTextColor(this.getResources().getColor(R.color.common_grey_bg));
		btnProgram.setTextColor(this.getResources().getColor(R.color.title_text_color));
	}

	private void setTwoSelect() {
		programPinkImg.setVisibility(INVISIBLE);
		programRedImg.setVisibility(VISIBLE);

		indexPinkImg.setVisibility(VISIBLE);
		indexRedImg.setVisibility(INVISIBLE);
		btnAll.setTextColor(this.getResources().getColor(R.color.title_text_color));
		btnProgram.setTextColor(this.getResources().getColor(R.color.common_grey_bg));
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Runs on swipes and on setCurrentItem calls. Positions other than 0 and 1 leave the
		 * indicators unchanged.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				setOneSelect();
			} else if (position == 1) {
				setTwoSelect();
			}
		}

	}

}
