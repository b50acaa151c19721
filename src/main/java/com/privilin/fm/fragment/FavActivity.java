/*
 * Hosts the favourites page: a FavPageLayout is built and added to the fav_list container, and a
 * GIF button shows whether audio is playing. A Handler registered with PlayManager receives
 * playback updates, and their arg2 decides whether that animation starts or stops. onDestroy
 * passes the same handler back with false, pairing the registration. When a launched screen
 * returns result 81 for request 0 with collect false, the row at the returned position is dropped
 * from the first page's adapter. The activity joins App.activityList on creation and leaves it on
 * destroy.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.app.entity.App;
import com.privilin.app.utils.Helpers;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.FavPageLayout;
import com.privilin.fm.widget.FavResultAlbumPageLayout;
import com.privilin.fm.widget.GifView;
import com.privilin.fm.widget.OtherGuideLayout;
import com.umeng.analytics.MobclickAgent;

public class FavActivity extends Activity implements OnClickListener {

	private FavPageLayout proCommonPageLayout;
	RelativeLayout favList;
	public int curPage;
	public boolean curSel = false;
	GifView openPlayer;
	LinearLayout favBackImg;
	private Context context;
	Animation rotateAnimation;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * openPlayer directly. Only arg2 is read, and values other than 3 and 8 change nothing.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int state = msg.arg2;
			if (state == 3) {
				startPlayAnimation();
			}
			if (state == 8) {
				stopPlayAnimation();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏设置
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fav_activity);
		App.activityList.add(FavActivity.this);

		initViewPage();
		context = FavActivity.this;

		netStatusCheck();
		// Runs after initViewPage because the animation methods use openPlayer, which is only
		// looked up there.
		initPlayState();
	}

	/**
	 * Matches the button to playback that was already running before this screen opened (not
	 * paused and a last state other than 0), then registers the handler so later changes arrive as
	 * messages.
	 */
	private void initPlayState() {

		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0) {
			startPlayAnimation();
		}
		PlayManager.getInstance().addHandler(handler, true);

	}

	private void initViewPage() {

		favList = (RelativeLayout) findViewById(R.id.fav_list);
		proCommonPageLayout = new FavPageLayout(FavActivity.this, this);
		favList.addView(proCommonPageLayout);

		favBackImg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		favBackImg.setOnClickListener(this);

		openPlayer = (GifView) findViewById(R.id.common_playing_player);
		openPlayer.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_common_tit_back_img:
			finish();
			break;
		case R.id.common_playing_player:
			Intent intentPlay = new Intent(context,
					DetailPlayerActivity.class);
			context.startActivity(intentPlay);
			break;
		}
	}
	
	/**
	 * Clearing the background resource with 0 lets the GIF movie show; stopPlayAnimation reverses
	 * this by restoring the static image and pausing the movie.
	 */
	private void startPlayAnimation(){
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
	}
	private void stopPlayAnimation(){
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result intent must carry extras holding collect and position, since getExtras is
		// read without a check; index 0 of fragmentList must be a FavResultAlbumPageLayout or the
		// cast fails.
		if (requestCode == 0 && resultCode == 81) {
			Bundle output = data.getExtras();
			boolean collect = output.getBoolean("collect");
			int position = output.getInt("position");
			FavResultAlbumPageLayout currentUi = (FavResultAlbumPageLayout) proCommonPageLayout.fragmentList
					.get(0); // 收藏
			if (!collect) {
				currentUi.favAdapter.infos.remove(position);
				currentUi.favAdapter.notifyDataSetChanged();

			}

		}
	}

	public void netStatusCheck() {

		Helpers.showNetWorkDialog(this);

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
		PlayManager.getInstance().addHandler(handler, false);
		App.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Computes two screen points for OtherGuideLayout: first the centre of view's top edge, then
	 * openPlayer's position shifted up and left by half its size. A view at x 100 with width 40
	 * gives x2 120; a player at (300, 20) sized 60 by 60 gives x1 270 and y1 -10.
	 */
	public void startAnimation(View view) {

		int width = openPlayer.getWidth();
		int height = openPlayer.getHeight();

		int[] location = { -1, -1 };
		openPlayer.getLocationOnScreen(location);
		// width / 2 is integer division before widening to float, so an odd width of 41 subtracts
		// 20.
		float x1 = location[0] - width / 2;
		float y1 = location[1] - height / 2;

		int widthTmp = view.getWidth();
		int[] locationTmp = { -1, -1 };
		view.getLocationOnScreen(locationTmp);
		float x2 = locationTmp[0] + widthTmp / 2;
		float y2 = locationTmp[1];

		OtherGuideLayout guide = new OtherGuideLayout(
				CnrfmApplication.getContext(), x2, y2, x1, y1);
		guide.sendMessage();
	}

}
