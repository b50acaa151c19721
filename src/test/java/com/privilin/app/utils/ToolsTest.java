/*
 * Checks Tools helpers against the running backend and Robolectric. collect toggles a favourite
 * according to its boolean flag, and saveSearchHistory writes a word that can be read back through
 * the search-history content URI. showShareDialog shows one grid cell per name and closes on
 * cancel, and the small time, string and click helpers keep their edge cases.
 */
package com.privilin.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.GridView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.TestUtil;
import com.privilin.fm.database.RadioEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Before
	public void setUp() {
		TestUtil.startHost();
	}

	/** Asks the stand-in (through the JVM proxy) whether the item is a favourite. */
	static boolean isFav(String ids) throws Exception {
		// Reads the favourite flag over HTTP without going through Tools, so the check sees the
		// backend's state rather than the app's.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.radio.example/isfav/getfavflag?ids=" + ids)
				.openConnection();
		// The \A delimiter makes next() return the whole body, and the item counts as a favourite
		// if that body contains "true".
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("true");
	}

	@Test
	public void collectTogglesAsItsFlagSays() throws Exception {
		RadioInfo info = new RadioInfo();
		info.setId(40205);
		info.setType("5");
		// A false flag means the item is not collected yet, so collect adds it; the true flag
		// below removes it again. The key "40205-5" is the id, then the type.
		Tools.collect(null, false, info, RuntimeEnvironment.getApplication());
		TestUtil.waitFor(() -> isFav("40205-5"));
		Tools.collect(null, true, info, RuntimeEnvironment.getApplication());
		TestUtil.waitFor(() -> !isFav("40205-5"));
	}

	@Test
	public void savedSearchWordComesBackFromTheProvider() {
		Tools.saveSearchHistory("评书", RuntimeEnvironment.getApplication());
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(RadioEntity.SearchHistory.SEARCH_HISTORY_URI, null, null, null, null);
		boolean found = false;
		while (c.moveToNext()) {
			found |= "评书".equals(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		assertTrue(found);
	}

	@Test
	public void shareDialogShowsTargetsAndCancelCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Tools tools = new Tools();
		tools.showShareDialog(activity, null, activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView grid = (GridView) dialog.findViewById(R.id.gridview_share);
		// The grid must hold exactly one cell per entry in names.
		assertEquals(tools.names.length, grid.getAdapter().getCount());
		dialog.findViewById(R.id.button_cancle).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpersKeepTheirRules() {
		// 90000 ms is 1.5 minutes and counts as 1; swapped it gives -1, so the fraction is dropped
		// toward zero and the sign follows the first date minus the second. A null date gives 0.
		assertEquals(1, Tools.getIntervalMinutes(new Date(90000), new Date(0)));
		assertEquals(-1, Tools.getIntervalMinutes(new Date(0), new Date(90000)));
		assertEquals(0, Tools.getIntervalMinutes(null, new Date(0)));
		assertTrue(Tools.isStringEmpty(null));
		assertTrue(Tools.isStringEmpty(""));
		// Only null and "" count as empty; a single space does not.
		assertFalse(Tools.isStringEmpty(" "));
		// Elements are joined with "__,__" and split back on it; an empty array gives "".
		assertEquals("a__,__b", Tools.convertArrayToString(new String[] { "a", "b" }));
		assertEquals("", Tools.convertArrayToString(new String[0]));
		assertArrayEquals(new String[] { "a", "b" }, Tools.convertStringToArray("a__,__b"));
		// Of two calls in a row, the first is not a double click and the second, coming right
		// after it, is.
		assertFalse(Tools.isFastDoubleClick());
		assertTrue(Tools.isFastDoubleClick());
	}
}
