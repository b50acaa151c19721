/*
 * Runs the full-screen player for the item that FmPlayerManager reports as current, and switches
 * its controls on or off by that item's type string. Network replies come back through
 * DataProvider listeners and are routed by integer tag into mHandler, which fills in the title,
 * introduction, favourite and download icons and the paged program list. PlayManager drives the
 * screen through two registered handlers: handler carries play-state changes and proHandler
 * carries position and duration ticks. Playback position, duration and seek target sit in static
 * Configuration fields, so they are shared with the player code. A Timer posts the app's receive
 * rate every two seconds.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.HomeMoreInfo;
import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.Helpers;
import com.privilin.app.utils.TextViewScroll;
import com.privilin.app.utils.Tools;
import com.privilin.download.DatabaseHelper;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.privilin.fm.adapter.AlbumProgramListAdapter;
import com.privilin.fm.adapter.NormalPageAdapter;
import com.privilin.fm.datalistener.CategoryProvinceDataListener;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.widget.HomeProgramList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：播放界面
 * 
 */
public class DetailPlayerActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the most recently created instance, set in onCreate after init has run.
	 */
	public static DetailPlayerActivity instance;
	
	ImageView btnPlay, btnPause, btnPlayNext, btnPlayFront;
	// 播放顶部标题
	private TextViewScroll playerTitleName;
	ImageView cd_inner_iv;
	private ImageView cd_outer_iv;
	// 右侧几个按钮
	private ImageView playerFavImg, playerDownImg, playerTimeImg, playerLoopImg,
			playerProgramImg;
	private TextView playerProgramTv;
	private LinearLayout llPlayerBack, llProgram, llFav, llLoop, llDown,
			llProgramClose, llIndexLive;
	private RelativeLayout llProgramList;
	private ImageView playerBack;
	// 显示节目名称和简介
	public TextView programAndCurrentNamevd;
	TextView albumAndindexIntro;
	// 循环播放状态
	public static boolean isLoop = true;
	
	/**
	 * countPage is the ceiling of datasize divided by per_num. The scroll listener uses it to stop
	 * asking for pages beyond the last one.
	 */
	private int datasize, countPage;// 当前节目总个数，当前总页数
	// 播放信息相关
	RadioInfo info, itemInfo;
	RadioInfo albumInfo;
	RadioInfo currentInfo;
	int favRespond = -1;
	/**
	 * Counts download-button presses since the current program last changed; only the first press
	 * can start a download. Item clicks and previous/next reset it to 0.
	 */
	private int count = 0;
	// 节目单分页相关
	public int start_position = 0;
	public String per_num = "10";
	/**
	 * False while a page request is in flight. Messages 82 and 76 set it back to true, which stops
	 * the scroll listener from firing overlapping requests.
	 */
	private boolean finish = true;
	// 专辑页节目单-listview
	public ListView programList;
	AlbumProgramListAdapter albumadapter;
	ArrayList<RadioInfo> billInfos;

	private ArrayList<HomeMoreInfo> playCardInfos;
	private MyPlayerScrollerListener scrollListener;
	CategoryProvinceDataListener listener;
	private Animation operatingAnim;
	/**
	 * True while the loading footer is attached to programList. Every removal checks both this
	 * flag and getFooterViewsCount so the footer is never removed twice.
	 */
	private boolean isFooter = false;
	/**
	 * Becomes false after play state 109. After that, previous, next and seek refuse to act, and
	 * the play button restarts through startSeekTo instead of resume until it sets this back to
	 * true.
	 */
	public boolean normalResume = true;
	private int typePos = 1;// 1:点击播放按钮，2：拖动seekbar
	/**
	 * Receives the results of DataProvider requests. Each tag passed to a load method comes back
	 * here as msg.what: 1039 from loadAlbumPlayUrl, 82 and 76 from loadIndexData, 79 from
	 * loadAlbumIntroData and 78 from loadCurrentPlayData. Tag 100 comes from showNetSpeed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Play URLs for the row picked in the program list. They are attached to itemInfo, not
			// info, and that object is handed to the player; an empty or null list only shows an
			// error toast.
			case 1039: {
				ArrayList<PlayUrlItem> list = (ArrayList<PlayUrlItem>) msg.obj;
				if (list != null && list.size() > 0) {
					itemInfo.setAlbumUrlList(list);
					FmPlayerManager
							.play(itemInfo, DetailPlayerActivity.this);
				} else {
					Toast.makeText(DetailPlayerActivity.this, "请求播放地址错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// First page of the program list, which replaces any rows already in the adapter. The
			// list stays hidden from showProgramBill until this arrives, so an empty reply leaves
			// it visible but empty.
			case 82: {
				programList.setVisibility(View.VISIBLE);
				finish = true;
				playCardInfos = (ArrayList<HomeMoreInfo>) msg.obj;
				if (playCardInfos != null && playCardInfos.size() >= 1
						&& playCardInfos.get(0).getRadioList() != null) {
					billInfos = playCardInfos.get(0).getRadioList();
					
					albumadapter.infos = billInfos;
					datasize = Integer.valueOf(playCardInfos.get(0).getCount());
					// Example: a count of 25 with per_num "10" leaves a remainder of 5, so
					// countPage = 2 + 1 = 3; a count of 30 gives exactly 3.
					if (datasize % Integer.valueOf(per_num) == 0) {
						countPage = datasize / Integer.valueOf(per_num);
					} else {
						countPage = datasize / Integer.valueOf(per_num) + 1;
					}
					programListSelection();
					albumadapter.notifyDataSetChanged();
				}

				// The footer is removed whether or not rows arrived, so a failed page does not
				// leave the loading footer showing.
				if (programList.getFooterViewsCount() > 0
						&& DetailPlayerActivity.this.isFooter == true) {
					programList.removeFooterView(footer);
					isFooter = false;

				}
				break;
			}
			// 滑动加载 索引页节目
			case 76: {
				// Later pages from the scroll listener are appended to the adapter's existing list
				// instead of replacing it.
				finish = true;
				playCardInfos = (ArrayList<HomeMoreInfo>) msg.obj;
				if (playCardInfos != null && playCardInfos.size() >= 1
						&& playCardInfos.get(0).getRadioList() != null) {

					albumadapter.infos
					.addAll(playCardInfos.get(0).getRadioList());
					albumadapter.notifyDataSetChanged();
					
				}

				if (programList.getFooterViewsCount() > 0
						&& DetailPlayerActivity.this.isFooter == true) {

					programList.removeFooterView(footer);
					isFooter = false;

				}
				break;
			}
			// Album details arrive here. setData only updates the screen when albumInfo is not
			// null, so the call from onCreate does nothing until this message has been handled.
			case 79: {
				albumInfo = (RadioInfo) msg.obj;
				setData();
				break;
			}
			// Current program details. The program id has to be copied into info before
			// loadFavData runs, because favId reads info's program id for type "5".
			// setIntroduction and the download check then use the new program.
			case 78: {
				currentInfo = (RadioInfo) msg.obj;
				programAndCurrentNamevd.setText(currentInfo.getName());
				info.setDownloadUrl(currentInfo.getDownloadUrl());
				info.setProgramId(currentInfo.getId());
				info.setName(currentInfo.getName());
				loadFavData();
				setIntroduction();
				isFileDownload(databaseHelper,
						String.valueOf(currentInfo.getId()));
				break;
			}
			// The speed text is built on the Timer thread, so it is set here on the handler's
			// thread.
			case 100: {
				String speed = (String) msg.obj;
				netSpeedView.setText(speed);
				break;
			}
			}
		}
	};
	/**
	 * Receives play-state changes from PlayManager in msg.arg2. The last state stays in playState,
	 * which the play button and seek bar read later. Any state not tested below, 8 included, only
	 * updates playState.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// playState is stored before any test, so even ignored states such as 8 change what
			// the play button does next.
			playState = msg.arg2;
			if (playState != 8) {
				if (playState == 3) {
					pauseVisibility();
				} else if (playState == 10) {
					// Applies only to non-"6" items that have an album URL list and a non-empty
					// current program id. If the player is paused on the last entry of the list,
					// only the play button is restored. Otherwise the newly playing program's
					// details are fetched with loadCurrentPlayData.
					if (!info.getType().equals("6")
							&& !PlayManager.getInstance().getCurPlayData()
									.getProgramId().equals("")
							&& info.getAlbumUrlList() != null) {
						// 停在最后一个时播放器已暂停，移到最后一个时仍在播放
						if (PlayManager.isPause() && info.getAlbumUrlList()
								.get(info.getAlbumUrlList().size() - 1).getId() == Integer
								.valueOf(PlayManager.getInstance()
										.getCurPlayData().getProgramId())) {
							playVisibility();
						} else {
							loadCurrentPlayData(PlayManager.getInstance()
									.getCurPlayData().currentPlay, PlayManager
									.getInstance().getCurPlayData()
									.getProgramId());
						}
					}

				} else if (playState == 109) {// 网络不好，无法链接至播放地址
					// Setting normalResume to false makes the next play press restart through
					// startSeekTo rather than resume.
					normalResume = false;
					typePos = 1;
					btnPause.setVisibility(View.GONE);
					cd_outer_iv.clearAnimation();
					btnPlay.setVisibility(View.VISIBLE);
					Toast.makeText(DetailPlayerActivity.this,
							"当前网路状况不好，无法链接到播放源", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private SeekBar playerSeekBar;
	TextView playTime;
	TextView totalTime;
	SharedPreferences settingSp;
	SharedPreferences.Editor spEditer;
	// 专辑节目单item选择，播放地址
	class AlbumbillOnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Resetting count lets the download button act once for the newly picked program.
			count = 0;
			TextView nameView = (TextView) view
					.findViewById(R.id.album_list_item_rdname);
			// The row's RadioInfo is read from the tag on its name view, not from the adapter by
			// position.
			itemInfo = (RadioInfo) nameView.getTag();
			loadAlbumPlayUrl();// 获取节目的播放地址
			albumadapter.currentPlayId = itemInfo.getId();
			info.setProgramId(itemInfo.getId());// 播放id
			loadFavData();
			programList.setSelection(position);
			albumadapter.notifyDataSetChanged();
			programAndCurrentNamevd.setText(itemInfo.getRecommed());
			isFileDownload(databaseHelper,
					String.valueOf(info.getProgramId()));
			info.setDownloadUrl(itemInfo.getDownloadUrl());// 下载地址
			albumAndindexIntro.setText(itemInfo.getIntroduction());// 简介
			info.setName(itemInfo.getRecommed());// 当前名称
		}

	}

	// 页面跳转
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				setOneSelect();

			} else if (position == 1) {
				setTwoSelect();
			} else if (position == 2) {

				setThreeSelect();
			}
		}

	}

	// 拖动seekbar处理方法
	class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Example of the seek target: with a duration of 300, a bar maximum of 100 and
			// progress 40, 300*40/100 = 120, and multiplying by 1000 seeks to 120000. The
			// multiplication comes before the division so integer rounding does not lose the
			// fraction.
			Configuration.dest = seekBar.getProgress();// 目的参数
			mMax = Configuration.playDuration;
			sMax = playerSeekBar.getMax();
			typePos = 2;
			if (Helpers.isNetworkAvailable(DetailPlayerActivity.this)
					&& normalResume) {
				// With a network the seek is only sent in play states 3 or 0; in any other state
				// the drag is recorded in Configuration.dest and nothing else happens.
				if (playState == 3 || playState == 0) {
					PlayManager.getInstance().seekTo(
							(mMax * Configuration.dest / sMax) * 1000);

				}
			} else {
				// Without a network, or once normalResume is false, only type "100" may still
				// seek; every other type gets a toast.
				if (info.getType().equals("100")) {
					PlayManager.getInstance().seekTo(
							(mMax * Configuration.dest / sMax) * 1000);
				} else {

					Toast.makeText(DetailPlayerActivity.this,
							"当前网络已断开或网络状况不好", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	int mMax;
	int sMax;
	int playState;
	/**
	 * Receives progress ticks from PlayManager: arg1 is the position and arg2 the duration. Both
	 * are stored in the static Configuration fields so that init can restore the bar when the
	 * screen is opened again.
	 */
	Handler proHandler = new Handler() {
		public void handleMessage(Message msg) {
			Configuration.position = msg.arg1;
			Configuration.playDuration = msg.arg2;
			Configuration.dest = playerSeekBar.getProgress();// 目的参数
			showPlayTime(Configuration.position);
			showTotalTime(Configuration.playDuration);
			if (!String.valueOf(info.getType()).equals("6")) {
				if (Configuration.playDuration > 0) {
					// Example: a bar maximum of 100, position 90 and duration 300 give progress
					// 30. The duration check above keeps this from dividing by zero.
					long pos = playerSeekBar.getMax() * Configuration.position
							/ Configuration.playDuration;
					playerSeekBar.setProgress((int) pos);
				}
				// Reaching the end pauses the player and resets the controls. Type "6" has no seek
				// bar and skips this, and so does a tick whose duration is not known yet.
				if (Configuration.playDuration > 0
						&& Configuration.position == Configuration.playDuration) {
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					PlayManager.getInstance().pause();
					cd_outer_iv.clearAnimation();
				}
			}

		}
	};

	// 节目单-listview-Footer
	View footer;
	TextView btnYesterday, btnToday, btnTomorrow;
	ImageView imgYesterday, imgToday, imgTomorrow;
	ViewPager programPager;
	boolean albumIntroIsNull = false;
	private static final String YESTERDAY = "-1";// 昨天索引
	private static final String TODAY = "0";// 今天索引
	private static final String TOMORROW = "1";// 明天索引
	DatabaseHelper databaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.detail_player_activity);
		// info must be set before init, because init reads its id, type and image URL straight
		// away.
		info = FmPlayerManager.getCurPlayData();// 播放节点的所有数据
		init();
		instance = this;
		// This listener is the one loadAlbumPlayUrl uses; the other load methods each create their
		// own.
		listener = new CategoryProvinceDataListener(mHandler);// 网络访问监听
		App.activityList.add(this);
		// Sets the baseline for the first speed sample. The task runs at once, so its first
		// reading covers only the time since this line.
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		timer = new Timer();
		// TimerTask.run executes on the Timer's own thread, so showNetSpeed hands its text to
		// mHandler instead of touching views.
		timer.schedule(task, 0, 2000); // 立即启动任务，每2秒执行一次
		addHandler();
		setData();

		settingSp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		spEditer = settingSp.edit();
	}

	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			showNetSpeed();
		}
	};
	private Timer timer;

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when there is no current item (id 0). Otherwise the pause control shows only
		// when the player is not paused and its last state is neither 0 nor 109; every other case
		// shows the play control.
		if (info.getId() != 0) {
			if (!PlayManager.isPause()
					&& PlayManager.getInstance().getLastState() != 0
					&& PlayManager.getInstance().getLastState() != 109) {
				pauseVisibility();
			} else {
				playVisibility();
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task and the Timer are both cancelled so no more speed samples are posted after the
		// activity is gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Passing false unregisters the two handlers that were registered with true in addHandler
		// and init.
		PlayManager.getInstance().addHandler(handler, false);
		PlayManager.getInstance().addProHandler(proHandler, false);
		App.activityList.remove(this);
	}

	private void pauseVisibility() {
		btnPause.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);
		cd_outer_iv.startAnimation(operatingAnim);
	}

	private void playVisibility() {
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
		cd_outer_iv.clearAnimation();
	}

	private void addHandler() {
		PlayManager.getInstance().addHandler(handler, true);
	}

	/**
	 * 描述：对象初始化
	 */

	private void init() {
		// The rotation loaded here is what pauseVisibility starts on the outer disc; the linear
		// interpolator keeps the spin at a constant speed.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		cd_outer_iv = (ImageView) findViewById(R.id.cd_outer_iv);
		playerBack = (ImageView) findViewById(R.id.player_back);
		playerBack.setOnClickListener(this);
		llPlayerBack = (LinearLayout) findViewById(R.id.ll_player_back);
		llPlayerBack.setOnClickListener(this);
		btnPlay = (ImageView) findViewById(R.id.player_btn_play);// 播放按钮
		btnPause = (ImageView) findViewById(R.id.player_btn_pause);// 暂停按钮
		btnPlayNext = (ImageView) findViewById(R.id.play_btn_next);// 播放下一个按钮
		btnPlayFront = (ImageView) findViewById(R.id.play_btn_front);// 播放上一个按钮
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPlayNext.setOnClickListener(this);
		btnPlayFront.setOnClickListener(this);
		playerTitleName = (TextViewScroll) findViewById(R.id.scroll_title_name);
		// 收藏、下载、计时、循环、节目单

		playerFavImg = (ImageView) findViewById(R.id.player_fav_img);// 收藏
		playerDownImg = (ImageView) findViewById(R.id.player_down_img);// 下载
		playerTimeImg = (ImageView) findViewById(R.id.player_time_img);// 计时
		playerTimeImg.setOnClickListener(this);
		playerLoopImg = (ImageView) findViewById(R.id.player_loop_img);// 循环
		playerProgramImg = (ImageView) findViewById(R.id.player_program_list_img);
		llLoop = (LinearLayout) findViewById(R.id.ll_loop_btn);// 循环操作
		llDown = (LinearLayout) findViewById(R.id.ll_down_btn);// 下载操作
		llProgram = (LinearLayout) findViewById(R.id.ll_program_btn);// 节目单
		llFav = (LinearLayout) findViewById(R.id.ll_fav_btn);// 收藏操作
		llProgramList = (RelativeLayout) findViewById(R.id.ll_program_list);// 显示节目单

		// 当前节目名称
		programAndCurrentNamevd = (TextView) findViewById(R.id.tv_program_namedd);
		cd_inner_iv = (ImageView) findViewById(R.id.cd_inner_iv); // 封面
		// The cover loads asynchronously and is set as the inner disc's background when it
		// arrives; a failed load leaves that image unchanged.
		ImageLoader.getInstance().loadImage(info.getImgUrl(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				cd_inner_iv.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		});
		albumAndindexIntro = (TextView) findViewById(R.id.tv_program_intro);
		llProgram.setOnClickListener(this);// 节目单
		llFav.setOnClickListener(this);
		// 网速显示
		netSpeedView = (TextView) findViewById(R.id.net_speed);
		llProgramClose = (LinearLayout) findViewById(R.id.ll_program_close_btn);
		llProgramClose.setOnClickListener(this);
		// 选择条
		btnYesterday = (TextView) findViewById(R.id.play_card_yesterday);
		btnToday = (TextView) findViewById(R.id.play_card_today);
		btnTomorrow = (TextView) findViewById(R.id.play_card_tomorrow);
		imgYesterday = (ImageView) findViewById(R.id.yesterday_line_img);
		imgToday = (ImageView) findViewById(R.id.today_line_img);
		imgTomorrow = (ImageView) findViewById(R.id.tomorrow_line_img);

		// 拖放
		playerSeekBar = (SeekBar) findViewById(R.id.seekbardd);
		// Restores the bar from the last stored position, so reopening the screen during playback
		// shows the current progress before the next tick.
		if (Configuration.playDuration > 0) {
			long pos = playerSeekBar.getMax() * Configuration.position
					/ Configuration.playDuration;
			playerSeekBar.setProgress((int) pos);
			Configuration.dest = playerSeekBar.getProgress();// 目的参数
		}
		// 时间
		playTime = (TextView) findViewById(R.id.play_time);
		totalTime = (TextView) findViewById(R.id.total_time);
		btnYesterday.setOnClickListener(this);
		btnToday.setOnClickListener(this);
		btnTomorrow.setOnClickListener(this);
		// proHandler is registered here, but the state handler is registered later by addHandler
		// in onCreate.
		PlayManager.getInstance().addProHandler(proHandler, true);
		llIndexLive = (LinearLayout) findViewById(R.id.indexlive_category_title);
		rlAlbum = (RelativeLayout) findViewById(R.id.ablum_category_title);
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		
		CnrfmApplication app = (CnrfmApplication) CnrfmApplication
				.getContext();
		databaseHelper = app.getDatabaseHelper();
		// 根据播放类型设定按钮状态
		if (info.getId() == 0) {
			// With no current item (id 0), every side button is disabled and the play button is
			// greyed out and made non-clickable.
			invisibleAllBtn();
			btnPlay.setImageResource(R.drawable.btn_play_no_play);
			btnPlay.setClickable(false);
		} else if (info.getType().equals("100")) {
			// Type "100" gets the seek bar and both time labels, but all side buttons are disabled
			// and looping is turned off.
			playerTitleName.setText(info.getRecommed());// 标题
			programAndCurrentNamevd.setText(info.getName());// 当前播放节目名
			playerSeekBar.setVisibility(View.VISIBLE);
			playTime.setVisibility(View.VISIBLE);
			totalTime.setVisibility(View.VISIBLE);
			playerSeekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
			invisibleAllBtn();
			btnPlay.setImageResource(R.drawable.btn_play);
			isLoop = false;
		} else {
			loadFavData();
			// Every type except id 0 and "100" checks its favourite state first. Type "6" then
			// hides the seek bar and time labels and takes its texts straight from info.
			if (info.getType().equals("6")) {
				playerTitleName.setText(info.getRecommed());// 标题
				albumAndindexIntro.setText(info.getIntroduction());
				programAndCurrentNamevd.setText(info.getCurrentPlay());
				playerSeekBar.setVisibility(View.GONE);
				playTime.setVisibility(View.GONE);
				totalTime.setVisibility(View.GONE);
			} else {
				// Other types fetch album details (tag 79) and current program details (tag 78).
				// Type "4" sends the program id held by PlayManager, while the rest send info's
				// own id.
				loadAlbumIntroData(info.getAlbumIntroductionUrl());// 专辑简介地址
				if (info.getType().equals("4")) {
					loadCurrentPlayData(
							info.getCurrentPlay(),
							PlayManager.getInstance().getCurPlayData()
									.getProgramId());
				} else {
					loadCurrentPlayData(info.getCurrentPlay(),
							String.valueOf(info.getId()));
				}
				playerSeekBar.setVisibility(View.VISIBLE);
				playTime.setVisibility(View.VISIBLE);
				playerSeekBar
						.setOnSeekBarChangeListener(new MySeekBarChangeListener());
			}

			// Download, loop, previous and next are enabled only for types "4" and "5".
			if (!info.getType().equals("4") && !info.getType().equals("5")) {

				playerDownImg.setImageResource(R.drawable.player_down_btn_nor);

				playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);

				btnPlayNext
				.setImageResource(R.drawable.player_btn_next_nor);

				btnPlayFront
				.setImageResource(R.drawable.player_btn_front_nor);

				llDown.setClickable(false);
				llLoop.setClickable(false);
				btnPlayNext.setClickable(false);
				btnPlayFront.setClickable(false);
			} else {
				// Only these types get a loop listener. The icon is switched to the off image only
				// when the shared isLoop is already false.
				llLoop.setOnClickListener(this);
				if (!isLoop) {
					playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);

				}
			}
		}

	}

	/**
	 * Only greys out icons and disables clicks on download, loop, program list, favourite,
	 * previous and next; the views stay visible.
	 */
	private void invisibleAllBtn() {
		playerDownImg.setImageResource(R.drawable.player_down_btn_nor);
		playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);
		playerFavImg.setImageResource(R.drawable.player_fav_img_nor);
		playerProgramImg.setImageResource(R.drawable.player_program_img_nor);
		btnPlayNext.setImageResource(R.drawable.player_btn_next_nor);

		btnPlayFront.setImageResource(R.drawable.player_btn_front_nor);
		llDown.setClickable(false);
		llLoop.setClickable(false);
		llProgram.setClickable(false);
		llFav.setClickable(false);
		btnPlayNext.setClickable(false);
		btnPlayFront.setClickable(false);
	}

	/**
	 * When isHasFile returns false, only the downloaded icon is shown and no listener is attached.
	 * When it returns true, the download click listener is attached and the normal icon is shown.
	 * onClick checks isHasFile again before starting a download.
	 */
	private void isFileDownload(DatabaseHelper databaseHelper, String id) {

		boolean isHasFileFlag = databaseHelper.isHasFile(id);
		if (!isHasFileFlag) {
			playerDownImg.setImageResource(R.drawable.player_downed_btn);
		} else {
			llDown.setOnClickListener(this);// 下载操作
			playerDownImg.setImageResource(R.drawable.player_down_btn);
		}
	}

	/**
	 * Formats a count of seconds as mm:ss, padding each part to two digits. For example, 125
	 * becomes "02:05"; 100 minutes or more gives three minute digits.
	 */
	private void showPlayTime(int position) {
		String minute = String.valueOf(position / 60);
		String second = String.valueOf(position % 60);
		if (Integer.parseInt(minute) < 10) {
			minute = "0" + minute;
		}
		if (Integer.parseInt(second) < 10) {
			second = "0" + second;
		}

		playTime.setText(minute + ":" + second);
	}

	/**
	 * Same formatting as showPlayTime, written to the total-time label.
	 */
	private void showTotalTime(int position) {
		String minute = String.valueOf(position / 60);
		String second = String.valueOf(position % 60);
		if (Integer.parseInt(minute) < 10) {
			minute = "0" + minute;
		}
		if (Integer.parseInt(second) < 10) {
			second = "0" + second;
		}

		totalTime.setText(minute + ":" + second);
	}

	/**
	 * The ids value joins favId and the type with a dash; for example, id 42 of type "5" sends
	 * "42-5". PlayerFavStatusListener handles the reply.
	 */
	private void loadFavData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ids", String.valueOf(favId()) + "-" + info.getType());
		map.put("is_fav", "1");
		DataProvider.getInstance().postDataWithContext(DetailPlayerActivity.this,
				"http://api.radio.example/isfav/getfavflag",
				new PlayerFavStatusListener(),
				84,
				map);
	}

	/**
	 * 专辑节目收藏正在播放的节目，专辑与直播收藏自身
	 */
	private int favId() {
		// Type "5" with a non-zero program id returns the program id, so for example program 7
		// inside album 3 gives 7; all other cases return info's own id.
		return info.getType().equals("5") && info.getProgramId() != 0 ? info.getProgramId() : info.getId();
	}

	/**
	 * 播放内容收藏状态监听
	 */
	class PlayerFavStatusListener implements DataProvider.DataListener {
		/**
		 * Stores the flag on info as well as setting the icon, because the favourite button
		 * toggles from info.isCollect.
		 */
		@Override
		public void onDataReady(DataHolder dataHolder) {
			boolean ifFav = dataHolder.isFav;
			info.setCollect(ifFav);
			if (ifFav == false) {
				playerFavImg.setImageResource(R.drawable.player_cancle_fav);
			} else {
				playerFavImg.setImageResource(R.drawable.player_fav);
			}
		}

		@Override
		public void onNoData(int tag) {

		}
	}

	/**
	 * Any touch that reaches the activity hides the program list panel. For types "4" and "5" it
	 * also drops the footer and resets the page offset, so the next opening loads from the first
	 * page again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (programList != null && (info.getType().equals("5") || info.getType().equals("4"))) {
			if(programList.getFooterViewsCount() > 0&&isFooter){
				programList.removeFooterView(footer);
				isFooter = false;
			}
			start_position = 0;

		}
		llProgramList.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_player_back:
		case R.id.player_back:// 左角返回
			finish();
			break;
		case R.id.ll_fav_btn:// 收藏
			// The icon and info's flag switch at once, before the server answers. collect receives
			// the previous value, so true sends a cancel request and false sends a collect
			// request.
			boolean collectFlag = info.isCollect();
			if (collectFlag) {
				playerFavImg.setImageResource(R.drawable.player_cancle_fav);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
				info.setCollect(false);
			} else {
				playerFavImg.setImageResource(R.drawable.player_fav);
				Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				info.setCollect(true);
			}
			collect(llFav, collectFlag);
			break;
		case R.id.ll_down_btn:// 下载
			// A download starts only on the first press after count was reset, and only when
			// isHasFile returns true for the current program id. Later presses do nothing until
			// the program changes.
			count++;
			if (count == 1
					&& databaseHelper.isHasFile(String.valueOf(info
							.getProgramId()))) {
				playerDownImg.setImageResource(R.drawable.player_downed_btn);
				Toast.makeText(this, "已添加到下载列表", Toast.LENGTH_SHORT).show();
				Tools.palyerDownloadFile(info, this);
			}
			break;
		case R.id.player_time_img:// 计时
			// The timer screen's result comes back in onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this, TimeSettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_program_btn: {// 节目单
			if (info.getType().equals("5") || info.getType().equals("4")) {// 专辑节目单加载
				// Requests the first page with offset 0 under tag 82, then adds the non-selectable
				// loading footer before showProgramBill sets the adapter.
				String albumUrl = info.getAlbumListUrl();
				loadIndexData(albumUrl, 0,
						82);// 节目单第一页数据加载
				programList = (ListView) findViewById(R.id.program_list);
				programList.addFooterView(footer, null, false);
				isFooter = true;
				showProgramBill();
			} else if (info.getType().equals("6")) {// 索引加载

				// Type "6" shows a three-page pager of program lists instead of the album list.
				String url = info.getRadioBillUrl();
				llProgramList.setVisibility(View.VISIBLE);
				llIndexLive.setVisibility(View.VISIBLE);
				programPager = (ViewPager) findViewById(R.id.program_viewpager);
				programPager.setOnPageChangeListener(new MyOnPageChangeListener());
				programPager.setVisibility(View.VISIBLE);
				// 节目单滑动加载
				ArrayList<View> pageViews = new ArrayList<View>();
				// The three pages receive the yesterday, today and tomorrow indices. The pager
				// opens on page 1, the middle one, and MyOnPageChangeListener keeps the tab
				// backgrounds in step with swipes.
				HomeProgramList pro1 = new HomeProgramList(this, YESTERDAY,
						url, info);
				HomeProgramList pro2 = new HomeProgramList(this, TODAY,
						url, info.getCurrentPlayTime());
				HomeProgramList pro3 = new HomeProgramList(this, TOMORROW,
						url);
				pageViews.add(pro1);
				pageViews.add(pro2);
				pageViews.add(pro3);
				NormalPageAdapter adapter = new NormalPageAdapter(
						pageViews, 0);
				programPager.setAdapter(adapter);
				programPager.setCurrentItem(1);

			}

			break;
		}
		case R.id.play_btn_front:
			// The stored position, duration and seek target are cleared so the new item does not
			// start from the old progress. The current program's details are then fetched again
			// for the item the player moved to.
			if (Helpers.isNetworkAvailable(this) && normalResume) {
				Configuration.position = 0;
				Configuration.playDuration = 0;
				Configuration.dest = 0;
				FmPlayerManager.playBeforClick(this);// 上一个
				count = 0;
				loadCurrentPlayData(PlayManager.getInstance()
						.getCurPlayData().currentPlay, PlayManager.getInstance()
						.getCurPlayData().getProgramId());
			} else {
				Toast.makeText(this, "当前网络已断开或网络状况不好",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.player_btn_play:// 播放
		{

			if (Helpers.isNetworkAvailable(this)) {
				btnPause.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
				cd_outer_iv.startAnimation(operatingAnim);
				// With normalResume true and play state 8, the player resumes. Otherwise playback
				// restarts at the target worked out from Configuration.dest, as in the seek bar
				// listener, and normalResume is restored.
				if (normalResume && playState == 8) { // 暂停操作
					PlayManager.getInstance().resume();
				} else {// 拖动操作,结束后播放
					mMax = Configuration.playDuration;
					sMax = playerSeekBar.getMax();
					PlayManager.getInstance().startSeekTo(
							(mMax * Configuration.dest / sMax) * 1000);
					normalResume = true;
				}
			} else {
				// Without a network only type "100" can start; every other type gets a dialog.
				if (info.getType().equals("100")) {
					mMax = Configuration.playDuration;
					sMax = playerSeekBar.getMax();
					PlayManager.getInstance().startSeekTo(
							(mMax * Configuration.dest / sMax) * 1000);
				} else {

					new AlertDialog.Builder(this)
							.setMessage(
									this.getResources().getString(
											R.string.check_network))
							.setPositiveButton("确定", null).show();
				}
			}

			break;
		}
		case R.id.player_btn_pause:// 暂停
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
			PlayManager.getInstance().pause();
			cd_outer_iv.clearAnimation();
			break;
		case R.id.play_btn_next:// 下一个
			// Same steps as the previous button, but moving forward.
			if (Helpers.isNetworkAvailable(this) && normalResume) {
				Configuration.position = 0;
				Configuration.playDuration = 0;
				Configuration.dest = 0;
				FmPlayerManager.playNextClick(this);// 播放下一个
				count = 0;
				loadCurrentPlayData(PlayManager.getInstance()
						.getCurPlayData().currentPlay, PlayManager.getInstance()
						.getCurPlayData().getProgramId());
			} else {
				Toast.makeText(this, "当前网络已断开或网络状况不好",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_loop_btn:// 循环
			// Toggles the shared static flag and its icon; nothing is sent to the player here.
			if (isLoop) {
				isLoop = false;
				playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);
				Toast.makeText(this, "取消循环播放", Toast.LENGTH_SHORT).show();
			} else {
				isLoop = true;
				playerLoopImg.setImageResource(R.drawable.player_loop_img);

				Toast.makeText(this, "开启循环播放", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.ll_program_close_btn:// 关闭节目单
			// Same cleanup as a touch outside the panel: the footer is dropped and the page offset
			// is reset for types "4" and "5".
			if (info.getType().equals("5") || info.getType().equals("4")) {
				if(programList.getFooterViewsCount() > 0&&isFooter){
					programList.removeFooterView(footer);
					isFooter = false;
				}
				start_position = 0;
			}
			llProgramList.setVisibility(View.GONE);
			break;
		case R.id.play_card_yesterday:
			setOneSelect();
			programPager.setCurrentItem(0);
			break;
		case R.id.play_card_today:
			setTwoSelect();
			programPager.setCurrentItem(1);
			break;
		case R.id.play_card_tomorrow:
			setThreeSelect();
			programPager.setCurrentItem(2);
			break;

		}

	}

	/**
	 * 设置开启计时
	 */
	private void startTimerService() {
		// Stopping the service first makes a new time setting restart it instead of reusing a
		// running one.
		stopTimerService();

		Context context = CnrfmApplication.getContext();
		Intent tmIntent = new Intent(context, TimerService.class);
		context.startService(tmIntent);
	}

	/**
	 * 设置关闭计时
	 */
	private void stopTimerService() {
		Context context = CnrfmApplication.getContext();
		Intent tmIntent = new Intent(context, TimerService.class);
		context.stopService(tmIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries the chosen minutes. Any other result clears the stored time and stops
		// the timer service.
		if (resultCode == RESULT_OK) {
			int minute = data.getIntExtra("minute", 0);
			// Example: 30 minutes is 30*60*1000 = 1800000 milliseconds, stored under "time". A
			// result of 0 minutes stores 0 and stops the service.
			long time = minute * 60 * 1000;
			spEditer.putLong("time", time);
			spEditer.commit();
			if (time > 0) {

				startTimerService();
			} else {
				stopTimerService();
			}
		} else {
			spEditer.putLong("time", 0);
			spEditer.commit();
			stopTimerService();
		}
	}

	/**
	 * Selects the row whose id matches the current program. The loop does not stop at the first
	 * match, so if ids repeat the last match wins.
	 */
	private void programListSelection() {
		for (int i = 0; i < albumadapter.infos.size(); i++) {
			if (info.getProgramId() == albumadapter.infos.get(i).getId()) {
				programList.setSelection(i);
			}
		}
	}

	// 获取节目单信息加载
	private void showProgramBill() {
		// A new adapter is built each time the list opens, so rows from an earlier opening are
		// dropped. The list stays hidden until message 82 makes it visible.
		albumadapter = new AlbumProgramListAdapter(this);
		albumadapter.currentPlayId = info.getProgramId();
		programList.setVisibility(View.GONE);
		programList.setAdapter(albumadapter);
		programList.setOnItemClickListener(new AlbumbillOnItemListener());
		llIndexLive.setVisibility(View.INVISIBLE);
		rlAlbum.setVisibility(View.VISIBLE);
		llProgramList.setVisibility(View.VISIBLE);
		scrollListener = new MyPlayerScrollerListener();
		programList.setOnScrollListener(scrollListener);
	}

	/**
	 * Tracks the visible range in onScroll and acts only when scrolling stops. It requests the
	 * next page when the last visible row is the last item, a further page exists and no request
	 * is pending.
	 */
	class MyPlayerScrollerListener implements AbsListView.OnScrollListener {
		int newFirstVisibleItem;
		int newVisibleItemCount;
		int newTotalItemCount;
		boolean islast = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == SCROLL_STATE_IDLE) {

				// Example: with per_num "10", first visible 3 and 7 visible rows give 10, so
				// currentPage is 1 and nextPage is 2. 11 would give currentPage 2.
				int totalCount = newFirstVisibleItem + newVisibleItemCount;
				int currentPage;

				if (totalCount % Integer.valueOf(per_num) == 0) {
					currentPage = totalCount / Integer.valueOf(per_num);

				} else {
					currentPage = totalCount / Integer.valueOf(per_num) + 1;

				}

				int nextPage = currentPage + 1;
				// finish is cleared before the request goes out and is set again by message 76, so
				// further scrolling during the load sends nothing.
				if (totalCount == newTotalItemCount && nextPage <= countPage
						&& finish == true) {
					finish = false;
					if (isFooter == false) {
						programList.addFooterView(footer, null, false);// 添加FooterView
						isFooter = true;
					}
					// The offset moves by one page before the request, so with per_num "10"
					// successive loads send 10, 20 and so on.
					start_position += Integer.valueOf(per_num);
					loadIndexData(info.getAlbumListUrl(), start_position,
							76);

				}


				// When the visible end equals the server's total count, a toast says the end of
				// the list has been reached.
				if (datasize == totalCount) {
					Toast.makeText(DetailPlayerActivity.this, "到底了~~", Toast.LENGTH_SHORT)
					.show();
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only stores the values; onScrollStateChanged reads them once scrolling has stopped.
			newFirstVisibleItem = firstVisibleItem;
			newVisibleItemCount = visibleItemCount;
			newTotalItemCount = totalItemCount;


		}

	}

	/**
	 * Posts the offset and page size to url with a new listener; configureType decides which
	 * mHandler case handles the reply.
	 */
	private void loadIndexData(String url, int position, int configureType) {
		CategoryProvinceDataListener listener = new CategoryProvinceDataListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		// The value sent as "page" is the item offset start_position, not a page number.
		map.put("page", String.valueOf(position));
		map.put("page_num", per_num);
		DataProvider.getInstance().postDataWithContext(
				DetailPlayerActivity.this, url, listener, configureType,
				map);
	}

	private void loadAlbumIntroData(String url) {
		CategoryProvinceDataListener listener = new CategoryProvinceDataListener(
				mHandler);
		DataProvider.getInstance().postDataWithContext(
				DetailPlayerActivity.this, url, listener,
				79, null);
	}

	/**
	 * The reply goes to mHandler as message 78.
	 */
	private void loadCurrentPlayData(String url, String proId) {
		CategoryProvinceDataListener listener = new CategoryProvinceDataListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pro_id", proId);
		DataProvider.getInstance().postDataWithContext(
				DetailPlayerActivity.this, url, listener,
				78, map);
	}

	/**
	 * 提交收藏或取消收藏
	 */
	private void collect(View view, final boolean isCollect) {
		// The reply is ignored, so a failed request leaves the icon and info's flag showing the
		// new state.
		String url;
		if (isCollect) {
			url = "http://api.radio.example/favorite/cancel";
		} else {
			url = "http://api.radio.example/favorite/collect";
		}
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", info.getType());
		dataMap.put("value_id", Integer.toString(favId()));
		// The ids sent are the type and favId, the same values loadFavData checks.
		DataProvider.getInstance().postDataWithContext(
				this,
				url,
				new DataProvider.DataListener() {

					@Override
					public void onNoData(int tag) {

					}

					@Override
					public void onDataReady(
							DataHolder dataHolder) {
					}
				}, 85, dataMap);

	}

	/**
	 * Sets the title from the album name and copies that name into info's recommend field. It
	 * shows the album introduction only when setIntroduction earlier found neither a program
	 * introduction nor album data.
	 */
	public void setData() {
		if (albumInfo != null) {
			playerTitleName.setText(albumInfo.getName());
			if (albumIntroIsNull) {
				albumAndindexIntro.setText(albumInfo.getIntroduction());
			}
			info.setRecommed(albumInfo.getName());// 标题

		}

	}

	/**
	 * Prefers the current program's introduction and falls back to the album's. When neither is
	 * available, albumIntroIsNull is set so that setData fills the text when message 79 arrives
	 * later.
	 */
	public void setIntroduction() {
		if ((currentInfo.getProgram_intro() != null)
				&& (currentInfo.getProgram_intro().length() != 0)) {
			albumAndindexIntro.setText(currentInfo.getProgram_intro());
		} else {
			if (albumInfo != null) {
				albumAndindexIntro.setText(albumInfo.getIntroduction());
			} else {
				albumIntroIsNull = true;
			}

		}

	}

	/**
	 * 描述：显示网速
	 */
	private TextView netSpeedView;

	/**
	 * Counts only bytes received by this app's uid, divided by 1024 to give kilobytes.
	 */
	private long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024;// 转为KB
	}

	/**
	 * Called from the Timer thread every two seconds. The rate is the kilobyte difference times
	 * 1000 divided by the elapsed milliseconds; for example, 512 KB over 2000 ms gives "256 kb/s".
	 */
	private void showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// Two samples taken in the same millisecond are skipped and the old baseline is kept,
		// which avoids dividing by zero.
		if (nowTimeStamp - lastTimeStamp != 0) {
			long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp
					- lastTimeStamp));// 毫秒转换
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			msg.obj = String.valueOf(speed) + " kb/s";
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Marks the yesterday tab and clears the other two; setTwoSelect and setThreeSelect do the
	 * same for today and tomorrow.
	 */
	private void setOneSelect() {
		btnYesterday
				.setBackgroundResource(R.drawable.ytt_text_bg_pressed);
		btnToday.setBackgroundResource(R.drawable.ytt_text_bg);
		btnTomorrow.setBackgroundResource(R.drawable.ytt_text_bg);
	}

	private void setTwoSelect() {
		btnYesterday.setBackgroundResource(R.drawable.ytt_text_bg);
		btnToday.setBackgroundResource(R.drawable.ytt_text_bg_pressed);
		btnTomorrow.setBackgroundResource(R.drawable.ytt_text_bg);
	}

	private void setThreeSelect() {
		btnYesterday.setBackgroundResource(R.drawable.ytt_text_bg);
		btnToday.setBackgroundResource(R.drawable.ytt_text_bg);
		btnTomorrow
				.setBackgroundResource(R.drawable.ytt_text_bg_pressed);
	}

	private RelativeLayout rlAlbum;

	private void loadAlbumPlayUrl() {
		// albumInfo is set only by message 79, so a row can be picked before it arrives. Until
		// then, or with an id of 0, only a retry toast shows.
		if (albumInfo != null && albumInfo.getId() != 0) {
			// The request uses the listener created in onCreate, so the URL list comes back to
			// mHandler as message 1039 and is played from itemInfo.
			DataProvider.getInstance().postDataWithContext(
					DetailPlayerActivity.this,
					Configuration.ALBUM_GET_URL + albumInfo.getId(),
					listener, 1039,
					null);
		} else {
			Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

}
