/*
 * Hosts a SearchResultPageLayout as its whole content and hands it the keyword from the "hotword"
 * extra. When an album detail page returns result 81 for request 80, the returned album's
 * favourite state is copied onto the matching album in the layout's results.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.privilin.app.entity.App;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.widget.SearchResultPageLayout;

/**
 * 搜索结果页面，关键词由"hotword"传入
 */
public class SearchResultActivity extends Activity {
	private SearchResultPageLayout pageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.activityList.add(this);
		pageLayout = new SearchResultPageLayout(this);
		setContentView(pageLayout);
		pageLayout.setHotword(getIntent().getStringExtra("hotword"));
	}

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 专辑详情返回时把收藏状态同步到搜索结果中的同一专辑
		if (resultCode == 81 && requestCode == 80 && null != data) {
			RadioInfo albumFav = (RadioInfo) data.getExtras().get("checkFav");
			for (RadioInfo info : pageLayout.infosAlbum) {
				// Only the first album with a matching id is updated and its adapter refreshed;
				// the loop then stops.
				if (info.getId() == albumFav.getId()) {
					info.setCollect(albumFav.isCollect());
					pageLayout.albumPageLayout.searchAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
