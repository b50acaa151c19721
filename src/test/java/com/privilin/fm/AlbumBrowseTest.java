/*
 * Drives the album screens through Robolectric against the running backend. It covers the paged
 * more-albums list, a channel's hot and classic lists, the album detail with paging, order,
 * favourite, download and play, and the first-category page with its wrapping banner. Screens hand
 * albums on as the serializable "raidoinfo" extra and report favourite changes back with result
 * code 81 and a "checkFav" extra, which the tests feed in with receiveResult. Favourite state is
 * checked over HTTP, and each controller ends in TestUtil.leave.
 */
package com.privilin.fm;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.download.DownloadListener;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.adapter.CategoryMoreAlbumsListAdapter;
import com.privilin.fm.adapter.HeaderPagerAdapter;
import com.privilin.fm.fragment.CategoryMoreActivity;
import com.privilin.fm.fragment.CategoryRequestMoreActivity;
import com.privilin.fm.fragment.CategoryRequestMoreDetailActivity;
import com.privilin.fm.fragment.CommonHomeMoreAndFirCategoryActivity;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.widget.CategoryRequestPageLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album browsing: category more, a channel's on-demand more, album detail, home-more / first category page. */
@RunWith(RobolectricTestRunner.class)
public class AlbumBrowseTest {
	private static final String API = "http://api.radio.example";

