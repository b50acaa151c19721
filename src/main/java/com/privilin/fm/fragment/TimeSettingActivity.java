/*
 * Shows a list of timer choices and returns the chosen minute count to the caller. Each row's
 * label comes from one string array and its value from a parallel integer array at the same
 * position. The cancel button returns RESULT_CANCELED with no data.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privilin.fm.R;

/**
 * 定时关闭：选择分钟数，以RESULT_OK和"minute"返回
 */
public class TimeSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_setting_activity);
		// This array must hold an entry for every label, since a tap on row 2 returns minutes[2].
		final int[] minutes = getResources().getIntArray(R.array.player_time_minutes);
		ListView list = (ListView) findViewById(R.id.time_list);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(R.array.player_time_names)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("minute", minutes[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
