/*
 * Robolectric tests of the player screen and PlayManager, using programs and stations served by
 * the host. setUp resets shared static state through reflection, so every test begins with a new
 * PlayManager, empty play data and looping on. fetch posts a request through DataProvider with a
 * request id and key/value parameters, then polls until onDataReady delivers a holder. reply takes
 * the entry for that id out of CategoryDataList. open hands data to FmPlayerManager.play and then
 * builds the screen. idle advances the main looper clock, and the tests use it to move playback
 * time forward.
 */
package com.privilin.fm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Configuration;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.fragment.TimeSettingActivity;
import com.privilin.fm.fragment.TimerService;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.player.PlayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	static final String H = "http://api.radio.example";

	@Before
	public void setUp() {
		TestUtil.startHost();
		// getInstance builds a new PlayManager after this. The empty RadioInfo means nothing is
		// playing, and isLoop is static, so a test that clears it would leak into the next.
		ReflectionHelpers.setStaticField(PlayManager.class, "instance", null);
		ReflectionHelpers.setStaticField(FmPlayerManager.class, "curPlayData", new RadioInfo());
		DetailPlayerActivity.isLoop = true;
	}

	/**
	 * kv is read in pairs, key then value. An odd count throws at kv[i + 1]. The one-element array
	 * lets the anonymous listener hand its result back.
	 */
	static DataHolder fetch(String url, int id, String... kv) throws Exception {
		final DataHolder[] r = new DataHolder[1];
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		DataProvider.getInstance().postDataWithContext(RuntimeEnvironment.getApplication(), url,
				new DataProvider.DataListener() {
					public void onDataReady(DataHolder h) { r[0] = h; }
					// onNoData leaves r[0] null, so a request that brings no data is left to
					// waitFor.
					public void onNoData(int c) { }
				}, id, p);
		TestUtil.waitFor(() -> r[0] != null);
		return r[0];
	}

	static Object reply(String url, int id, String... kv) throws Exception {
		// CategoryDataList is read as a map keyed by the boxed request id.
		return ((HashMap<?, ?>) fetch(url, id, kv).CategoryDataList).get(id);
	}

	/** A program of 三国演义 (programs 40101..40123) as the album screen hands it to the player. */
	static RadioInfo program(int id) throws Exception {
		// Request 78 returns the program itself, and request 1039 attaches the album's URL list,
		// which is what next, previous and the album list work from.
		RadioInfo p = (RadioInfo) reply(H + "/album/current/401", 78, "pro_id", "" + id);
		p.setAlbumUrlList((ArrayList<PlayUrlItem>) reply(Configuration.ALBUM_GET_URL + 401, 1039));
		return p;
	}

	static RadioInfo station() throws Exception {
		// The first station on the first page of the city list, fetched with request 1043.
		return ((ArrayList<RadioInfo>) reply(H + "/city/stations/1101/1", 1043)).get(0);
	}

	static DetailPlayerActivity open(RadioInfo info) {
		// Play data is set before the screen is built, so it opens on that program.
		FmPlayerManager.play(info, RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(DetailPlayerActivity.class).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// idle(0) runs the tasks that are due now without moving the clock.
		idle(0);
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean playing(Activity a) {
		// Both are required: the manager must not be paused, and the screen must show its pause
		// button.
		return !PlayManager.isPause() && a.findViewById(R.id.player_btn_pause).getVisibility() == View.VISIBLE;
	}

	static int state() {
		return PlayManager.getInstance().getLastState();
	}

	static String playingId() {
		return PlayManager.getInstance().getCurPlayData().getProgramId();
	}

	@Test
	public void albumProgramPlaysPausesResumesMovesAndSeeks() throws Exception {
		DetailPlayerActivity a = open(program(40121));
		TestUtil.waitFor(() -> playing(a) && text(a, R.id.scroll_title_name).equals("三国演义")
				&& text(a, R.id.tv_program_namedd).equals("三国演义 第21回"));
		click(a, R.id.player_btn_pause);
		assertTrue(PlayManager.isPause());
		assertEquals(View.VISIBLE, a.findViewById(R.id.player_btn_play).getVisibility());
		click(a, R.id.player_btn_play);
		TestUtil.waitFor(() -> playing(a));
		click(a, R.id.play_btn_next);
		assertEquals("40122", playingId());
		// a tick before the duration is known (0 of 0 s) is not the program's end
		Handler ticks = ReflectionHelpers.getField(a, "proHandler");
		// Sent by hand on the screen's progress handler. The wait below passes only if the player
		// stays on 第22回.
		ticks.sendMessage(ticks.obtainMessage(0, 0, 0));
		TestUtil.waitFor(() -> playing(a) && text(a, R.id.tv_program_namedd).endsWith("第22回"));
		click(a, R.id.play_btn_front);
		TestUtil.waitFor(() -> playing(a) && text(a, R.id.tv_program_namedd).endsWith("第21回"));
		assertEquals("40121", playingId());
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbardd);
		// Waits until the duration is known before seeking. onStopTrackingTouch is called directly
		// because setProgress alone does not end a touch.
		TestUtil.waitFor(() -> Configuration.playDuration == 60);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(1);
		assertTrue(text(a, R.id.play_time).startsWith("00:3"));
	}

	@Test
	public void stationPlaysAndListsYesterdayTodayTomorrow() throws Exception {
		RadioInfo st = station();
		DetailPlayerActivity a = open(st);
		TestUtil.waitFor(() -> playing(a));
		assertEquals(st.getRecommed(), text(a, R.id.scroll_title_name));
		assertEquals(st.getCurrentPlay(), text(a, R.id.tv_program_namedd));
		// A station has no seek bar.
		assertEquals(View.GONE, a.findViewById(R.id.seekbardd).getVisibility());
		click(a, R.id.ll_program_btn);
		ViewPager pager = (ViewPager) a.findViewById(R.id.program_viewpager);
		// The program pager opens on the middle of its three day pages.
		assertEquals(1, pager.getCurrentItem());
		// The adapter's views field holds the three pages, whose lists load separately, so each
		// one is waited for.
		ArrayList<View> days = ReflectionHelpers.getField(pager.getAdapter(), "views");
		ListView[] lists = new ListView[3];
		for (int i = 0; i < 3; i++) {
			lists[i] = (ListView) days.get(i).findViewById(R.id.home_program_list);
		}
		TestUtil.waitFor(() -> lists[0].getCount() > 0 && lists[1].getCount() > 0 && lists[2].getCount() > 0);
		// 601's bill alternates by day: yesterday and tomorrow share one, today has the other
		assertEquals(name(lists[0], 1), name(lists[2], 1));
		assertNotEquals(name(lists[0], 1), name(lists[1], 1));
		int red = a.getResources().getColor(R.color.common_red_bg);
		for (int i = 0; i < lists[1].getCount(); i++) {
			TextView n = nameView(lists[1], i);
			// A row of today's list is red exactly when its name equals the station's current
			// programme.
			assertEquals(n.getText().toString().equals(st.getCurrentPlay()), n.getCurrentTextColor() == red);
		}
	}

	static TextView nameView(ListView l, int i) {
		return (TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.home_program_name);
	}

	static String name(ListView l, int i) {
		return nameView(l, i).getText().toString();
	}

	@Test
	public void itemEndMovesOnWhenLoopingStopsAtLastOrWhenNotAndUnreachableGives109() throws Exception {
		DetailPlayerActivity looping = open(program(40122));
		// Each program here reports a 60 s duration, so 61 s of looper time carries playback past
		// its end.
		TestUtil.waitFor(() -> state() == 3);
		idle(61);
		// With looping on, the end of 40122 moves on to 40123 and playback goes on.
		assertEquals("40123", playingId());
		assertEquals(3, state());
		TestUtil.waitFor(() -> text(looping, R.id.tv_program_namedd).endsWith("第23回"));
		idle(61);
		assertEquals("40123", playingId());
		// At the end of the last item, looping stops there: state 10, paused, with the play button
		// shown.
		assertEquals(10, state());
		assertTrue(PlayManager.isPause());
		assertEquals(View.VISIBLE, looping.findViewById(R.id.player_btn_play).getVisibility());

		DetailPlayerActivity.isLoop = false;
		// Seeking to 0 restarts the ended item, so its end can be seen again with looping off.
		// This time it ends in state 8 and stays on 40123.
		PlayManager.getInstance().startSeekTo(0);
		TestUtil.waitFor(() -> state() == 3);
		idle(61);
		assertEquals(8, state());
		assertEquals("40123", playingId());

		// Registered before open, so the player meets an IOException for this source. That gives
		// state 109 and the network toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(H + "/audio/40102.mp3"), new IOException());
		DetailPlayerActivity a = open(program(40102));
		TestUtil.waitFor(() -> state() == 109);
		assertEquals("当前网路状况不好，无法链接到播放源", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.player_btn_play).getVisibility());
	}

	@Test
	public void favouriteFlagLoadsAndToggles() throws Exception {
		// Marks station 602 (type 6) as a favourite on the host. The screen must load the flag
		// even though the local copy says false.
		fetch(H + "/favorite/collect", 85, "type_id", "6", "value_id", "602");
		RadioInfo st = ((ArrayList<RadioInfo>) reply(H + "/city/stations/1101/6", 1043)).get(0);
		st.setCollect(false);
		DetailPlayerActivity a = open(st);
		TestUtil.waitFor(() -> FmPlayerManager.getCurPlayData().isCollect());
		click(a, R.id.ll_fav_btn);
		// Each toggle is checked on the host through fav(), not only on the local object.
		TestUtil.waitFor(() -> !fav("602-6"));
		click(a, R.id.ll_fav_btn);
		TestUtil.waitFor(() -> fav("602-6"));
		// Clears the host flag so the album part starts from a known state.
		fetch(H + "/favorite/cancel", 85, "type_id", "6", "value_id", "602");

		// an album program: the flag and the toggle follow the program now playing
		fetch(H + "/favorite/collect", 85, "type_id", "5", "value_id", "40122");
		DetailPlayerActivity b = open(program(40121));
		TestUtil.waitFor(() -> text(b, R.id.tv_program_namedd).endsWith("第21回"));
		assertFalse(FmPlayerManager.getCurPlayData().isCollect());
		click(b, R.id.play_btn_next);
		// The flag is read again for each program, so moving on to 40122 picks up its favourite.
		TestUtil.waitFor(() -> FmPlayerManager.getCurPlayData().isCollect());
		click(b, R.id.ll_fav_btn);
		TestUtil.waitFor(() -> !fav("40122-5"));
		// Toggling clears 40122 only, and 40121 stays unmarked.
		assertFalse(fav("40121-5"));
	}

	static boolean fav(String ids) throws Exception {
		// ids take the form value-type, and request 84 returns the flag in isFav.
		return fetch(H + "/isfav/getfavflag", 84, "ids", ids, "is_fav", "1").isFav;
	}

	@Test
	public void downloadQueuesTheCurrentProgramOnce() throws Exception {
		DetailPlayerActivity a = open(program(40105));
		TestUtil.waitFor(() -> text(a, R.id.tv_program_namedd).endsWith("第5回"));
		click(a, R.id.ll_down_btn);
		click(a, R.id.ll_down_btn);
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		// The second tap adds nothing and shows no second toast.
		assertEquals(1, ShadowToast.shownToastCount());
		// query with three nulls returns every queued request.
		List<DownloadRequest> queued = ((CnrfmApplication) RuntimeEnvironment.getApplication())
				.getDownloadManager().query(null, null, null);
		assertEquals(1, queued.size());
		assertEquals("40105", queued.get(0).getmUniquely_id());
		assertEquals("三国演义 第5回", queued.get(0).getDownloadEpisode());
	}

	@Test
	public void albumListPagesOnScrollAndARowPlaysIt() throws Exception {
		DetailPlayerActivity a = open(program(40101));
		TestUtil.waitFor(() -> text(a, R.id.scroll_title_name).equals("三国演义"));
		click(a, R.id.ll_program_btn);
		ListView list = (ListView) a.findViewById(R.id.program_list);
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 10);
		// The scroll listener is taken by reflection. Reporting first row 0 with 10 of 10 visible
		// and then going idle tells the list its end was reached, which loads the next page of 10.
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(list, "mOnScrollListener");
		s.onScroll(list, 0, 10, 10);
		s.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 20);
		// Row 12 after paging is 40101 + 12 = 40113. Once it plays, its name turns red.
		View row = list.getAdapter().getView(12, null, list);
		list.performItemClick(row, 12, 12);
		TestUtil.waitFor(() -> "40113".equals(playingId()) && state() == 3);
		TextView marked = (TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.album_list_item_rdname);
		assertEquals(a.getResources().getColor(R.color.common_red_bg), marked.getCurrentTextColor());

		// a row tapped before the album's intro has come asks to retry
		RadioInfo p = program(40102);
		p.setAlbumIntroductionUrl(H + "/album/intro/0");
		DetailPlayerActivity b = open(p);
		click(b, R.id.ll_program_btn);
		ListView rows = (ListView) b.findViewById(R.id.program_list);
		TestUtil.waitFor(() -> rows.getAdapter().getCount() == 10);
		// Row 1 is tapped as soon as the list fills, without waiting for the intro.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sleepTimerStartsPausesAndStops() throws Exception {
		// Every source reports an hour-long duration, so the station cannot end before the
		// 15-minute timer.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		DetailPlayerActivity a = open(station());
		TestUtil.waitFor(() -> playing(a));
		click(a, R.id.player_time_img);
		Intent choose = shadowOf(a).getNextStartedActivity();
		TimeSettingActivity t = Robolectric.buildActivity(TimeSettingActivity.class, choose).setup().get();
		ListView minutes = (ListView) t.findViewById(R.id.time_list);
		// Item 1 is chosen with no view. The activity then returns RESULT_OK, and its result
		// intent is fed back to the player.
		minutes.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		ShadowApplication app = shadowOf(a.getApplication());
		assertEquals(TimerService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// A stop request is also recorded. It is drained here so the later checks see only new
		// ones.
		app.getNextStoppedService();
		// Item 1 stores 15 minutes: 15 × 60 × 1000 = 900000 ms under "time".
		assertEquals(15 * 60 * 1000, a.getSharedPreferences("setting", 0).getLong("time", 0));
		// The shadow only records startService, so the service is built and started by hand.
		Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
		// 899 s leaves playback running, and 2 more seconds cross the 900 s mark, pausing it in
		// state 8.
		idle(15 * 60 - 1);
		assertFalse(PlayManager.isPause());
		idle(2);
		assertTrue(PlayManager.isPause());
		assertEquals(8, state());

		// A choice of 0 minutes stops the timer and starts nothing. A cancelled result also stops
		// it and resets "time" to 0.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("minute", 0));
		assertNotNull(app.getNextStoppedService());
		assertNull(app.getNextStartedService());
		shadowOf(a).receiveResult(choose, Activity.RESULT_CANCELED, null);
		assertNotNull(app.getNextStoppedService());
		assertEquals(0, a.getSharedPreferences("setting", 0).getLong("time", 0));
	}

	@Test
	public void nothingPlayingOpensWithControlsOffAndLeavingReleasesTheScreen() {
		// setUp left empty play data, so the screen opens with its controls unclickable.
		ActivityController<DetailPlayerActivity> c = Robolectric.buildActivity(DetailPlayerActivity.class).setup();
		DetailPlayerActivity a = c.get();
		assertFalse(a.findViewById(R.id.player_btn_play).isClickable());
		assertFalse(a.findViewById(R.id.play_btn_next).isClickable());
		assertFalse(a.findViewById(R.id.ll_fav_btn).isClickable());
		assertFalse(a.findViewById(R.id.ll_program_btn).isClickable());
		TestUtil.leave(c);
	}
}
