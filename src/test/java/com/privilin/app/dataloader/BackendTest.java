/*
 * Exercises DataProvider.postDataWithContext end to end against the backend started in setUp: each
 * test posts a request with string parameters and polls with TestUtil.waitFor until a reply is
 * recorded. Replies are checked on two paths. App listeners built around the shared main-looper
 * handler file each parsed result in got under its message what. The Keep listener records the
 * DataHolder or the error code, and whether it ran on the main thread.
 */
package com.privilin.app.dataloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.app.entity.CategoryRequestAlbumList;
import com.privilin.app.entity.CategoryRequestMoreList;
import com.privilin.app.entity.FavList;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.TestUtil;
import com.privilin.fm.datalistener.CategoryReqMoreDetailListNewListener;
import com.privilin.fm.datalistener.CategoryReqMoreDetailListOrderListener;
import com.privilin.fm.datalistener.CategoryRequestMoreDataListener;
import com.privilin.fm.datalistener.FavouritesDataListener;
import com.privilin.fm.datalistener.FavouritesDelDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Requests through DataProvider reach the backend stand-in; replies come back parsed to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	/**
	 * Every request URL starts with this; each test appends a path.
	 */
	static final String H = "http://api.radio.example";
	/**
	 * The handler fills this map keyed by Message.what, so a test waits for its request id to
	 * appear as a key.
	 */
	final HashMap<Integer, Object> got = new HashMap<Integer, Object>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.put(msg.what, msg.obj);
		}
	};

	@Before
	public void setUp() {
		TestUtil.startHost();
	}

	/**
	 * kv must hold an even count, laid out as key, value, key, value: the loop reads kv[i + 1] for
	 * every key.
	 */
	static void post(String url, DataProvider.DataListener l, int id, String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		DataProvider.getInstance().postDataWithContext(RuntimeEnvironment.getApplication(), url, l, id, p);
		p.clear(); // callers clear their map right after posting
	}

	/** A listener that keeps the holder (or the error) and whether it ran on the main thread. */
	static class Keep implements DataProvider.DataListener {
		DataHolder holder;
		Integer error;
		/**
		 * The favourite-flag test and the no-data test both assert this.
		 */
		boolean main;

		public void onDataReady(DataHolder h) {
			main = Looper.myLooper() == Looper.getMainLooper();
			holder = h;
		}

		public void onNoData(int code) {
			main = Looper.myLooper() == Looper.getMainLooper();
			error = code;
		}
	}

	/**
	 * Posts with a fresh Keep and returns once either callback has stored something, so callers
	 * can read holder or error directly.
	 */
	static Keep send(String url, int id, String... kv) throws Exception {
		final Keep k = new Keep();
		post(url, k, id, kv);
		TestUtil.waitFor(() -> k.holder != null || k.error != null);
		return k;
	}

	@Test
	public void listPageHasOffsetAndSize() throws Exception {
		// With page 2 and page_num 2 over a category of 4 albums, the reply is expected to hold
		// the third and fourth albums, ids 403 and 404, so page acts as an offset here.
		post(H + "/category/more/4", new CategoryRequestMoreDataListener(handler), 1031,
				"is_type", "0", "page", "2", "page_num", "2");
		TestUtil.waitFor(() -> got.containsKey(1031));
		CategoryRequestMoreList l = (CategoryRequestMoreList) got.get(1031);
		assertEquals("4", l.getType());
		assertEquals(4, l.getCount());
		assertEquals(2, l.getRadioList().size());
		assertEquals(403, l.getRadioList().get(0).getId());
		assertEquals(404, l.getRadioList().get(1).getId());
	}

	@Test
	public void albumProgramsComeInBothOrders() throws Exception {
		String url = H + "/album/list/401";
		// Both requests are in flight before either reply is awaited, each with its own listener
		// and id on the same URL.
		post(url, new CategoryReqMoreDetailListNewListener(handler), 1030, "page", "20", "page_num", "10", "order", "1");
		post(url, new CategoryReqMoreDetailListOrderListener(handler), 1032, "page", "0", "page_num", "10", "order", "0");
		TestUtil.waitFor(() -> got.containsKey(1030) && got.containsKey(1032));
		CategoryRequestAlbumList asc = (CategoryRequestAlbumList) got.get(1030);
		CategoryRequestAlbumList desc = (CategoryRequestAlbumList) got.get(1032);
		// Ascending from offset 20 with size 10 over 23 programs leaves 23 - 20 = 3 rows, the
		// first being 40121. The descending page from 0 runs from 40123 down to 40114.
		assertEquals(23, asc.getCount());
		assertEquals(1, asc.getOrder());
		assertEquals(3, asc.getRadioList().size());
		assertEquals(40121, asc.getRadioList().get(0).getId());
		assertEquals("5", asc.getRadioList().get(0).getType());
		assertEquals(0, desc.getOrder());
		assertEquals(10, desc.getRadioList().size());
		assertEquals(40123, desc.getRadioList().get(0).getId());
		assertEquals(40114, desc.getRadioList().get(9).getId());
	}

	@Test
	public void searchFiltersByKeyword() throws Exception {
		Keep k = send(H + "/search/index", 95, "keyword", "西游");
		// Search results come back in the holder's CategoryDataList map under the request id 95.
		ArrayList<RadioInfo> l = (ArrayList<RadioInfo>) ((HashMap<?, ?>) k.holder.CategoryDataList).get(95);
		assertEquals(13, l.size()); // the album and its 12 programs
		for (RadioInfo r : l) {
			assertTrue(r.getName(), r.getName().contains("西游"));
		}
		// A keyword that matches nothing still yields an empty list under key 95, not a missing
		// entry.
		Keep none = send(H + "/search/index", 95, "keyword", "没有这个");
		assertEquals(0, ((ArrayList<?>) ((HashMap<?, ?>) none.holder.CategoryDataList).get(95)).size());
	}

	@Test
	public void favouriteCollectFlagListCancel() throws Exception {
		// The collect reply's favRespond is expected to be "0". The flag query for "403-4" (id,
		// then type) must then report isFav.
		assertEquals("0", send(H + "/favorite/collect", 1020, "type_id", "4", "value_id", "403").holder.favRespond);
		Keep flag = send(H + "/isfav/getfavflag", 84, "ids", "403-4", "is_fav", "1");
		assertTrue(flag.main);
		assertTrue(flag.holder.isFav);
		post(H + "/favlist/getFavlist", new FavouritesDataListener(handler), 1015,
				"type", "0", "page", "1", "page_num", "20");
		TestUtil.waitFor(() -> got.containsKey(1015));
		FavList fav = ((ArrayList<FavList>) got.get(1015)).get(0);
		assertEquals(403, fav.getRadioList().get(0).getId());
		assertTrue(fav.getRadioList().get(0).isCollect());
		assertEquals("1", fav.getTotalPage());

		// After the cancel, the flag query turns false and the album favourites list (type 2) must
		// no longer contain 403.
		post(H + "/favorite/cancel", new FavouritesDelDataListener(handler), 1018, "id", "403-4");
		TestUtil.waitFor(() -> got.containsKey(1018));
		assertEquals("0", got.get(1018));
		assertFalse(send(H + "/isfav/getfavflag", 84, "ids", "403-4").holder.isFav);
		DataHolder albums = send(H + "/favlist/getFavlist", 1017, "type", "2", "page", "0", "page_num", "20").holder;
		for (RadioInfo r : ((ArrayList<FavList>) ((HashMap<?, ?>) albums.CategoryDataList).get(1017)).get(0).getRadioList()) {
			assertFalse(r.getId() == 403);
		}
	}

	@Test
	public void unansweredRequestReachesOnNoData() throws Exception {
		// A path the backend does not answer must reach onNoData with DataProvider.ERROR_NETWORK,
		// on the main thread.
		Keep k = send(H + "/no/such/path", 1034);
		assertEquals(Integer.valueOf(DataProvider.ERROR_NETWORK), k.error);
		assertTrue(k.main);
	}
}
