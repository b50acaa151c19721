/*
 * Full-size ListView filled from one request to the given URL with id 1044. The handler builds a
 * CategoryChannelListAdapter when it receives that id. Tapping a row starts playback of its
 * RadioInfo through FmPlayerManager, then opens the detail player.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryChannelListAdapter;
import com.privilin.fm.datalistener.CategoryReqMoreDetailIntroListener;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.player.FmPlayerManager;

import java.util.ArrayList;

/**
 * 热播列表页：加载detail_url的列表，点击播放并打开播放器
 */
public class HitShowPageLayout extends BaseLayout {
	private ListView mListView;

	public HitShowPageLayout(Context context, String url) {
		super(context);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The RadioInfo is read from the tag on the row's channel logo image rather than
				// taken from a list by position.
				RadioInfo info = (RadioInfo) ((ImageView) view.findViewById(R.id.img_channel_logo)).getTag();
				FmPlayerManager.play(info, HitShowPageLayout.this.context);
				HitShowPageLayout.this.context.startActivity(new Intent(HitShowPageLayout.this.context, DetailPlayerActivity.class));
			}
		});
		DataProvider.getInstance().postDataWithContext(context, url,
				new CategoryReqMoreDetailIntroListener(mHandler), 1044, null);
	}

	/**
	 * Declared after the constructor but still set first, because field initializers run before
	 * the constructor body, so mHandler exists when the request is posted.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1044) {
				// Each response replaces the adapter entirely rather than appending rows.
				mListView.setAdapter(new CategoryChannelListAdapter(context,
						(ArrayList<RadioInfo>) msg.obj));
			}
		}
	};
}
