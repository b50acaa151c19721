/*
 * Robolectric tests of the main screen and the screens it opens. Each test builds
 * MainFragmentActivity after TestUtil.startHost, and TestUtil.leave ends it afterwards. tab()
 * clicks a bottom tab and returns the fragment now in fl_content. next() pops the next started
 * activity and checks which screen it targets. click() taps a list item using a freshly built row.
 * Tests first wait for host data to fill lists, then check the intents and extras that taps
 * produce.
 */
package com.privilin.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.privilin.app.entity.CategoryInfo;
import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.fragment.*;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.player.PlayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, home, category and search tabs, search results, settings and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Kept so tearDown and the pause/resume step in the search test can drive the lifecycle.
	 */
	private ActivityController<MainFragmentActivity> controller;
	private MainFragmentActivity main;

	@Before
	public void setUp() {
		TestUtil.startHost();
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		TestUtil.leave(controller);
	}

	private Fragment tab(int id) {
		main.findViewById(id).performClick();
		// Draining the main looper lets the click's fragment transaction run before the lookup.
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	/**
	 * Each call consumes one started intent, so the calls must follow the order in which screens
	 * are opened.
	 */
	private Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void click(AdapterView<?> list, int pos) {
		// The row is built with no convertView, and the position doubles as the id passed to the
		// click listener.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void tabsShowTheirFragmentsAndTheDownloadTabAnew() {
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(tab(R.id.ll_category) instanceof CategoryFragment);
		// Leaving home hides its fragment and keeps it added.
		assertTrue(home.isHidden());
		assertTrue(tab(R.id.ll_search) instanceof SearchFragment);
		Fragment download = tab(R.id.ll_download);
		assertTrue(download instanceof DownloadFragment);
		tab(R.id.ll_home);
		assertFalse(home.isHidden());
		// Returning home removes the download fragment, so selecting the tab again builds a new
		// instance.
		assertFalse(download.isAdded());
		assertNotSame(download, tab(R.id.ll_download));
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		LinearLayout sections = (LinearLayout) main.findViewById(R.id.home_sections);
		LinearLayout ranking = (LinearLayout) main.findViewById(R.id.home_ranking_ll);
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_header_viewpager);
		// Waits until the home sections, the ranking row and the banner have been filled from the
		// host.
		TestUtil.waitFor(() -> sections.getChildCount() > 0 && ranking.getChildCount() > 0
				&& banner.getAdapter().getCount() > 0);
		// A down and an up 50 ms apart with 2 px of movement act as a tap on the banner. The tap
		// opens the detail screen with the program under the "raidoinfo" key.
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 10, 0));
		assertNotNull(next(main, CategoryRequestMoreDetailActivity.class).getSerializableExtra("raidoinfo"));
		ranking.getChildAt(1).performClick();
		Intent i = next(main, AllRankingActivity.class);
		assertEquals(((TextView) ranking.getChildAt(1)).getText(), i.getStringExtra("name"));
		// The ranking entry passes its own label as "name" and a list of 3 items as "info".
		assertEquals(3, i.getParcelableArrayListExtra("info").size());
		main.findViewById(R.id.home_hit_show).performClick();
		assertTrue(next(main, HitShowDetailActivity.class).getStringExtra("detail_url").endsWith("/hitshow/list"));
		// The second section child is an AdapterView whose first item opens the detail screen. The
		// first section's "more" button opens the list screen.
		click((AdapterView<?>) sections.getChildAt(1), 0);
		assertNotNull(next(main, CategoryRequestMoreDetailActivity.class).getSerializableExtra("raidoinfo"));
		sections.getChildAt(0).findViewById(R.id.home_ll_more).performClick();
		assertTrue(next(main, CommonHomeMoreAndFirCategoryActivity.class).getStringExtra("url").contains("/category/detail/"));
	}

	@Test
	public void eachKindOfCategoryOpensItsScreen() throws Exception {
		tab(R.id.ll_category);
		ListView list = (ListView) main.findViewById(R.id.category_list);
		// The category list holds 6 entries. Only the first five are checked, each against the
		// screen at the same index in screens.
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 6);
		List<Class<? extends Activity>> screens = Arrays.asList(CategoryChannelListActivity.class,
				CategoryLocalStationActivity.class, CategoryCommLiveActivity.class,
				CommonHomeMoreAndFirCategoryActivity.class, CategoryRequestMoreActivity.class);
		for (int k = 0; k < 5; k++) {
			click(list, k);
			Intent i = next(main, screens.get(k));
			// The URL passed on must equal the detail URL of the CategoryInfo sent under
			// "channel".
			assertEquals(((CategoryInfo) i.getSerializableExtra("channel")).getDetailUrl(), i.getStringExtra("url"));
			// Each target screen is also set up from the intent, so it has to start with just
			// those extras.
			Robolectric.buildActivity(screens.get(k), i).setup();
		}
	}

	@Test
	public void searchRefusesAnEmptyKeywordSavesHistoryAndOpensResults() throws Exception {
		tab(R.id.ll_search);
		AdapterView<?> hot = (AdapterView<?>) main.findViewById(R.id.search_hot_gv);
		// Waits for the 4 hot words so the search tab has loaded before the button is used.
		TestUtil.waitFor(() -> hot.getAdapter().getCount() == 4);
		// With the edit box empty, the search button only shows a toast and starts nothing.
		main.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		((EditText) main.findViewById(R.id.search_edit)).setText("第3回");
		main.findViewById(R.id.search_btn).performClick();
		assertEquals("第3回", next(main, SearchResultActivity.class).getStringExtra("hotword"));
		// Pausing and resuming makes the search tab reload its history, which then lists the saved
		// keyword at index 0.
		controller.pause().resume();
		assertEquals("第3回", ((ListView) main.findViewById(R.id.search_history_list)).getAdapter().getItem(0));
	}

	/**
	 * The results screen built last, kept so the test can end it.
	 */
	private ActivityController<SearchResultActivity> shown;

	/**
	 * Opens results for a keyword. It waits until the list with the given id is in the view tree
	 * and shows exactly count rows.
	 */
	private SearchResultActivity results(String word, int list, int count) throws Exception {
		Intent i = new Intent(main, SearchResultActivity.class).putExtra("hotword", word);
		shown = Robolectric.buildActivity(SearchResultActivity.class, i).setup();
		SearchResultActivity r = shown.get();
		// a page's list is in the view tree once the pager shows it or a page beside it
		TestUtil.waitFor(() -> r.findViewById(list) != null
				&& ((ListView) r.findViewById(list)).getAdapter().getCount() == count);
		return r;
	}

	@Test
	public void resultsOpenOnThePageOfTheirKindAndOpenOrPlay() throws Exception {
		SearchResultActivity r = results("新闻", R.id.search_result_list, 3);
		// These results open on page 0, while a program keyword opens on page 1.
		assertEquals(0, ((ViewPager) r.findViewById(R.id.search_result_viewpager)).getCurrentItem());
		r = results("第3回", R.id.search_result_program_list, 3);
		ViewPager pager = (ViewPager) r.findViewById(R.id.search_result_viewpager);
		ListView programs = (ListView) r.findViewById(R.id.search_result_program_list);
		assertEquals(1, pager.getCurrentItem());
		// Page 1 is laid out one pager width to the right. The list's grandparent is that page's
		// view.
		assertEquals(pager.getWidth(), ((View) programs.getParent().getParent()).getLeft());
		click(programs, 0);
		// Tapping a program makes that same object the current play data and opens the player.
		assertSame(programs.getAdapter().getItem(0), FmPlayerManager.getCurPlayData());
		next(r, DetailPlayerActivity.class);
		// an album opens its detail; the favourite flag it returns is copied onto the result
		r = results("西游", R.id.search_result_album_list, 1);
		ListView albums = (ListView) r.findViewById(R.id.search_result_album_list);
		click(albums, 0);
		Intent detail = next(r, CategoryRequestMoreDetailActivity.class);
		RadioInfo fav = (RadioInfo) detail.getSerializableExtra("raidoinfo");
		fav.setCollect(true);
		// Request code 81 is the one the result handler expects. It copies the returned favourite
		// flag onto the album row.
		shadowOf(r).receiveResult(detail, 81, new Intent().putExtra("checkFav", fav));
		assertTrue(((RadioInfo) albums.getAdapter().getItem(0)).isCollect());
		TestUtil.leave(shown);
	}

	@Test
	public void settingsOpenFavouritesFeedbackAndTheUpgrade() throws Exception {
		// Settings is opened from the title bar and set up from the intent main started.
		main.findViewById(R.id.ll_tit_set).performClick();
		ActivityController<MineSettingActivity> settings = Robolectric.buildActivity(MineSettingActivity.class,
				next(main, MineSettingActivity.class)).setup();
		MineSettingActivity s = settings.get();
		s.findViewById(R.id.setting_fav).performClick();
		next(s, FavActivity.class);
		s.findViewById(R.id.setting_feedback).performClick();
		next(s, FeedbackActivity.class);
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A dialog is already showing by now. It is kept so that the wait below only ends on a new
		// dialog opened by the update button.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		s.findViewById(R.id.setting_update).performClick();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
		// Accepting the upgrade starts UpdateActivity. Only create() is run, and that is enough to
		// begin the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, next(s, UpdateActivity.class)).create().get();
		assertTrue(UpdateActivity.isdowning);
		TestUtil.waitFor(() -> !UpdateActivity.isdowning);
		Intent install = shadowOf(u).getNextStartedActivity();
		// When isdowning drops, the screen starts an install intent whose data path is the
		// downloaded file, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// the app at the stand-in's version is told it is the newest
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(main.getPackageName()).versionCode = 20;
		s.findViewById(R.id.setting_update).performClick();
		TestUtil.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		TestUtil.leave(settings);
	}

	@Test
	public void backPauseBroadcastAndNetworkLoss() throws Exception {
		// One back press only warns and sets isExit. Two seconds of looper time later isExit is
		// false again, so a second press has to come within that window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isExit);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(main.isExit);
		// the pause broadcast pauses playback
		PlayUrlItem live = new PlayUrlItem();
		live.setUrl("http://api.radio.example/live/601.mp3");
		PlayManager.getInstance().play(new ArrayList<>(Arrays.asList(live)), 0, null);
		// Waits for state 3 so that the pause broadcast reaches a player that has started.
		TestUtil.waitFor(() -> PlayManager.getInstance().getLastState() == 3);
		main.sendBroadcast(new Intent("com.privilin.fm.RECEIVER"));
		ShadowLooper.idleMainLooper();
		assertTrue(PlayManager.isPause());
		// losing the network is told and ends the upgrade download
		UpdateActivity.isdowning = true;
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("当前网络中断，请检测网络", ShadowToast.getTextOfLatestToast());
		assertFalse(UpdateActivity.isdowning);
	}
}
