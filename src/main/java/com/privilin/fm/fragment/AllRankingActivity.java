/*
 * Shows the radios of one ranking category and lets the user switch category. The category list
 * comes from the Intent extra "info" and the chosen name from "name". onCreate looks up that
 * name's URL, and getData posts a paged request for it. CategoryDataListener wraps the loaded
 * allRankingList in an ALL_RANKING message for mHandler, which puts the first entry's radio list
 * into allRankingAdapter. Tapping the title swaps it for the category list, picking a category
 * reloads the data, and picking a radio starts playback and opens DetailPlayerActivity.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.HomeMoreInfo;
import com.privilin.app.entity.RankingCatInfo;
import com.privilin.fm.R;
import com.privilin.fm.adapter.AllRankingAdapter;
import com.privilin.fm.adapter.RankingCatAdapter;
import com.privilin.fm.player.FmPlayerManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AllRankingActivity extends Activity implements View.OnClickListener {
	ListView rankingCat;
	AllRankingAdapter allRankingAdapter;
	RankingCatAdapter catAdapter;
	public TextView rankingTitle;
	ArrayList<RankingCatInfo> rankingCatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_ranking);
		// Added to App.activityList here and removed in onDestroy, so the two calls stay paired.
		App.activityList.add(this);
		allRankingAdapter = new AllRankingAdapter(this);
		ListView allRankingList = (ListView) findViewById(R.id.list_all_ranking);

		rankingCatList = getIntent().getParcelableArrayListExtra("info");
		String name = getIntent().getExtras().getString("name");

		// Takes the URL of the first category whose name equals the passed name. If no name
		// matches, url_more stays null and null is passed to getData.
		String url_more = null;
		for (int i = 0; i < rankingCatList.size(); i++) {
			if (rankingCatList.get(i).getCatName().equals(name)) {
				url_more = rankingCatList.get(i).getCatUrl();
				break;
			}
		}

		rankingCat = (ListView) findViewById(R.id.ranking_category);
		catAdapter = new RankingCatAdapter(this);
		// The category adapter gets the same list instance this activity indexes by position,
		// together with the current name.
		catAdapter.categoryInfos = rankingCatList;
		catAdapter.name = name;
		rankingCat.setAdapter(catAdapter);
		rankingCat.setOnItemClickListener(new RankingOnItemListener());

		rankingTitle = (TextView) this.findViewById(R.id.ranking_title);
		rankingTitle.setText(name);
		rankingTitle.setVisibility(View.VISIBLE);
		rankingTitle.setOnClickListener(this);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);

		allRankingList.setAdapter(allRankingAdapter);
		allRankingList.setOnItemClickListener(new AllRankingOnItemListener());
		getData(url_more);
	}

	class RankingOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Title, adapter name and request all come from the tapped entry. The category list is
			// then hidden, the title shown again and the adapter redrawn.
			rankingTitle.setText(rankingCatList.get(position).getCatName());
			catAdapter.name = rankingCatList.get(position).getCatName();
			getData(rankingCatList.get(position).getCatUrl());
			rankingCat.setVisibility(View.GONE);
			rankingTitle.setVisibility(View.VISIBLE);
			catAdapter.notifyDataSetChanged();
		}
	}

	private static final int ALL_RANKING = 100;

	private void getData(String url) {
		// Always asks for page 0 with 10 items per page; this class requests no later pages.
		int page = 0;
		CategoryDataListener dataListener = new CategoryDataListener(mHandler);
		HashMap<String, String> mapData = new HashMap<String, String>();
		mapData.put("page", page + "");
		mapData.put("page_num", "10");
		DataProvider.getInstance().postDataWithContext(this, url,
				dataListener, 1006, mapData);
	}

	/**
	 * Created during activity construction, so messages are handled on the main thread and the
	 * adapter is changed there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only the first HomeMoreInfo's radio list is shown, so an empty list throws on get(0).
			case ALL_RANKING:
				ArrayList<HomeMoreInfo> list = (ArrayList<HomeMoreInfo>) msg.obj;
				allRankingAdapter.categoryInfos = list.get(0).getRadioList();
				allRankingAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Wraps every delivery as ALL_RANKING so the adapter is touched only inside mHandler. The
	 * payload is passed without any check.
	 */
	class CategoryDataListener implements DataProvider.DataListener {
		Handler mHandler;

		public CategoryDataListener(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void onNoData(int errorCode) {
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = ALL_RANKING;
			message.obj = dataHolder.allRankingList;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.ranking_title:
			rankingTitle.setVisibility(View.GONE);
			// The loop does not break, so if names repeat the selection ends on the last match.
			for (int i = 0; i < rankingCatList.size(); i++) {
				if (rankingTitle.getText().toString()
						.equals(rankingCatList.get(i).getCatName())) {
					rankingCat.setSelection(i);
				}
			}
			rankingCat.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	class AllRankingOnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Plays the entry at the tapped position in the adapter's current list, so it depends
			// on the latest ALL_RANKING result.
			FmPlayerManager.play(allRankingAdapter.categoryInfos.get(position),
					AllRankingActivity.this);
			Intent intent = new Intent(AllRankingActivity.this,
					DetailPlayerActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume and pause to the analytics agent in step with the lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate before the activity is torn down.
		App.activityList.remove(this);
		super.onDestroy();
	}

}
