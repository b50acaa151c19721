/*
 * Shows live station search results in a list. Tapping a row starts playback of that station,
 * marks the row as current in the adapter and opens the player screen.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.adapter.SearchResultCommonAdapter;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.player.FmPlayerManager;

import java.util.ArrayList;

public class SearchResultIndexLivePageLayout extends BaseLayout {
	public ListView mListView;
	public TextView indexText;
	public SearchResultCommonAdapter searchAdapter;
	/**
	 * Passed to the adapter at construction; the search page later replaces it by assigning
	 * searchAdapter.infos.
	 */
	private ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();

	public SearchResultIndexLivePageLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		View v = LayoutInflater.from(context).inflate(R.layout.search_result_common_layout, null);
		mListView = (ListView) v.findViewById(R.id.search_result_list);
		indexText=(TextView) v.findViewById(R.id.search_no_index_data);
		searchAdapter = new SearchResultCommonAdapter(this, infos);
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView textView = (TextView) view.findViewById(R.id.search_index_name);
				// The station comes from the tag on the row's name view rather than from the list
				// at position.
				RadioInfo rInfo = (RadioInfo) textView.getTag();
				FmPlayerManager.play(rInfo, context);	
				// Stores the tapped row in the adapter and refreshes it so the list can redraw
				// that row as the one now playing.
				searchAdapter.pos = position;
				searchAdapter.notifyDataSetChanged();
				Intent intent = new Intent(context, DetailPlayerActivity.class);
				context.startActivity(intent);
			}
		});

		// Clearing children before adding keeps a repeated init from stacking layouts; the page
		// fills this view.
		this.removeAllViews();
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(v, para);

	}

}
