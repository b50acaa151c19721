/*
 * Search page with a text box, a grid of hot words and a list of past searches. Hot words are
 * requested with code 1040 each time the view is created; they arrive in mHandler, which refills
 * the grid's backing list. History is read again from the search history provider on every resume,
 * so entries added while away appear on return. Typing and pressing the button, or tapping any hot
 * or past word, all go through search. search rejects empty input, saves the word and opens
 * SearchResultActivity with it under "hotword".
 */
package com.privilin.fm.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.utils.Tools;
import com.privilin.fm.R;
import com.privilin.fm.database.RadioEntity;
import com.privilin.fm.datalistener.SearchDataListener;

import java.util.ArrayList;

/**
 * 搜索：关键词、热门搜索词和搜索历史
 */
public class SearchFragment extends Fragment {
	private EditText searchEdit;
	private ArrayList<String> hotWords = new ArrayList<String>();
	private ArrayList<String> historyWords = new ArrayList<String>();
	private ArrayAdapter<String> hotAdapter;
	private ArrayAdapter<String> historyAdapter;

	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1040) {
				hotWords.clear();
				hotWords.addAll((ArrayList<String>) msg.obj);
				hotAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_fragment, container, false);
		searchEdit = (EditText) v.findViewById(R.id.search_edit);
		v.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Typed text is trimmed, so a box holding only spaces counts as empty; words
				// tapped in the grid or the list are passed on as they are.
				search(searchEdit.getText().toString().trim());
			}
		});
		AdapterView.OnItemClickListener wordClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search((String) parent.getItemAtPosition(position));
			}
		};
		GridView hotGrid = (GridView) v.findViewById(R.id.search_hot_gv);
		hotAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, hotWords);
		hotGrid.setAdapter(hotAdapter);
		hotGrid.setOnItemClickListener(wordClick);
		ListView historyList = (ListView) v.findViewById(R.id.search_history_list);
		historyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, historyWords);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(wordClick);
		DataProvider.getInstance().postDataWithContext(getActivity(),
				"http://api.radio.example/search/hotword", new SearchDataListener(this), 1040, null);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 最近搜索的在前，同一关键词只显示一次
		historyWords.clear();
		Cursor cursor = getActivity().getContentResolver().query(
				RadioEntity.SearchHistory.SEARCH_HISTORY_URI, null, null, null, "time desc");
		// Rows come newest first, so the first time a name appears is its latest search and later
		// duplicates are skipped. For example, rows (jazz, 30), (news, 20), (jazz, 10) give [jazz,
		// news].
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (!historyWords.contains(name)) {
				historyWords.add(name);
			}
		}
		cursor.close();
		// The adapter wraps historyWords itself, so notifying it after the refill is enough to
		// redraw the list.
		historyAdapter.notifyDataSetChanged();
	}

	private void search(String word) {
		if (word.length() == 0) {
			Toast.makeText(getActivity(), R.string.home_search_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only non-empty words reach this point, because the check above returns early.
		Tools.saveSearchHistory(word, getActivity());
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		intent.putExtra("hotword", word);
		startActivity(intent);
	}
}
