package com.privilin.fm;

import android.app.Activity;
import android.os.Looper;

import com.privilin.app.entity.App;
import com.privilin.fm.player.PlayManager;
import com.privilin.fm.stub.BackendServer;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Shared test support: the backend stand-in, the host's media, and waiting on the main looper. */
public class TestUtil {
	/** Starts the backend stand-in and lets the host's MediaPlayer know its audio. */
	public static void startHost() {
		BackendServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Leaves the screen: once it is destroyed, neither the player nor the list of open screens holds it. */
	public static void leave(ActivityController<? extends Activity> c) {
		Activity a = c.pause().stop().destroy().get();
		assertFalse(App.activityList.contains(a));
		for (String list : new String[] { "handlers", "proHandlers" }) {
			for (Object h : (List<?>) ReflectionHelpers.getField(PlayManager.getInstance(), list)) {
				assertFalse(h.getClass().getEnclosingClass() == a.getClass() && ReflectionHelpers.getField(h, "this$0") == a);
			}
		}
	}
}