	@Before
	public void setUp() {
		TestUtil.startHost();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Albums are keyed as the id followed by "-4", and the whole body is scanned for "true".
	 */
	private static boolean isFav(int albumId) throws Exception {
		URL url = new URL("http://fmapi.radio.example/isfav/getfavflag?ids=" + albumId + "-4");
		return new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next().contains("true");
	}

	/** Lays the list out at the given height and lets it come to rest, as the end of a scroll does. */
	private static void stopAt(ListView list, int height) {
		// Laying the list out taller makes more rows visible; the idle scroll state then lets the
		// screen decide whether the last row is shown and another page is due.
		list.layout(0, 0, list.getWidth(), height);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Pops the next started activity and checks its target class, so each call uses up one start.
	 */
	private static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The intent as Android hands it to another activity: a parcelled copy, extras and all. */
	private static Intent delivered(Intent i) {
		// Because of this round trip, a RadioInfo that the detail screen changes is not the object
		// held by the list; only the result intent can carry the flag back.
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	private static RadioInfo album(Intent i) {
		return (RadioInfo) i.getSerializableExtra("raidoinfo");
	}

	@Test
	public void moreAlbumsLoadNextPageOnlyAtTheEndAndKeepFavourites() throws Exception {
		ActivityController<CategoryMoreActivity> c = Robolectric.buildActivity(CategoryMoreActivity.class,
				intent(CategoryMoreActivity.class).putExtra("url", API + "/category/more/4").putExtra("title_name", "有声小说"));
		// per_num is private, so reflection sets it after build but before setup, when the first
		// request is made.
		Field perNum = CategoryMoreActivity.class.getDeclaredField("per_num");
		perNum.setAccessible(true);
		perNum.set(c.get(), "3"); // the stand-in's category holds 4 albums: two pages of 3
		CategoryMoreActivity a = c.setup().get();
		ListView list = a.findViewById(R.id.more_album_list);
		TestUtil.waitFor(() -> list.getCount() == 3);
		// At 60 pixels only the first row shows, so startIndex stays 0. At 2000 all three rows
		// show and the second page is fetched, bringing the count to 4 and startIndex to 3.
		stopAt(list, 60); // the first row only: not the end
		assertEquals(0, a.startIndex);
		stopAt(list, 2000);
		TestUtil.waitFor(() -> list.getCount() == 4);
		stopAt(list, 1000); // the last page is shown
		assertEquals(3, a.startIndex);

		// favourite toggle in a row of the later page, on the stand-in
		CategoryMoreAlbumsListAdapter adapter = (CategoryMoreAlbumsListAdapter) list.getAdapter();
		// Index 3 is the only album on the second page.
		RadioInfo later = adapter.infos.get(3);
		View row = adapter.getView(3, null, list);
		row.findViewById(R.id.ll_albums_fav).performClick();
		// The row's flag flips at once, before the backend confirms it.
		assertTrue(later.isCollect());
		TestUtil.waitFor(() -> isFav(later.getId()));

		// the detail cancels it; result 81 copies the flag back
		list.performItemClick(row, 3, 3);
		// The row tap starts the detail for a result, carrying this album.
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(later.getId(), album(open).getId());
		CategoryRequestMoreDetailActivity d = Robolectric.buildActivity(CategoryRequestMoreDetailActivity.class,
				delivered(open)).setup().get();
		TestUtil.waitFor(() -> d.albumIntro != null);
		d.album_fav.performClick();
		TestUtil.waitFor(() -> !isFav(later.getId()));
		d.onBackPressed();
		// The detail's result is passed back by hand; the list must then clear the flag on the
		// same RadioInfo object it holds.
		shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertFalse(later.isCollect());
		TestUtil.leave(c);
	}

	@Test
	public void channelMoreLoadsHotAndClassicAndResult81UpdatesBoth() throws Exception {
		ActivityController<CategoryRequestMoreActivity> c = Robolectric.buildActivity(CategoryRequestMoreActivity.class,
				intent(CategoryRequestMoreActivity.class).putExtra("url", API + "/category/more/5")
						.putExtra("title_name", "相声评书")).setup();
		CategoryRequestMoreActivity a = c.get();
		CategoryRequestPageLayout p = (CategoryRequestPageLayout) ((ViewGroup) a
				.findViewById(R.id.category_request_more_relativelayout)).getChildAt(0);
		// The hot list is expected to hold 3 albums and the classic list 2.
		TestUtil.waitFor(() -> p.pageLayout_hot.infos.size() == 3 && p.pageLayout_classic.infos.size() == 2);
		assertEquals(501, p.pageLayout_hot.infos.get(0).getId()); // most played first
		RadioInfo classic = p.pageLayout_classic.infos.get(0);

		p.pageLayout_classic.performItemClick(
				p.pageLayout_classic.categoryReqMoreListAdapter.getView(0, null, p.pageLayout_classic), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		Intent open = started.intent;
		// Request code 80 opens the detail; the answer comes back as result code 81.
		assertEquals(80, started.requestCode);
		assertEquals(classic.getId(), album(open).getId());

		// Only the id and the collect flag are set, because the result is matched to rows by id.
		RadioInfo fav = new RadioInfo();
		fav.setId(classic.getId());
		fav.setCollect(true);
		shadowOf(a).receiveResult(open, 81, new Intent().putExtra("checkFav", fav));
		assertTrue(classic.isCollect());
		// Every row with the classic album's id takes the flag, in the hot list too; all other hot
		// rows stay uncollected.
		for (RadioInfo hot : p.pageLayout_hot.infos) {
			assertEquals(hot.getId() == classic.getId(), hot.isCollect());
		}
		TestUtil.leave(c);
	}

	@Test
	public void albumDetailPagesOrdersFavouritesDownloadsAndPlays() throws Exception {
		RadioInfo info = new RadioInfo();
		info.setId(401);
		info.setType("4");
		info.setAlbumIntroductionUrl(API + "/album/intro/401");
		info.setAlbumListUrl(API + "/album/list/401");
		ActivityController<CategoryRequestMoreDetailActivity> c = Robolectric.buildActivity(
				CategoryRequestMoreDetailActivity.class,
				intent(CategoryRequestMoreDetailActivity.class).putExtra("raidoinfo", info)).setup();
		CategoryRequestMoreDetailActivity a = c.get();
		ListView list = a.findViewById(R.id.category_request_more_detail_list);
		// The first page holds 10 of the 23 programs, newest first, so row 0 is episode 23.
		TestUtil.waitFor(() -> a.albumIntro != null && list.getCount() == 10);
		assertEquals("三国演义", a.ablumName.getText().toString());
		assertEquals("共23个", ((TextView) a.findViewById(R.id.albums_count_text)).getText().toString());
		assertTrue(a.albumListAdapter.infos.get(0).getName().endsWith("第23回"));
		// Each stop at the end loads the next 10: 10, then 20, then the last 3 for 23. The final
		// stop leaves start_position at 20.
		stopAt(list, 2000);
		TestUtil.waitFor(() -> list.getCount() == 20);
		stopAt(list, 1500);
		TestUtil.waitFor(() -> list.getCount() == 23);
		stopAt(list, 2000);
		assertEquals(20, a.start_position);

		// order toggle: ascending from the top
		a.findViewById(R.id.ll_album_order).performClick();
		// Toggling the order reloads from offset 0 in ascending order, so the list shrinks back to
		// 10 rows starting at episode 1 and start_position resets to 0; the progress dialog must
		// be closed by then.
		TestUtil.waitFor(() -> a.albumListAdapter.infos.get(0).getName().endsWith(" 第1回"));
		assertEquals(10, a.albumListAdapter.infos.size());
		assertEquals(0, a.start_position);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// an empty reply closes the dialog as well
		a.showProgressDialog();
		// Message 1032 with no object is handled directly, as an empty reply would be, and must
		// still dismiss the dialog.
		a.mHandler.handleMessage(Message.obtain(a.mHandler, 1032));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// favourite toggle
		a.album_fav.performClick();
		// Waits until the backend reports album 401 as a favourite.
		TestUtil.waitFor(() -> isFav(401));

		// a program is downloaded once
		RadioInfo program = a.albumListAdapter.infos.get(0);
		// Row 0 is episode 1 after the reorder. The counter counts onIdie calls, which the test
		// takes as the request being queued.
		int[] queued = { 0 };
		((CnrfmApplication) RuntimeEnvironment.getApplication()).getDownloadManager()
				.addDownloadListener(new DownloadListener() {
					public void onIdie(DownloadRequest r) {
						queued[0]++;
					}

					public void onStart(DownloadRequest r) {
					}

					public void onProgress(DownloadRequest r) {
					}

					public void onError(DownloadRequest r) {
					}

					public void onComplete(DownloadRequest r) {
					}
				});
		View row = a.albumListAdapter.getView(0, null, list);
		row.findViewById(R.id.program_down_img).performClick();
		// The second click must not queue again: the count is expected to reach 1, and a freshly
		// built row shows the download icon as not clickable.
		row.findViewById(R.id.program_down_img).performClick();
		TestUtil.waitFor(() -> queued[0] == 1);
		assertFalse(a.albumListAdapter.getView(0, null, list).findViewById(R.id.program_down_img).isClickable());

		// a tap fetches the album's play URLs (1037), plays the program and opens the player
		list.performItemClick(row, 0, 0);
		// The player must receive the adapter's own program instance, with all 23 of the album's
		// URLs attached.
		TestUtil.waitFor(() -> FmPlayerManager.getCurPlayData() == program);
		assertEquals(23, program.getAlbumUrlList().size());
		next(a, DetailPlayerActivity.class);

		// back: result 81 with the flag
		a.onBackPressed();
		// The back press finishes with code 81, and the RadioInfo in "checkFav" carries the
		// favourite flag.
		assertEquals(81, shadowOf(a).getResultCode());
		assertTrue(((RadioInfo) shadowOf(a).getResultIntent().getSerializableExtra("checkFav")).isCollect());
		// Unfavourites 401 again and waits for the backend to agree.
		a.album_fav.performClick();
		TestUtil.waitFor(() -> !isFav(401));
		TestUtil.leave(c);

		// with no intro, a tapped row tells so
		info.setAlbumIntroductionUrl(API + "/album/intro/0");
		// The same album with an intro URL for id 0 still loads 10 rows, but a tap shows an error
		// toast instead of playing.
		CategoryRequestMoreDetailActivity n = Robolectric.buildActivity(CategoryRequestMoreDetailActivity.class,
				intent(CategoryRequestMoreDetailActivity.class).putExtra("raidoinfo", info)).setup().get();
		ListView rows = n.findViewById(R.id.category_request_more_detail_list);
		TestUtil.waitFor(() -> rows.getCount() == 10);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("获取信息错误", ShadowToast.getTextOfLatestToast());
	}

	/** The one dot under the banner that is lit. */
	private static int litDot(CommonHomeMoreAndFirCategoryActivity a) {
		// Finds the index of the dot drawn with the selected drawable, asserts no second dot is
		// lit, and returns -1 if none is.
		int lit = -1;
		for (int i = 0; i < a.dotImageViews.length; i++) {
			if (shadowOf(a.dotImageViews[i].getDrawable()).getCreatedFromResId() == R.drawable.advertis_tit_point_sl) {
				assertEquals(-1, lit);
				lit = i;
			}
		}
		return lit;
	}

	@Test
	public void firstCategoryPageWrapsHeaderAndOpensSections() throws Exception {
		ActivityController<CommonHomeMoreAndFirCategoryActivity> c = Robolectric.buildActivity(
				CommonHomeMoreAndFirCategoryActivity.class,
				intent(CommonHomeMoreAndFirCategoryActivity.class).putExtra("url", API + "/category/detail/4")).setup();
		CommonHomeMoreAndFirCategoryActivity a = c.get();
		// The container holds one header, then a title view and a grid for each of two sections: 1
		// + 2 × 2 = 5.
		TestUtil.waitFor(() -> a.mContainer.getChildCount() == 5); // header, then title and grid of two sections
		assertEquals("有声小说", ((TextView) a.findViewById(R.id.common_title_name)).getText().toString());

		ViewPager pager = a.findViewById(R.id.common_more_viewpager);
		HeaderPagerAdapter header = (HeaderPagerAdapter) pager.getAdapter();
		int n = header.getCount();
		// Two banner albums plus one padding page at each end give 4 pages but only n - 2 = 2
		// dots.
		assertEquals(4, n); // two banner albums padded at both ends
		assertEquals(n - 2, ((ViewGroup) a.findViewById(R.id.dot_linear_layout)).getChildCount());
		// Landing on the last padding page (3) jumps to page 1, the first banner, which lights dot
		// 0. Landing on page 0 jumps to n - 2 = 2, the last banner, which lights dot n - 3 = 1.
		pager.setCurrentItem(n - 1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, litDot(a));
		pager.setCurrentItem(0);
		assertEquals(n - 2, pager.getCurrentItem());
		assertEquals(n - 3, litDot(a));

		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot, 50 ms apart, act as a tap on the current page 2 and
		// open its album.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(header.radioInfos.get(n - 2).getId(), album(next(a, CategoryRequestMoreDetailActivity.class)).getId());

		// Child 2 is the first section's grid, and the tag of its cell holds the album that opens.
		AdapterView<?> grid = (AdapterView<?>) a.mContainer.getChildAt(2);
		View cell = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(cell, 0, 0);
		assertEquals(((RadioInfo) cell.getTag()).getId(), album(next(a, CategoryRequestMoreDetailActivity.class)).getId());

		// Child 1 is the first section's title; its more link opens the more list with a URL
		// ending in /category/more/4/1.
		a.mContainer.getChildAt(1).findViewById(R.id.home_ll_more).performClick();
		assertTrue(next(a, CategoryMoreActivity.class).getStringExtra("url").endsWith("/category/more/4/1"));
		TestUtil.leave(c);
	}
}
