/*
 * Robolectric tests for the download page. A DownloadFragment is attached to a bare
 * FragmentActivity, and its DownloadPageLayout is taken from the fragment's view. Each test queues
 * RadioInfo downloads through Tools.downloadFile. It then polls two lists: the layout's running
 * list (download_infos) and its finished list (downloaded_infos). A local socket that accepts
 * connections but never answers holds the first two downloads open, so items queued after them can
 * be seen waiting. release() then drops those connections. File contents are checked against the
 * bytes that served() reads from the same URL.
 */
package com.privilin.fm;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.Tools;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.fragment.DownloadFragment;
import com.privilin.fm.player.FmPlayerManager;
import com.privilin.fm.widget.DownloadPageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {
	/**
	 * Base for the audio URLs. A program queued with id N uses N.mp3 here, and the tests find it
	 * again by the string form of N.
	 */
	static final String H = "http://fmapi.radio.example/audio/";
	FragmentActivity activity;
	DownloadPageLayout tab;
	// 接受连接却从不应答的地址: 两个下载占住两个线程
	ServerSocket stall;
	/**
	 * Copy-on-write because the accept thread adds sockets while the test thread polls the size in
	 * waitFor and iterates the list in release().
	 */
	final List<Socket> held = new CopyOnWriteArrayList<Socket>();
	/**
	 * Volatile so the accept thread sees the flag that release() sets on the test thread.
	 */
	volatile boolean dropping;

	@Before
	public void setUp() throws Exception {
		TestUtil.startHost();
		// setup() takes the activity through create, start and resume, so the fragment transaction
		// below is committed on a live activity.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DownloadFragment f = new DownloadFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f)
				.commit();
		// Runs the commit at once, so f.getView() is non-null on the next line.
		activity.getSupportFragmentManager().executePendingTransactions();
		tab = (DownloadPageLayout) ((ViewGroup) f.getView().findViewById(R.id.custom_layout))
				.getChildAt(0);
	}

	@After
	public void tearDown() throws Exception {
		// Only tests that call stallTwo set stall. Closing it makes accept() throw, which ends the
		// accept thread through its empty catch.
		if (stall != null) {
			stall.close();
		}
	}

	/**
	 * Builds the minimal RadioInfo a download needs and hands it to Tools.downloadFile. The
	 * request is later matched through getmUniquely_id against String.valueOf(id).
	 */
	void queue(int id, String url) {
		RadioInfo info = new RadioInfo();
		info.setId(id);
		info.setRecommed("节目" + id);
		info.setDownloadUrl(url);
		Tools.downloadFile(info, activity);
	}

	void stallTwo() throws Exception {
		stall = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = stall.accept();
						held.add(s);
						if (dropping) {
							s.close();
						}
					}
				} catch (Exception closed) {
				}
			}
		}.start();
		queue(1, "http://127.0.0.1:" + stall.getLocalPort() + "/audio/1.mp3");
		queue(2, "http://127.0.0.1:" + stall.getLocalPort() + "/audio/2.mp3");
		// Waits until both downloads have really connected and hold their threads, so anything
		// queued afterwards has to wait.
		TestUtil.waitFor(() -> held.size() == 2);
	}

	/** 断开两个连接; 之后的连接 (连接的重试) 也立即断开 */
	void release() throws Exception {
		// The flag is set before the sockets are closed. A retry accepted between the two steps is
		// then dropped too, instead of being held forever.
		dropping = true;
		for (Socket s : held) {
			s.close();
		}
	}

	List<DownloadRequest> running() {
		return tab.downloadPageLayout.download_infos;
	}

	List<DownloadRequest> done() {
		return tab.downloadedPageLayout.downloaded_infos;
	}

	/**
	 * Returns null once the id has left the running list, for example after it has finished.
	 */
	DownloadRequest runningItem(String id) {
		for (DownloadRequest r : running()) {
			if (r.getmUniquely_id().equals(id)) {
				return r;
			}
		}
		return null;
	}

	boolean failed(String id) {
		return "status_error".equals(runningItem(id).getDownloadStatus());
	}

	/**
	 * Both pages use the list id downloaded_list. The helper finds the row whose request has this
	 * id, clicks it, and then builds the row again, so the returned view shows the status after
	 * the click. Throws AssertionError with the id if no row matches.
	 */
	View tap(View page, String id, List<DownloadRequest> list) {
		ListView l = (ListView) page.findViewById(R.id.downloaded_list);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getmUniquely_id().equals(id)) {
				View row = l.getAdapter().getView(i, null, l);
				l.performItemClick(row, i, i);
				return l.getAdapter().getView(i, null, l);
			}
		}
		throw new AssertionError(id);
	}

	/**
	 * Holds bodies of up to 65536 bytes. Once n reaches the buffer length, read is asked for 0
	 * bytes and returns 0, which ends the loop, just as end of stream (-1) does.
	 */
	static byte[] served(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] b = new byte[65536];
		int n = 0, r;
		while ((r = in.read(b, n, b.length - n)) > 0) {
			n += r;
		}
		in.close();
		return Arrays.copyOf(b, n);
	}

	@Test
	public void downloadsRunTwoAtOnceToTheDownloadedPageAndBrokenOnesFail() throws Exception {
		// Downloads 1 and 2 stall on the local socket, so 40101 and 3 have to queue behind them.
		stallTwo();
		queue(40101, H + "40101.mp3");
		queue(3, H + "3.mp3");
		Thread.sleep(300);
		TestUtil.waitFor(() -> running().size() == 4);
		// Both download threads are still held, so 40101 has not started.
		assertEquals("status_wait", runningItem("40101").getDownloadStatus());

		release();
		// After release, 1 and 2 fail and 3 is expected to fail too. 40101 alone finishes and
		// moves to the downloaded page, leaving three failed rows.
		TestUtil.waitFor(() -> done().size() == 1 && running().size() == 3
				&& failed("1") && failed("2") && failed("3"));
		assertEquals("40101", done().get(0).getmUniquely_id());
		// Row 0 of the running list is one of the failed downloads, so it must show the failed
		// label.
		View row = ((ListView) tab.downloadPageLayout.findViewById(R.id.downloaded_list))
				.getAdapter().getView(0, null, null);
		assertEquals("下载失败", ((TextView) row.findViewById(R.id.download_status)).getText());
		assertArrayEquals(served(H + "40101.mp3"),
				Files.readAllBytes(new File(done().get(0).getDestUri()).toPath()));
	}

	@Test
	public void pausedDownloadResumesFromThePage() throws Exception {
		// 40102 queues behind the two stalled downloads and is tapped while waiting, which pauses
		// it.
		stallTwo();
		queue(40102, H + "40102.mp3");
		TestUtil.waitFor(() -> runningItem("40102") != null);
		View row = tap(tab.downloadPageLayout, "40102", running());
		assertEquals("已暂停", ((TextView) row.findViewById(R.id.download_status)).getText());

		release();
		TestUtil.waitFor(() -> failed("1") && failed("2"));
		// The sleep and the trivially true wait give the freed threads time to be taken. If 40102
		// started on its own, the next assertion would catch it.
		Thread.sleep(300);
		TestUtil.waitFor(() -> true);
		assertEquals("status_pause", runningItem("40102").getDownloadStatus());
		assertTrue(done().isEmpty());

		// 已写入前一部分, 继续时从那里接着下
		byte[] whole = served(H + "40102.mp3");
		// getDestUri is used as a plain file path. The served file must be longer than 1000 bytes
		// for this write.
		FileOutputStream out = new FileOutputStream(runningItem("40102").getDestUri());
		out.write(whole, 0, 1000);
		out.close();
		tap(tab.downloadPageLayout, "40102", running());
		TestUtil.waitFor(() -> done().size() == 1);
		// Once finished, the item is removed from the running list.
		assertNull(runningItem("40102"));
		assertArrayEquals(whole, Files.readAllBytes(new File(done().get(0).getDestUri()).toPath()));
	}

	@Test
	public void downloadedItemPlaysOffline() throws Exception {
		// There is no stall here, so the download finishes and lands on the downloaded page.
		queue(40103, H + "40103.mp3");
		TestUtil.waitFor(() -> done().size() == 1);
		tap(tab.downloadedPageLayout, "40103", done());
		RadioInfo playing = FmPlayerManager.getCurPlayData();
		// Tapping a downloaded row hands the player data of type "100" whose first play URL is the
		// local file, and it opens the player screen.
		assertEquals("100", playing.getType());
		assertEquals(done().get(0).getDestUri(), playing.getAlbumUrlList().get(0).getUrl());
		assertEquals(DetailPlayerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsMoveThePagerAndTheMarks() {
		ViewPager pager = (ViewPager) tab.findViewById(R.id.download_viewpager);
		// Clicking the program tab moves the pager to page 1 and swaps the red and pink marks.
		tab.findViewById(R.id.download_txt_program).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.program_red).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.index_pink).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.index_red).getVisibility());

		// Setting the page directly also swaps the marks back, so the marks follow page changes
		// and not only tab clicks.
		pager.setCurrentItem(0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.index_red).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.program_red).getVisibility());

		tab.findViewById(R.id.download_txt_program).performClick();
		tab.findViewById(R.id.download_txt_all).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.program_pink).getVisibility());
	}
}
