/*
 * Opens the station browsing screens with intents built from real replies, and checks what they
 * list and that a tap plays. Helpers fetch data directly through DataProvider, both to build those
 * intents and to compute expected lists. Screens are started through start, which keeps each
 * controller so that @After leaves every one. tapPlays checks that the played RadioInfo is the
 * adapter's own object and that the player screen is started next.
 */
package com.privilin.fm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.CategoryInfo;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.entity.RankingCatInfo;
import com.privilin.fm.fragment.AllRankingActivity;
import com.privilin.fm.fragment.CategoryChannelListActivity;
import com.privilin.fm.fragment.CategoryCommLiveActivity;
import com.privilin.fm.fragment.CategoryLocalStationActivity;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.fragment.HitShowDetailActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: rankings, station lists by category, province and city, hit shows; a station tap plays. */
@RunWith(RobolectricTestRunner.class)
public class BrowseStationTest {
	private static final String API = "http://api.radio.example";

	@Before
	public void setUp() {
		TestUtil.startHost();
	}

	/**
	 * Sends one request and waits for onDataReady, while onNoData fails with the URL. The whole
	 * DataHolder is returned, and which field is filled depends on the request.
	 */
	private static DataHolder fetch(String url, int id, HashMap<String, String> params) throws Exception {
		final DataHolder[] got = new DataHolder[1];
		DataProvider.getInstance().postDataWithContext(RuntimeEnvironment.getApplication(), url,
				new DataProvider.DataListener() {
					public void onDataReady(DataHolder h) {
						got[0] = h;
					}

					public void onNoData(int code) {
						throw new AssertionError("no data: " + url);
					}
				}, id, params);
		TestUtil.waitFor(() -> got[0] != null);
		return got[0];
	}

	@SuppressWarnings("unchecked")
	private static Object home(int key) throws Exception {
		// The home reply is a map keyed by id; the tests read 1002 as the ranking categories and
		// 1003 as a hit-show entry.
		return ((HashMap<Integer, Object>) fetch(API + "/home/index", 1001, null).HomeDataList).get(key);
	}

	@SuppressWarnings("unchecked")
	private static CategoryInfo category(String path) throws Exception {
		// Returns the first category whose detail URL contains the path, so the list order decides
		// when several match.
		for (CategoryInfo c : (ArrayList<CategoryInfo>) ((HashMap<Integer, Object>) fetch(API + "/category/list", 1041,
				null).CategoryDataList).get(1041)) {
			if (c.getDetailUrl().contains(path)) {
				return c;
			}
		}
		throw new AssertionError("no category " + path);
	}

