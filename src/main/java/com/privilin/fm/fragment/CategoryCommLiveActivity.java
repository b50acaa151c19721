/*
 * Shows live stations grouped by city. onCreate requests the city list from the detailUrl of the
 * CategoryInfo passed as "channel", using request code 1042, and loadChannel requests one
 * channel's stations with code 1043. Both responses arrive in mHandler, which builds a new adapter
 * for the city list or the station list. Tapping a station starts playback through FmPlayerManager
 * and then opens DetailPlayerActivity. The activity stays in App.activityList from onCreate until
 * onDestroy.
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.CategoryCityListInfo;
import com.privilin.app.entity.CategoryInfo;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryLiveChannelAdapter;
import com.privilin.fm.adapter.CategoryLiveExpandCityListViewAdapter;
import com.privilin.fm.datalistener.CategoryReqMoreDetailIntroListener;
import com.privilin.fm.player.FmPlayerManager;

import java.util.ArrayList;

/**
 * 分城市直播电台：城市及其频道，点击频道加载其电台，点击电台播放并打开播放器
 */
public class CategoryCommLiveActivity extends Activity implements View.OnClickListener {
	private ExpandableListView listCity;// 城市列表
	private ListView listChannel;// 电台列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_comm_live);
		App.activityList.add(this);
		// 启动方传入的分类，其detailUrl为城市列表地址
		CategoryInfo info = (CategoryInfo) getIntent().getExtras().get("channel");
		((TextView) findViewById(R.id.common_title_name)).setText(info.getName());
		findViewById(R.id.common_tit_back_img).setOnClickListener(this);
		listCity = (ExpandableListView) findViewById(R.id.expand_city_list);
		listChannel = (ListView) findViewById(R.id.list_live_channel);
		listChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FmPlayerManager.play((RadioInfo) parent.getItemAtPosition(position),
						CategoryCommLiveActivity.this);
				startActivity(new Intent(CategoryCommLiveActivity.this, DetailPlayerActivity.class));
			}
		});
		// mHandler is set by a field initializer, so it already exists here even though it is
		// declared further down.
		DataProvider.getInstance().postDataWithContext(this, info.getDetailUrl(),
				new CategoryReqMoreDetailIntroListener(mHandler), 1042, null);
	}

	/**
	 * 加载一个频道的电台列表
	 */
	public void loadChannel(String url) {
		// Each call sends a new request with code 1043, and each response replaces the station
		// list's adapter, so the last response to arrive wins.
		DataProvider.getInstance().postDataWithContext(this, url,
				new CategoryReqMoreDetailIntroListener(mHandler), 1043, null);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1042:
				listCity.setAdapter(new CategoryLiveExpandCityListViewAdapter(
						CategoryCommLiveActivity.this, (ArrayList<CategoryCityListInfo>) msg.obj));
				break;
			case 1043:
				listChannel.setAdapter(new CategoryLiveChannelAdapter(
						CategoryCommLiveActivity.this, (ArrayList<RadioInfo>) msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The back image is the only view given this listener, so any click closes the page.
		finish();
	}
}
