/*
 * Launches MainFragmentActivity with the backend running. It checks that home sections are built
 * from the reply, that the upgrade offer appears as an alert dialog, and that saved downloads are
 * restored with the running one set to paused. A second test checks the application's helpers and
 * how it stores the screen size when it starts in landscape.
 */
package com.privilin.fm;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.download.DownloadManager;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The README's start: the launcher with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsHomeReachesBackendAndRestoresDownloads() throws Exception {
		TestUtil.startHost();
		// The size of BackendServer.activations is taken before launch; the wait below needs it to
		// grow, showing the app reached the backend.
		final List<?> activations = BackendServer.activations;
		final int activated = activations.size();
		DownloadManager dm = ((CnrfmApplication) RuntimeEnvironment.getApplication()).getDownloadManager();
		// One running and one complete record are saved before launch; startup is expected to
		// pause the running one and leave the complete one alone.
		dm.saveData(download("1", DownloadRequest.STATUS_RUNNING));
		dm.saveData(download("2", DownloadRequest.STATUS_COMPLETE));

		MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final LinearLayout sections = (LinearLayout) a.findViewById(R.id.home_sections);
		// All three conditions must hold before any assertion runs.
		TestUtil.waitFor(() -> sections.getChildCount() > 0 && activations.size() > activated
				&& ShadowAlertDialog.getLatestAlertDialog() != null);

		// home sections of the stand-in: one per album category
		assertEquals(4, sections.getChildCount());
		assertEquals("有声小说", ((TextView) sections.getChildAt(0).findViewById(R.id.home_category_title)).getText());
		// the upgrade check (1013) reached the stand-in: its newer version is offered
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		HashMap<String, String> status = new HashMap<String, String>();
		for (DownloadRequest r : dm.downld_query(null, null, null)) {
			status.put(r.getmUniquely_id(), r.getDownloadStatus());
		}
		assertEquals(DownloadRequest.STATUS_PAUSE, status.get("1"));
		assertEquals(DownloadRequest.STATUS_COMPLETE, status.get("2"));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void applicationStartsWithItsHelpersAndStoresTheScreenPortraitFirst() {
		CnrfmApplication app = (CnrfmApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getDatabaseHelper());
		assertNotNull(app.getDownloadManager());
		// The qualifiers give a 640 by 360 dp landscape screen, so the width exceeds the height.
		assertTrue(app.mDisplayMetrics.widthPixels > app.mDisplayMetrics.heightPixels);
		// The larger side is stored as mScreenHeight and the smaller as mScreenWidth, so the sizes
		// are in portrait terms even in landscape.
		assertEquals(app.mDisplayMetrics.widthPixels, CnrfmApplication.mScreenHeight);
		assertEquals(app.mDisplayMetrics.heightPixels, CnrfmApplication.mScreenWidth);
	}

	private static DownloadRequest download(String id, String status) {
		DownloadRequest r = new DownloadRequest("http://api.radio.example/audio/" + id + ".mp3");
		r.setmUniquely_id(id);
		r.setDownloadStatus(status);
		return r;
	}
}
