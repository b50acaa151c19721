/*
 * Saves one completed DownloadRequest through the application's DownloadManager and reads it back
 * by status with an order, and then unfiltered. It also checks DatabaseHelper.isHasFile, which by
 * these assertions is true for an id with no saved record and false once one exists.
 */
package com.privilin.download;

import com.privilin.fm.CnrfmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordTest {

	@Test
	public void savedRecordIsQueriedAndBlocksAnotherDownload() {
		CnrfmApplication app = (CnrfmApplication) RuntimeEnvironment.getApplication();
		DownloadManager manager = app.getDownloadManager();
		DatabaseHelper helper = app.getDatabaseHelper();
		// Before anything is saved, id "7" reports true.
		assertTrue(helper.isHasFile("7"));

		DownloadRequest r = new DownloadRequest("http://fmapi.radio.example/audio/40107.mp3");
		r.setmUniquely_id("7");
		r.setTitle("专辑");
		r.setDownloadEpisode("第一集");
		r.setDownloadStatus("status_complete");
		manager.saveData(r);

		List<DownloadRequest> done = manager.query("status like ?",
				new String[] { "status_complete" }, "lasttimestamp desc");
		assertEquals(1, done.size());
		assertEquals("7", done.get(0).getmUniquely_id());
		assertEquals("专辑", done.get(0).getTitle());
		assertEquals("第一集", done.get(0).getDownloadEpisode());
		// The status filter matches no paused row, since only a completed one was saved.
		assertTrue(manager.query("status like ?", new String[] { "status_pause" }, null).isEmpty());
		assertEquals("7", manager.downld_query(null, null, null).get(0).getmUniquely_id());

		// Once "7" is saved it flips to false, while the unsaved "8" stays true.
		assertFalse(helper.isHasFile("7"));
		assertTrue(helper.isHasFile("8"));
	}
}
