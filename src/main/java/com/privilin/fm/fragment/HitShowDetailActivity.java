/*
 * Opens a detail page whose address comes from the detail_url extra: a HitShowPageLayout built
 * with that value fills the hitshow_list container, and the title bar offers back, settings and
 * player buttons. The activity joins App.activityList on creation and leaves it on destroy.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privilin.app.entity.App;
import com.privilin.fm.R;
import com.privilin.fm.widget.HitShowPageLayout;
import com.umeng.analytics.MobclickAgent;

public class HitShowDetailActivity extends Activity implements OnClickListener {

	private HitShowPageLayout proCommonPageLayout;
	RelativeLayout favList;
	public int curPage;
	public boolean curSel = false;
	private ImageView setImg, openPlayer;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏设置
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hitshow_detail_activity);
		App.activityList.add(HitShowDetailActivity.this);
		// context is assigned only after initViewPage, so initViewPage must not use it.
		initViewPage();
		context = HitShowDetailActivity.this;

	}

	/**
	 * Returns null when the launching intent has no detail_url extra, and that null is passed
	 * straight to HitShowPageLayout.
	 */
	private String loadUrl() {
		return getIntent().getStringExtra("detail_url");
	}

	private void initViewPage() {
		favList = (RelativeLayout) findViewById(R.id.hitshow_list);
		proCommonPageLayout = new HitShowPageLayout(HitShowDetailActivity.this,
				loadUrl());
		favList.addView(proCommonPageLayout);

		setImg = (ImageView) findViewById(R.id.tit_set);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		setImg.setOnClickListener(this);
		findViewById(R.id.fav_back).setOnClickListener(this);
		openPlayer.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Back closes this screen; settings and player each start a new activity on top, leaving
		// this one in the back stack.
		switch (v.getId()) {
		case R.id.fav_back:
			finish();
			break;
		case R.id.tit_set:
			Intent intent = new Intent(this, MineSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.common_playing_player:

			Intent intentPlay = new Intent(HitShowDetailActivity.this,
					DetailPlayerActivity.class);
			startActivity(intentPlay);

			break;

		}
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}

}
