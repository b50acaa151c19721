/*
 * Shows a paged list of radio albums loaded from the "url" extra, under the "title_name" title.
 * The first page is requested with code 1027 and later pages with code 1031. Both replies come
 * back through mHandler, which appends them to adapter.infos. The scroll listener asks for another
 * page when the list stops at its last row, no load is in flight (finish) and page_count allows
 * more. Tapping an album opens the detail screen for a result whose favourite flag is copied back,
 * while playerHandler, registered with PlayManager until onDestroy, switches the playing
 * animation.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.CategoryRequestMoreList;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.Font;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryMoreAlbumsListAdapter;
import com.privilin.fm.datalistener.CategoryRequestMoreDataListener;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.GifView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryMoreActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private LinearLayout llBack;
	private GifView openPlayer;
	private ListView more_albums_list;
	private ArrayList<RadioInfo> albumsInfo;
	private CategoryMoreAlbumsListAdapter adapter;
	/**
	 * Holds the latest reply of either kind and is overwritten by each message.
	 */
	public CategoryRequestMoreList categoryReqMoreInfos;
	/**
	 * Request code for the detail screen, checked again in onActivityResult.
	 */
	public int retCode = 80;
	/**
	 * Sent as the "page" parameter. It starts at 0 and grows by per_num for each later page, so
	 * the requests send "0", "10", "20" and so on.
	 */
	public int startIndex = 0;
	private String data_url;
	private String titleName;

	/**
	 * Page size kept as a string for the request map and parsed to an int wherever arithmetic
	 * needs it.
	 */
	private String per_num = "10";

	/**
	 * Total count reported by the first page. It stays 0 until that page arrives, and the scroll
	 * listener loads nothing while it is 0.
	 */
	private int datasize = 0;
	/**
	 * Stays -1 until the first page arrives, so no later page can pass the check in loadNextPage.
	 */
	private int page_count = -1;
	/**
	 * False while a later page is loading, which stops duplicate requests. Only a reply with rows
	 * sets it back to true, so a 1031 reply with no rows leaves it false and no further page is
	 * requested.
	 */
	private boolean finish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.category_more_activity);
		App.activityList.add(this);

		initView();
	}

	private void initView() {
		titleName = getIntent().getStringExtra("title_name");
		data_url = getIntent().getStringExtra("url");

		llBack = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		llBack.setOnClickListener(this);
		openPlayer = (GifView) this.findViewById(R.id.common_playing_player);
		openPlayer.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.common_title_name);
		title_name.setText(titleName);
		title_name.setTypeface(Font.getFont());
		title_name.getPaint().setFakeBoldText(true);
		// Passing true adds the handler, and onDestroy passes false to remove it again.
		PlayManager.getInstance().addHandler(playerHandler, true);
		if (!PlayManager.isPause()
				&& PlayManager.getInstance().getLastState() != 0) {
			startPlayAnimation();
		}

		more_albums_list = (ListView) findViewById(R.id.more_album_list);
		more_albums_list.setOnItemClickListener(new AlbumOnItemClickListener());
		adapter = new CategoryMoreAlbumsListAdapter(CategoryMoreActivity.this);
		more_albums_list.setAdapter(adapter);
		more_albums_list.setOnScrollListener(new AlbumOnScrollViewListener());

		// 访问网络
		loadData(String.valueOf(startIndex), 1027);

	}

	private void startPlayAnimation() {
		// Clearing the background lets the GIF movie show instead of the idle image.
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
		openPlayer.setPaused(false);

	}

	private void stopPlayAnimation() {
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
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
	protected void onDestroy() {
		PlayManager.getInstance().addHandler(playerHandler, false);
		App.activityList.remove(this);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Replies that are null, have no type, or have an empty radio list are dropped before
			// the switch, for both request codes.
			categoryReqMoreInfos = (CategoryRequestMoreList) msg.obj;
			if (categoryReqMoreInfos != null
					&& categoryReqMoreInfos.getType() != null
					&& categoryReqMoreInfos.getRadioList() != null
					&& categoryReqMoreInfos.getRadioList().size() > 0) {

				switch (msg.what) {

				case 1027:

					// albumsInfo holds only the first page. Later pages go straight into
					// adapter.infos, which onActivityResult searches.
					albumsInfo = categoryReqMoreInfos.getRadioList();

					if (albumsInfo != null && albumsInfo.size() > 0) {
						adapter.infos.addAll(albumsInfo);
						adapter.notifyDataSetChanged();
						finish = true;
						// Pages are rounded up: a count of 25 gives 25 % 10 = 5, so page_count = 2
						// + 1 = 3, while a count of 30 gives exactly 3.
						datasize = categoryReqMoreInfos.getCount();

						if ((datasize % Integer.valueOf(per_num).intValue()) == 0) {
							page_count = (datasize / Integer.valueOf(per_num)
									.intValue());
						} else {

							page_count = (datasize / Integer.valueOf(per_num)
									.intValue()) + 1;
						}

					}

					break;
				case 1031:
					// A later page is appended as it arrives, and page_count is not recomputed.
					adapter.infos.addAll(categoryReqMoreInfos.getRadioList());
					adapter.notifyDataSetChanged();
					finish = true;
					break;
				default:

					break;
				}
			}

		}
	};

	private void loadData(String page, int requestCodeInfo) {

		CategoryRequestMoreDataListener dataListener = new CategoryRequestMoreDataListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("is_type", "0");
		dataMap.put("page", page);
		dataMap.put("page_num", per_num);

		DataProvider.getInstance().postDataWithContext(this, data_url,
				dataListener, requestCodeInfo, dataMap);
	}

	Animation rotateAnimation;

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

	class AlbumOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ImageView img = (ImageView) view.findViewById(R.id.albums_img);
			// The album comes from the tag on the row's albums_img view, not from adapter.infos by
			// position.
			RadioInfo info = (RadioInfo) img.getTag();
			Intent intent = new Intent();
			intent.putExtra("raidoinfo", info);

			intent.setClass(CategoryMoreActivity.this,
					CategoryRequestMoreDetailActivity.class);
			// retCode (80) is checked again when the result comes back.
			startActivityForResult(intent, retCode);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Handles only result 81 for request 80 with data. The favourite flag from "checkFav" is
		// copied onto the first loaded row with the same id.
		if (resultCode == 81 && requestCode == retCode && null != data) {

			RadioInfo albumFav = (RadioInfo) data.getExtras().get("checkFav");
			// Only the first row with a matching id is updated, and then the loop stops.
			for (int i = 0; i < adapter.infos.size(); i++) {
				if (albumFav.getId() == adapter.infos.get(i).getId()) {
					adapter.infos.get(i).setCollect(albumFav.isCollect());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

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
		}
	}

	class AlbumOnScrollViewListener implements AbsListView.OnScrollListener {
		private int totalItemNumber;
		private int visibleCount;
		private int firstItem;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (datasize > 0 && finish) {

					// num is the count of rows up to and including the last visible one.
					int num = firstItem + visibleCount;

					// With a first row of 0 and 10 visible rows, num is 10, so currentPage is 1.
					// If num were 15, currentPage would be 15 / 10 + 1 = 2.
					if ((num % Integer.valueOf(per_num).intValue()) == 0) { // lastitem
																			// %
																			// rec_num
																			// ==0只会是页码的最后一条
						int currentPage = num
								/ Integer.valueOf(per_num).intValue();

						loadNextPage(num, currentPage);

					} else {

						int currentPage = num / Integer.valueOf(per_num).intValue()
								+ 1;

						loadNextPage(num, currentPage);

					}
				}
			}
		}

		private void loadNextPage(int num, int currentPage) {
			int pagenum = currentPage + 1;

			// A page loads only when the last visible row is the list's last row and the page
			// after currentPage exists. For example, with 10 rows loaded and page_count 3, num 10
			// gives pagenum 2, which is within 3, so the page loads.
			if (num == totalItemNumber && pagenum <= page_count) {
				finish = false;

				// startIndex moves forward before the request, so the next page is asked for with
				// the new offset.
				startIndex = startIndex
						+ Integer.valueOf(per_num).intValue();

				loadData(
						String.valueOf(startIndex),
						1031);

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Caches the positions so that onScrollStateChanged can use them once scrolling goes
			// idle.
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItemNumber = totalItemCount;
		}
	}
}
