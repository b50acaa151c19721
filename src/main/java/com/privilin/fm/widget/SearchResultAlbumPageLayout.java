/*
 * Shows album search results in a list. Tapping a row opens the category detail screen for that
 * album through the search activity, so that activity receives the result.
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
import com.privilin.fm.adapter.SearchResultAlbumAdapter;
import com.privilin.fm.fragment.CategoryRequestMoreDetailActivity;
import com.privilin.fm.fragment.SearchResultActivity;

import java.util.ArrayList;

public class SearchResultAlbumPageLayout extends BaseLayout {
	public ListView mListView;
	public TextView albumText;
	public SearchResultAlbumAdapter searchAdapter;
	/**
	 * This list is handed to the adapter at construction; the search page later swaps in its own
	 * list by assigning searchAdapter.infos.
	 */
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	/**
	 * Request code for startActivityForResult; the search activity's result callback sees this
	 * value, 80 unless it is changed before a click.
	 */
	public int retCode=80;
	private SearchResultActivity activity;

	public SearchResultAlbumPageLayout(Context context,SearchResultActivity activity) {
		super(context);
		this.context = context;
		this.activity=activity;
		init();

	}

	public void init() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.search_result_album_layout, null);
		mListView = (ListView) v.findViewById(R.id.search_result_album_list);
		albumText = (TextView) v.findViewById(R.id.search_no_album_data);
		searchAdapter = new SearchResultAlbumAdapter(this, infos);
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The RadioInfo is read from the tag of the row's name view, not from infos at the
				// tapped position.
				TextView albumTextView = (TextView) view
						.findViewById(R.id.search_album_name);
				RadioInfo rInfo = (RadioInfo) albumTextView.getTag();
				
				Intent intent = new Intent(context,CategoryRequestMoreDetailActivity.class);
				// The extra key is used exactly as spelled; whatever reads this intent has to use
				// the same string.
				intent.putExtra("raidoinfo", rInfo);
				activity.startActivityForResult(intent, retCode);
			}
		});

		// Removing existing children first means a repeated init replaces the page instead of
		// stacking a second copy; MATCH_PARENT makes it fill this layout.
		this.removeAllViews();
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(v, para);

	}

}
