/*
 * Builds a three-tab switcher whose labels sit above a ViewPager and keeps the highlighted label
 * in step with the visible page. A label click highlights itself and moves the pager. A swipe
 * reaches the same highlight methods through the page-change listener. Layout inflation must come
 * before initWidget, because the labels are looked up among the children that inflation adds.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.entity.PlayCardInfo;
import com.privilin.fm.R;
import com.privilin.fm.adapter.NormalPageAdapter;

import java.util.ArrayList;

public class PlayCardLayout extends RelativeLayout {
	private static final String TODAY = "0";
	private static final String YESTERDAY = "-1";
	private static final String TOMORROW = "1";

	TextView btnYesterday;
	TextView btnToday;
	TextView btnTomorrow;
	ViewPager viewPager;
	NormalPageAdapter adapter;

	private String url;
	private ArrayList<PlayCardInfo> playCardInfos;

	public PlayCardLayout(Context context, String url) {
		super(context);
		this.url = url;
		init();
	}

	private void init() {
		// The view is inflated without a parent, so its root layout parameters from XML are not
		// applied; addView then attaches it with default parameters.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.play_card_layout, null);
		addView(v);
		// Must run after addView: findViewById on this layout only finds the label views once the
		// inflated tree is a child.
		initWidget();
		// The page list starts empty and goes straight to the adapter, so the pager's pages are
		// whatever this list holds.
		ArrayList<View> fragmentList = new ArrayList<View>();
		viewPager = (ViewPager) v.findViewById(R.id.program_viewpager);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		adapter = new NormalPageAdapter(fragmentList, 0);
		viewPager.setAdapter(adapter);

		// At start only the first label's text colour is set; the highlight background first
		// appears once setOneSelect runs from a click or a page change.
		btnYesterday.setTextColor(getResources().getColor(R.color.channel_selected_txt_color));

	}

	private void initWidget() {

		btnYesterday = (TextView) findViewById(R.id.play_card_yesterday);
		btnToday = (TextView) findViewById(R.id.play_card_today);
		btnTomorrow = (TextView) findViewById(R.id.play_card_tomorrow);

		btnYesterday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOneSelect();
				viewPager.setCurrentItem(0);
			}
		});
		btnToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setTwoSelect();
				viewPager.setCurrentItem(1);
			}
		});
		btnTomorrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setThreeSelect();
				viewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * Selects label 0: it gets the selected background and colour, and the other two lose their
	 * background and take the normal colour. setTwoSelect and setThreeSelect do the same for
	 * labels 1 and 2.
	 */
	private void setOneSelect() {
		btnYesterday.setBackgroundResource(R.drawable.tit_btn_switch_sl);
		btnYesterday.setTextColor(getResources().getColor(R.color.channel_selected_txt_color));
		btnToday.setBackgroundDrawable(null);
		btnTomorrow.setBackgroundDrawable(null);
		btnToday.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
		btnTomorrow.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
	}

	private void setTwoSelect() {
		btnToday.setBackgroundResource(R.drawable.tit_btn_switch_sl);
		btnToday.setTextColor(getResources().getColor(R.color.channel_selected_txt_color));
		btnYesterday.setBackgroundDrawable(null);
		btnTomorrow.setBackgroundDrawable(null);
		btnYesterday.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
		btnTomorrow.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
	}

	private void setThreeSelect() {
		btnTomorrow.setBackgroundResource(R.drawable.tit_btn_switch_sl);
		btnTomorrow.setTextColor(getResources().getColor(R.color.channel_selected_txt_color));
		btnToday.setBackgroundDrawable(null);
		btnYesterday.setBackgroundDrawable(null);
		btnToday.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
		btnYesterday.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
	}

	/**
	 * Maps a page index to the matching highlight method, so swiping and clicking leave the same
	 * label marked; an index outside 0 to 2 changes nothing.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				setOneSelect();

			} else if (position == 1) {
				setTwoSelect();

			} else if (position == 2) {
				setThreeSelect();
			}
		}

	}
}
