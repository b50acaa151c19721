/*
 * Settings page whose three rows open the favourites page, open the feedback page or run a manual
 * update check. The update check posts the package name with request code 1013 to the upgrade
 * endpoint. It passes true for isShowNewest, so the user is told even when no newer version
 * exists.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.fm.R;
import com.privilin.fm.datalistener.VersionUpdateDataListener;

import java.util.HashMap;

/**
 * 设置页面：我的收藏、意见反馈、检查更新
 */
public class MineSettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_setting);
		App.activityList.add(this);
		findViewById(R.id.setting_fav).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_fav:
			startActivity(new Intent(this, FavActivity.class));
			break;
		case R.id.setting_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.setting_update:
			// 手动检查更新，已是最新版本时也提示
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("package", getPackageName());
			// The request uses the application context, but the listener gets this Activity
			// because the dialog it may show needs an Activity window.
			DataProvider.getInstance().postDataWithContext(getApplicationContext(),
					"http://api.radio.example/recommend/upgrade",
					new VersionUpdateDataListener(this, true), 1013, dataMap);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}
}
