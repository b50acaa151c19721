/*
 * Drives the favourites screens and the feedback screen under Robolectric against the loopback
 * HTTP server that TestUtil.startHost starts, seeding that server's favourites over HTTP before
 * each test and emptying them afterwards. Each test builds an activity, waits on the main looper
 * with TestUtil.waitFor for replies, acts on views or adapters directly, and checks both the UI
 * and the server's store through isFav. The server's store is static and the server starts once
 * per JVM, so each test runs in a fixed order: seed, build, act, check, and then tearDown clears
 * the store.
 */
package com.privilin.fm.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.TestUtil;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.widget.FavPageLayout;
import com.privilin.fm.widget.FavResultAlbumPageLayout;
import com.privilin.fm.widget.FavResultCommonPageLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (FavActivity, FavouritesActivity) against the stand-in's store, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class FavTest {

	/**
	 * Sends form as a POST body to path; the host name is never resolved, because startHost points
	 * the JVM's http proxy at the loopback server, which routes on the path alone. The "\\A"
	 * delimiter makes next() return the whole reply as one token.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.radio.example" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Only true if the getfavflag reply {"is_fav":...} holds true, that is, the "id-type" key is
	 * in the server's store; for example, isFav(402, "4") sends ids=402-4.
	 */
	private static boolean isFav(int id, String type) throws Exception {
		return post("/isfav/getfavflag", "ids=" + id + "-" + type).contains("true");
	}

	/** Empties the stand-in's favourites, then collects the given "id-type" entries, oldest first. */
	private static void favourites(String... keys) throws Exception {
		// For type 0 the server subtracts one from page, so page 1 is its first page, and page_num
		// 1000 sets the size; one request therefore returns every stored favourite, inside a
		// one-element outer list.
		JSONArray l = new JSONObject(post("/favlist/getFavlist", "type=0&page=1&page_num=1000"))
				.getJSONArray("list").getJSONObject(0).getJSONArray("list");
		for (int i = 0; i < l.length(); i++) {
			// Each returned item carries its id and type, which are joined back into the store's
			// "id-type" key for cancel.
			post("/favorite/cancel", "id=" + l.getJSONObject(i).getInt("id") + "-" + l.getJSONObject(i).getString("type"));
		}
		for (String k : keys) {
			// The server keeps a key only if its catalogue has that item, and it lists the store
			// newest first, so the last key given here becomes the first row shown.
			post("/favorite/collect", "value_id=" + k.split("-")[0] + "&type_id=" + k.split("-")[1]);
		}
	}

	/** The keys of n programs, ids from first on. */
	private static String[] programs(int first, int n) {
		// Type 5 is what the server gives programs; for example, programs(40101, 3) gives 40101-5,
		// 40102-5 and 40103-5.
		String[] keys = new String[n];
		for (int i = 0; i < n; i++) {
			keys[i] = (first + i) + "-5";
		}
		return keys;
	}

	/** Lays the list out at the given height and lets it come to rest, as the end of a scroll does. */
	private static void stopAt(ListView list, int height) {
		// The tests use a height of 60 to leave later rows unshown, and 2000 or 1990 to reach the
		// last row, before they deliver the idle event.
		list.layout(0, 0, 480, height);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Gives a request that should not have gone out the time to come back. */
	private static void settle() throws Exception {
		// Fifteen rounds of 20 ms give roughly 300 ms for a stray page request to be answered and
		// handled, so an unchanged count afterwards means that no request went out.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void setUp() {
		// Starts the server (once per JVM) and gives every MediaPlayer a 60-second clip, so
		// playback can begin.
		TestUtil.startHost();
	}

	@After
	public void tearDown() throws Exception {
		favourites(); // leaves the shared store empty for the other tests
	}

	@Test
	public void favActivityUnfavouritesOpensAlbumAndPlaysProgram() throws Exception {
		// Because they are collected in this order and served newest first, album 402 comes before
		// 401; the program 40102 goes to the second tab.
		favourites("401-4", "402-4", "40102-5");
		ActivityController<FavActivity> c = Robolectric.buildActivity(FavActivity.class).setup();
		FavActivity a = c.get();
		FavPageLayout page = (FavPageLayout) ((ViewGroup) a.findViewById(R.id.fav_list)).getChildAt(0);
		FavResultAlbumPageLayout albums = (FavResultAlbumPageLayout) page.fragmentList.get(0);
		FavResultCommonPageLayout programs = (FavResultCommonPageLayout) page.fragmentList.get(1);
		// Tab 0 lists albums and tab 1 lists programs, and each tab is filled by its own request,
		// so the test waits for both.
		TestUtil.waitFor(() -> albums.favAdapter.getCount() == 2 && programs.favAdapter.getCount() == 1);
		assertEquals(402, albums.favAdapter.infos.get(0).getId());

		// unfavourite in a row
		albums.favAdapter.getView(0, null, albums.mListView).findViewById(R.id.fav_album_item_cancel).performClick();
		// The row goes at once, before the server answers; the toast and the store are checked
		// only after the reply.
		assertEquals(1, albums.favAdapter.getCount());
		TestUtil.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!isFav(402, "4") && isFav(401, "4"));

		// the album opens its detail; unfavourited there, it leaves the list on return
		albums.mListView.performItemClick(albums.favAdapter.getView(0, null, albums.mListView), 0, 0);
		// The detail screen is built from this same intent, and its result is handed back with
		// receiveResult, because Robolectric does not run that round trip itself.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		RadioInfo sent = (RadioInfo) started.intent.getSerializableExtra("raidoinfo");
		assertTrue(sent.getId() == 401 && sent.isCollect());
		CategoryRequestMoreDetailActivity d = Robolectric.buildActivity(CategoryRequestMoreDetailActivity.class,
				started.intent).setup().get();
		// Waits for the intro reply to set albumIntro before the favourite button is clicked;
		// sent.isCollect() was true, so the click is expected to cancel the favourite, and the
		// next wait confirms this on the server.
		TestUtil.waitFor(() -> d.albumIntro != null);
		d.album_fav.performClick();
		TestUtil.waitFor(() -> !isFav(401, "4"));
		d.onBackPressed();
		// The result goes back with the detail screen's own code and intent; since 401 is no
		// longer a favourite, the album tab ends empty.
		shadowOf(a).receiveResult(started.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(0, albums.favAdapter.getCount());

		// programs tab: a program with play URLs plays and opens the player
		a.findViewById(R.id.fav_result_btn_program).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fav_program_red).getVisibility());
		RadioInfo program = programs.favAdapter.infos.get(0);
		programs.mListView.performItemClick(programs.favAdapter.getView(0, null, programs.mListView), 0, 0);
		// Compares by identity, so the player must hold the adapter's own RadioInfo and not an
		// equal copy.
		assertTrue(FmPlayerManager.getCurPlayData() == program);
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		TestUtil.leave(c);
	}

	@Test
	public void favActivityPagesAtTheListEndAndShowsAnEmptyPage() throws Exception {
		// Seeds 23 programs and no albums, so the album tab shows favIsnull with its list hidden;
		// at 20 rows a page, the second page brings the last 3.
		favourites(programs(40101, 23));
		FavActivity a = Robolectric.buildActivity(FavActivity.class).setup().get();
		FavPageLayout page = (FavPageLayout) ((ViewGroup) a.findViewById(R.id.fav_list)).getChildAt(0);
		FavResultAlbumPageLayout albums = (FavResultAlbumPageLayout) page.fragmentList.get(0);
		FavResultCommonPageLayout programs = (FavResultCommonPageLayout) page.fragmentList.get(1);
		TestUtil.waitFor(() -> albums.favIsnull.getVisibility() == View.VISIBLE && programs.favAdapter.getCount() == 20);
		assertEquals(View.INVISIBLE, albums.mListView.getVisibility());

		a.findViewById(R.id.fav_result_btn_program).performClick();
		stopAt(programs.mListView, 60); // not at the end
		settle();
		assertEquals(20, programs.favAdapter.getCount());
		stopAt(programs.mListView, 2000);
		stopAt(programs.mListView, 1990); // at the end again before the reply: the page is asked for once
		// A duplicate page request would add the three rows a second time, so the count would pass
		// 23 and the later check would fail.
		TestUtil.waitFor(() -> programs.favAdapter.getCount() == 23);
		stopAt(programs.mListView, 2000); // past the last page nothing is added
		settle();
		assertEquals(23, programs.favAdapter.getCount());
		// The first key collected, 40101, comes last because the server lists newest first.
		assertEquals(40101, programs.favAdapter.infos.get(22).getId());
	}

	@Test
	public void favouritesListLoadsPagesAndDeletes() throws Exception {
		// three pages: 西游记's 12 and 城南旧事's 8 programs, then 三国演义's 23 newest
		String[] keys = new String[43];
		// The keys are collected oldest first: 12 from album 402, then 8 from 403, then 23 from
		// 401, so the first page of 20 runs from 40123 down to 40104.
		System.arraycopy(programs(40201, 12), 0, keys, 0, 12);
		System.arraycopy(programs(40301, 8), 0, keys, 12, 8);
		System.arraycopy(programs(40101, 23), 0, keys, 20, 23);
		favourites(keys);
		FavouritesActivity a = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
		ListView list = a.findViewById(R.id.fav_result_list);
		TestUtil.waitFor(() -> list.getCount() == 20);
		assertEquals(40123, a.infos.get(0).getId());
		stopAt(list, 2000);
		stopAt(list, 1990); // at the end again before the reply: the page is asked for once
		// One page request brings the next 20 rows; settle then shows that no further page
		// arrived.
		TestUtil.waitFor(() -> list.getCount() == 40);
		settle();
		assertEquals(40, list.getCount());

		// Deleting row 0, which is 40123, must leave its neighbour 40122 in the store.
		a.favAdapter.getView(0, null, list).findViewById(R.id.fav_dt_cancel).performClick();
		assertEquals(39, list.getCount());
		TestUtil.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!isFav(40123, "5") && isFav(40122, "5"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
		FeedbackActivity a = c.get();
		// Touching the input switches the submit button to the setting_btn_fk_sl background;
		// submitting with empty text switches it back and shows only the prompt.
		a.contentInput.performClick();
		assertEquals(R.drawable.setting_btn_fk_sl, shadowOf(a.submit.getBackground()).getCreatedFromResId());
		a.submit.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.setting_btn_fk_usl, shadowOf(a.submit.getBackground()).getCreatedFromResId());
		assertEquals(1, ShadowToast.shownToastCount()); // the prompt only: nothing was sent

		a.contentInput.setText("播放很流畅");
		// Non-empty text is accepted: the success toast and the cleared input are checked straight
		// after the click, with no waitFor.
		a.submit.performClick();
		assertEquals("提交成功，谢谢", ShadowToast.getTextOfLatestToast());
		assertEquals("", a.contentInput.getText().toString());
		TestUtil.leave(c);
	}
}
