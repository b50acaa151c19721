/*
 * Builds a search-result page that lists programs in a ListView whose SearchResultCommonAdapter
 * starts with an empty list. A tap plays the row's RadioInfo, marks that row as the adapter's
 * current position and opens the player screen.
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

/**
 * 搜索结果的专辑节目页，点击播放并打开播放器
 */
public class SearchResultProgramPageLayout extends BaseLayout {
	public ListView mListView;
	public TextView programText;
	public SearchResultCommonAdapter searchAdapter;

	public SearchResultProgramPageLayout(Context context) {
		super(context);
		// The view is inflated with no parent, so the XML root's layout params are dropped; the
		// addView call at the end supplies match-parent params instead.
		View v = LayoutInflater.from(context).inflate(R.layout.search_result_program_layout, null);
		mListView = (ListView) v.findViewById(R.id.search_result_program_list);
		programText = (TextView) v.findViewById(R.id.search_no_program_data);
		searchAdapter = new SearchResultCommonAdapter(this, new ArrayList<RadioInfo>());
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The RadioInfo to play comes from the tag of the row's name TextView, not from
				// the adapter by position.
				TextView textView = (TextView) view.findViewById(R.id.search_index_name);
				FmPlayerManager.play((RadioInfo) textView.getTag(), context);
				// Setting pos before notifyDataSetChanged lets the redraw mark the tapped row.
				searchAdapter.pos = position;
				searchAdapter.notifyDataSetChanged();
				context.startActivity(new Intent(context, DetailPlayerActivity.class));
			}
		});
		addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
