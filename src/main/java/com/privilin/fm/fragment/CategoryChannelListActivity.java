/*
 * Lists the radio stations of one category or area and plays the one the user taps. onCreate reads
 * the CategoryInfo from the "channel" extra and the isPara flag. init then wires the views,
 * registers playerHandler with PlayManager and calls loadData. loadData posts to the category's
 * detail URL with request code 1034, and the listener relays the result to mHandler as a 1034
 * message, which builds the adapter. playerHandler and the lifecycle methods start and stop the
 * playing animation as the player state changes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.CategoryInfo;
import com.privilin.app.entity.HomeMoreInfo;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Helpers;
import com.privilin.fm.Font;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryChannelListAdapter;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.GifView;

import java.util.HashMap;

/**
 * 分类或地区下特色电台列表
 */

public class CategoryChannelListActivity extends Activity implements
		View.OnClickListener {
	private ImageView imgBack;// 返回按钮
	private TextView txtChanneName;// 电台栏目名称
	private CategoryInfo info;// 电台栏目
	private ListView listchannel;// 电台列表
	private CategoryChannelListAdapter adapter;// 电台列表适配器
	private GifView imgPlayer;// 正在播放动画
	private HomeMoreInfo channelListInfo;// 电台列表实体
	private boolean isPara = false;// 值为true时按地区（area_id）请求电台列表

	@Override
	protected void onRestart() {
		super.onRestart();
		// The animation restarts only when the player is not paused and its last state is nonzero.
		// init applies the same test on first display.
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0) {
			startPlayAnimation();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stopped on every pause, which is why onRestart checks the player again.
		stopPlayAnimation();
	};

	@Override
	protected void onDestroy() {
		// Passes false for the handler that init registered with true.
		PlayManager.getInstance().addHandler(playerHandler, false);
		App.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.activityList.add(this);
		setContentView(R.layout.category_channel_list);
		Intent intent = getIntent();
		// getExtras() must be non-null. A missing isPara reads as false, and the CategoryInfo must
		// be supplied under "channel".
		isPara = intent.getExtras().getBoolean("isPara");
		info = (CategoryInfo) intent.getExtras().get("channel");
		init();
	}

	private void init() {
		imgBack = (ImageView) findViewById(R.id.common_tit_back_img);
		imgBack.setOnClickListener(this);
		imgPlayer = (GifView) findViewById(R.id.common_playing_player);
		imgPlayer.setOnClickListener(this);
		// Paired with the false call in onDestroy.
		PlayManager.getInstance().addHandler(playerHandler, true);
		txtChanneName = (TextView) findViewById(R.id.common_title_name);
		txtChanneName.setText(info.getName());
		txtChanneName.setTypeface(Font.getFont());
		txtChanneName.getPaint().setFakeBoldText(true);
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0) {
			startPlayAnimation();
		}
		listchannel = (ListView) findViewById(R.id.list_channel);
		// Runs last, after listchannel is found, because the reply is applied to that view.
		loadData();
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1034:
				channelListInfo = (HomeMoreInfo) msg.obj;
				// A null info, a null radio list or an empty radio list leaves the ListView
				// without an adapter or click listener.
				if (channelListInfo != null
						&& channelListInfo.getRadioList() != null
						&& channelListInfo.getRadioList().size() > 0) {
					adapter = new CategoryChannelListAdapter(
							CategoryChannelListActivity.this,
							channelListInfo.getRadioList());
					listchannel.setAdapter(adapter);
					listchannel
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position,
										long id) {
									// With no network a toast is shown and nothing plays.
									if (!Helpers
											.isNetworkAvailable(CategoryChannelListActivity.this)) {
										Toast.makeText(
												CategoryChannelListActivity.this,
												getResources().getString(
														R.string.network_error),
												Toast.LENGTH_SHORT).show();
									} else {
										// The RadioInfo is read from the logo view's tag, not from
										// the position, so the adapter must set that tag on every
										// row.
										ImageView img = (ImageView) view.findViewById(R.id.img_channel_logo);
										RadioInfo info = (RadioInfo) img
												.getTag();
										FmPlayerManager.play(info,
												CategoryChannelListActivity.this);
										Intent intent = new Intent(
												CategoryChannelListActivity.this,
												DetailPlayerActivity.class);
										startActivity(intent);
									}
								}
							});
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 加载电台列表数据
	 */
	private void loadData() {
		Helpers.showNetWorkDialog(this);
		CategoryChannelListListener dataListener = new CategoryChannelListListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// The request carries area_id only for area lists, and type_id is always 1. For example,
		// isPara true with id "12" sends {area_id=12, type_id=1}.
		if (isPara) {
			dataMap.put("area_id", info.getId());
		}
		dataMap.put("type_id", "1");
		DataProvider.getInstance().postDataWithContext(
				CategoryChannelListActivity.this, info.getDetailUrl(),
				dataListener, 1034, dataMap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_playing_player:
			Intent intent = new Intent(CategoryChannelListActivity.this,
					DetailPlayerActivity.class);
			startActivity(intent);
			break;
		case R.id.common_tit_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求电台列表数据监听器
	 */
	class CategoryChannelListListener implements DataProvider.DataListener {
		Handler handler;

		public CategoryChannelListListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onNoData(int errorCode) {
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			// Sends the message even when categoryChannelListInfo is null; mHandler's null check
			// covers that case.
			Message message = Message.obtain();
			message.what = 1034;
			message.obj = dataHolder.categoryChannelListInfo;
			handler.sendMessage(message);

		}
	}

	Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The player state arrives in arg2. A value of 3 starts the animation, 8 stops it, and
			// any other value changes nothing.
			int playState = msg.arg2;
			if (playState == 3)// 正在播放
				startPlayAnimation();
			if (playState == 8)// 停止
				stopPlayAnimation();
		}
	};

	/**
	 * 开始播放动画
	 */
	private void startPlayAnimation() {
		// Clears the static background first so the movie resource shows, then unpauses it.
		imgPlayer.setBackgroundResource(0);
		imgPlayer.setMovieResource(R.raw.playing_img);
		imgPlayer.setPaused(false);
	}

	/**
	 * 停止播放动画
	 */
	private void stopPlayAnimation() {
		// Restores the static image and pauses the movie; startPlayAnimation reverses both steps.
		imgPlayer.setBackgroundResource(R.drawable.no_play_img);
		imgPlayer.setPaused(true);
	}

}