	private final ArrayList<ActivityController<? extends Activity>> started = new ArrayList<>();

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass sets the component, so an empty intent, or one taken from another screen,
		// starts as this class.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
		started.add(c);
		return c.setup().get();
	}

	@After
	public void leaveEachScreen() {
		for (ActivityController<? extends Activity> c : started) {
			TestUtil.leave(c);
		}
	}

	private static ListView loaded(ListView list) throws Exception {
		// The wait continues while the adapter is missing or empty; the list is returned once it
		// has at least one row.
		TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static void tap(ListView list, int pos) {
		// The row view is built fresh from the adapter, and the position is passed as the id too.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** A tap on row 0 plays that station and opens the player. */
	private static void tapPlays(Activity a, ListView list) {
		tap(list, 0);
		// assertSame: the player must hold the adapter's own RadioInfo, not an equal one.
		assertSame(list.getAdapter().getItem(0), FmPlayerManager.getCurPlayData());
		assertEquals(DetailPlayerActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static ArrayList<String> names(ListView list) {
		ArrayList<String> n = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			n.add(((RadioInfo) list.getAdapter().getItem(i)).getName());
		}
		return n;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rankingShowsTheNamedCategorySwitchingLoadsAnotherAndARowPlays() throws Exception {
		ArrayList<RankingCatInfo> cats = (ArrayList<RankingCatInfo>) home(1002);
		// The ranking screen gets every category plus the name of the one to show first.
		Intent in = new Intent().putParcelableArrayListExtra("info", cats).putExtra("name", cats.get(0).getCatName());
		AllRankingActivity a = start(AllRankingActivity.class, in);
		ListView list = loaded((ListView) a.findViewById(R.id.list_all_ranking));
		ArrayList<String> first = names(list);

		// Clicking the title reveals the category list; tapping entry 1 renames the title and
		// reloads the rows.
		a.findViewById(R.id.ranking_title).performClick();
		ListView catList = (ListView) a.findViewById(R.id.ranking_category);
		assertEquals(View.VISIBLE, catList.getVisibility());
		tap(catList, 1);
		assertEquals(cats.get(1).getCatName(), a.rankingTitle.getText().toString());
		// Waits until the rows change, then compares them with a direct fetch of the second
		// category's URL (request 1006), taking its first ranking list.
		TestUtil.waitFor(() -> !names(list).equals(first));
		ArrayList<String> second = new ArrayList<String>();
		for (RadioInfo r : fetch(cats.get(1).getCatUrl(), 1006, null).allRankingList.get(0).getRadioList()) {
			second.add(r.getName());
		}
		assertEquals(second, names(list));

		tap(list, 1);
		RadioInfo row = (RadioInfo) list.getAdapter().getItem(1);
		assertSame(row, FmPlayerManager.getCurPlayData());
		DetailPlayerActivity p = start(DetailPlayerActivity.class, shadowOf(a).getNextStartedActivity());
		// The wait ends when the player state reaches 3 and the player screen shows the row's
		// name; the current program id must then equal the row id as text.
		TestUtil.waitFor(() -> PlayManager.getInstance().getLastState() == 3
				&& row.getName().equals(((TextView) p.findViewById(R.id.tv_program_namedd)).getText().toString()));
		assertEquals(String.valueOf(row.getId()), PlayManager.getInstance().getCurPlayData().getProgramId());
	}

	@Test
	public void categoryChannelListPlaysAndItsIconFollowsThePlayer() throws Exception {
		CategoryInfo cat = category("/category/stations/");
		CategoryChannelListActivity a = start(CategoryChannelListActivity.class,
				new Intent().putExtra("channel", cat).putExtra("isPara", false));
		assertEquals(cat.getName(), ((TextView) a.findViewById(R.id.common_title_name)).getText().toString());
		View icon = a.findViewById(R.id.common_playing_player);
		// Before any play the playing icon has a background, and the tap is expected to clear it.
		assertTrue(icon.getBackground() != null);
		tapPlays(a, loaded((ListView) a.findViewById(R.id.list_channel)));
		TestUtil.waitFor(() -> icon.getBackground() == null);
	}

	@Test
	public void provinceOpensItsOwnStationList() throws Exception {
		CategoryLocalStationActivity a = start(CategoryLocalStationActivity.class,
				new Intent().putExtra("channel", category("/province/list")));
		// Tapping a province starts the channel list with isPara true and the province as
		// "channel".
		tap(loaded((ListView) a.findViewById(R.id.list_province)), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("isPara", false));
		CategoryInfo province = (CategoryInfo) next.getSerializableExtra("channel");

		CategoryChannelListActivity b = start(CategoryChannelListActivity.class, next);
		ListView list = loaded((ListView) b.findViewById(R.id.list_channel));
		// The province's list is fetched with type_id 1 for comparison, and the screen must show
		// fewer rows than that reply.
		HashMap<String, String> all = new HashMap<String, String>();
		all.put("type_id", "1");
		int allCount = fetch(province.getDetailUrl(), 1034, all).categoryChannelListInfo.getRadioList().size();
		assertTrue(list.getAdapter().getCount() < allCount);
	}

	@Test
	public void cityChannelLoadsItsStationsAndATapPlays() throws Exception {
		CategoryCommLiveActivity a = start(CategoryCommLiveActivity.class,
				new Intent().putExtra("channel", category("/city/list")));
		ExpandableListView cities = (ExpandableListView) a.findViewById(R.id.expand_city_list);
		TestUtil.waitFor(() -> cities.getExpandableListAdapter() != null);
		ListView stations = (ListView) a.findViewById(R.id.list_live_channel);
		// The station list has no adapter until a city is picked.
		assertNull(stations.getAdapter());
		// The view for the first city's first child is built, and clicking its text loads that
		// city's stations.
		View child = cities.getExpandableListAdapter().getChildView(0, 0, false, null, cities);
		child.findViewById(R.id.expand_child_text).performClick();
		tapPlays(a, loaded(stations));
	}

	@Test
	public void hitShowListLoadsAndATapPlays() throws Exception {
		RadioInfo entry = (RadioInfo) home(1003);
		HitShowDetailActivity a = start(HitShowDetailActivity.class, new Intent().putExtra("detail_url", entry.getDetailUrl()));
		// The ListView is the first child of the first page inside the hit-show list.
		ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hitshow_list)).getChildAt(0);
		tapPlays(a, loaded((ListView) page.getChildAt(0)));
	}
}
