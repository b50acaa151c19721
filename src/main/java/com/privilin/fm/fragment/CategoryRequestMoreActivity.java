/*
 * Hosts a CategoryRequestPageLayout built from the "url" and "title_name" extras inside
 * category_request_more_relativelayout, with a back button and playing indicator in the title bar.
 * playerHandler is registered with PlayManager in initViewPage and removed in onDestroy, and
 * together with onStart and onStop it switches the indicator animation. On return from a detail
 * screen with request 80 and result 81, the favourite flag is copied into matching rows of both
 * the pageLayout_hot and pageLayout_classic lists. onResume and onPause report to MobclickAgent,
 * and startAnimation sends an OtherGuideLayout from a given view toward the player icon.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.entity.App;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.CategoryRequestPageLayout;
import com.privilin.fm.widget.GifView;
import com.privilin.fm.widget.OtherGuideLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 频道下面的更多点播
 * 
 */
public class CategoryRequestMoreActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout setImg;
	private LinearLayout playbtn;
	private TextView title_name;
	RelativeLayout favList;

	private CategoryRequestPageLayout proCommonPageLayout;

	private GifView openPlayer;
	public String titleName;
	public int curPage;

	Animation rotateAnimation;

	public boolean curSel = false;

	/**
	 * activity 生命周期开始
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.activityList.add(this);

		setContentView(R.layout.category_request_more_activity);

		initViewPage();

	}

	@Override
	protected void onDestroy() {
		PlayManager.getInstance().addHandler(playerHandler, false);
		App.activityList.remove(this);
		super.onDestroy();

	}

	private String loadUrl() {

		return getIntent().getStringExtra("url");
	}

	/************ 初始化页面布局 *******************************/
	private void initViewPage() {

		titleName = getIntent().getStringExtra("title_name");
		favList = (RelativeLayout) findViewById(R.id.category_request_more_relativelayout);

		// The activity is passed twice, as the context and as the last argument, along with the
		// url and title from the intent.
		proCommonPageLayout = new CategoryRequestPageLayout(this, loadUrl(),
				titleName, this);

		favList.addView(proCommonPageLayout);

		setImg = (LinearLayout) this.findViewById(R.id.ll_common_tit_back_img);
		openPlayer = (GifView) this.findViewById(R.id.common_playing_player);
		title_name = (TextView) findViewById(R.id.common_title_name);
		title_name.setText(titleName);

		setImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);

		// true registers the handler, and onDestroy passes false to remove it.
		PlayManager.getInstance().addHandler(playerHandler, true);
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0) {
			startPlayAnimation();
		}

	}

	// 动画启动
	Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The play state is read from arg2. State 3 starts the animation, state 8 stops it,
			// and any other state is ignored.
			int playState = msg.arg2;

			if (playState == 3) {
				startPlayAnimation();
			}

			if (playState == 8) {
				stopPlayAnimation();
			
			}

		}

	};

	private void startPlayAnimation() {
		// Clearing the background lets the GIF movie show instead of the idle image.
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);

	}

	private void stopPlayAnimation() {
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_common_tit_back_img:
			finish();
			break;

		case R.id.common_playing_player:
			Intent intent = new Intent(this, DetailPlayerActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 81 for request 80 that carries data is handled, and the "checkFav" extra is
		// expected in it.
		if (resultCode == 81 && requestCode == 80
				&& null != data) {
			RadioInfo albumFav = (RadioInfo) data.getExtras().get("checkFav");

			// Each list is searched on its own and stops at its first match, so an album shown in
			// both lists gets the flag in both.
			for (int i = 0; i < proCommonPageLayout.pageLayout_hot.infos.size(); i++) {
				if (albumFav.getId() == proCommonPageLayout.pageLayout_hot.infos
						.get(i).getId()) {

					proCommonPageLayout.pageLayout_hot.infos.get(i)
							.setCollect(albumFav.isCollect());
					proCommonPageLayout.pageLayout_hot.categoryReqMoreListAdapter
							.notifyDataSetChanged();
					break;
				}
			}

			// The classic list gets its own adapter refresh, separate from the hot list above.
			for (int j = 0; j < proCommonPageLayout.pageLayout_classic.infos
					.size(); j++) {
				if (albumFav.getId() == proCommonPageLayout.pageLayout_classic.infos
						.get(j).getId()) {

					proCommonPageLayout.pageLayout_classic.infos.get(j)
							.setCollect(albumFav.isCollect());
					proCommonPageLayout.pageLayout_classic.categoryReqMoreListAdapter
							.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 启动动画
		// onStop switched the animation off, so it is restarted here if playback is still running.
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0) {
			startPlayAnimation();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPlayAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void startAnimation(View view) {

		// 查找动画结束后要放置的View
		int btnWidth = openPlayer.getWidth();
		// 控件的高
		int btnHeight = openPlayer.getHeight();
		// 计算控件在屏幕的坐标
		int[] endPos = { -1, -1 };
		// getLocationOnScreen fills endPos with the icon's top-left x and y on screen.
		openPlayer.getLocationOnScreen(endPos);

		// The end point is shifted up and left by half the icon size. An icon at x 600 with width
		// 41 gives endx 600 - 20 = 580, because the halving is integer division.
		float endx = endPos[0] - btnWidth / 2;
		float endy = endPos[1] - btnHeight / 2;

		// 建议动画开始位置
		int viewWidth = view.getWidth();
		int[] startPos = { -1, -1 };
		view.getLocationOnScreen(startPos);
		// The start point is the horizontal centre of the given view at its top edge.
		float startx = startPos[0] + viewWidth / 2;
		float starty = startPos[1];
		// The application context is used, not this activity.
		OtherGuideLayout layout = new OtherGuideLayout(
				CnrfmApplication.getContext(), startx, starty, endx, endy);
		// The layout is not added to any view by this method, and nothing else happens here after
		// sendMessage.
		layout.sendMessage();

	}

}
