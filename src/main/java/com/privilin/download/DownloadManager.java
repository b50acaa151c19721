/*
 * Downloads files on a fixed-size thread pool, keeping each request's status and sizes in
 * DatabaseHelper and reporting changes to listeners on the main thread. enqueue picks a
 * destination file and calls start. start marks the request waiting, stores a fresh Task under the
 * request id, saves it, posts IDLE and queues the Task. A Task locks its request, so two tasks for
 * one request run one after the other; it continues from the file's current length and saves
 * progress each time the whole percent changes. pause and the Task change the stopped flag and
 * status under the Task's lock, and instances come only from Builder, whose setContext must be
 * called before build.
 */
package com.privilin.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: 最多maxThread个下载同时进行, 状态与进度记在数据库, 回调在主线程通知监听者
 */
public class DownloadManager {
	private static final int IDLE = 0, START = 1, PROGRESS = 2, ERROR = 3, COMPLETE = 4;

	private Context context;
	private DatabaseHelper db;
	private ExecutorService executor;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A copy-on-write list lets listeners be added or removed while a posted callback is iterating
	 * over it.
	 */
	private List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	// 本次运行中加入队列的下载, 按id
	private Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

	public static class Builder {
		private Context context;
		/**
		 * With the default of 1, downloads run one at a time and the rest wait in the executor's
		 * queue.
		 */
		private int maxThread = 1;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setMaxThread(int maxThread) {
			this.maxThread = maxThread;
			return this;
		}

		public DownloadManager build() {
			DownloadManager m = new DownloadManager();
			// build throws a NullPointerException if setContext was not called; a maxThread below
			// 1 makes newFixedThreadPool throw IllegalArgumentException.
			m.context = context.getApplicationContext();
			m.db = new DatabaseHelper(m.context);
			m.executor = Executors.newFixedThreadPool(maxThread);
			return m;
		}
	}

	private DownloadManager() {
	}

	public void addDownloadListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void removeDownloadListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	/** 加入下载队列, 文件保存在应用的下载目录 */
	public void enqueue(DownloadRequest request) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the folder falls
		// back to internal storage.
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		// Id "42" with ".../a.mp3?t=1" gives "42.mp3"; enqueueing the same id again reuses that
		// file, and the Task continues from its existing length.
		request.setDestUri(new File(dir, request.getmUniquely_id() + suffix(request.getUrl()))
				.getAbsolutePath());
		request.setLasttimestamp(System.currentTimeMillis());
		start(request);
	}

	/** 暂停正在进行或等待中的下载 */
	public void pause(DownloadRequest request) {
		// Only downloads started in this run are in tasks; pausing any other request does nothing.
		Task t = tasks.get(request.getmUniquely_id());
		if (t == null) {
			return;
		}
		// Task.run takes the same lock around its status changes, so this check and the switch to
		// paused cannot interleave with the worker finishing.
		synchronized (t) {
			String status = t.request.getDownloadStatus();
			if (!DownloadRequest.STATUS_WAIT.equals(status)
					&& !DownloadRequest.STATUS_RUNNING.equals(status)) {
				return;
			}
			// The flag is needed as well as the status because a later resume sets the same
			// request back to waiting, and the old Task must still stop.
			t.stopped = true;
			t.request.setDownloadStatus(DownloadRequest.STATUS_PAUSE);
		}
		db.save(t.request);
	}

	/** 继续已暂停或出错的下载, 从已写入的位置接着下 */
	public void resume(DownloadRequest request) {
		Task t = tasks.get(request.getmUniquely_id());
		// The live object is preferred so resume restarts the instance that listeners and
		// downld_query hand out; a request not started in this run must already have its
		// destination path set.
		DownloadRequest live = t != null ? t.request : request;
		String status = live.getDownloadStatus();
		if (DownloadRequest.STATUS_PAUSE.equals(status)
				|| DownloadRequest.STATUS_ERROR.equals(status)) {
			start(live);
		}
	}

	/** 数据库中的下载记录 */
	public List<DownloadRequest> query(String selection, String[] selectionArgs, String orderBy) {
		return db.query(selection, selectionArgs, orderBy);
	}

	/** 下载记录, 本次运行中的下载给出正在使用的对象 */
	public List<DownloadRequest> downld_query(String selection, String[] selectionArgs,
			String orderBy) {
		// Rows for downloads started in this run are swapped for the live objects, whose sizes and
		// status are newer than the saved row.
		List<DownloadRequest> list = db.query(selection, selectionArgs, orderBy);
		for (int i = 0; i < list.size(); i++) {
			Task t = tasks.get(list.get(i).getmUniquely_id());
			if (t != null) {
				list.set(i, t.request);
			}
		}
		return list;
	}

	public void saveData(DownloadRequest request) {
		db.save(request);
	}

	private void start(DownloadRequest request) {
		Task t = new Task(request);
		request.setDownloadStatus(DownloadRequest.STATUS_WAIT);
		tasks.put(request.getmUniquely_id(), t);
		db.save(request);
		post(IDLE, request);
		executor.execute(t);
	}

	private void post(final int what, final DownloadRequest request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : listeners) {
					switch (what) {
					case IDLE:
						l.onIdie(request);
						break;
					case START:
						l.onStart(request);
						break;
					case PROGRESS:
						l.onProgress(request);
						break;
					case ERROR:
						l.onError(request);
						break;
					case COMPLETE:
						l.onComplete(request);
						break;
					}
				}
			}
		});
	}

	/** 地址最后一段的扩展名, 如".mp3" */
	private static String suffix(String url) {
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}

	private class Task implements Runnable {
		final DownloadRequest request;
		volatile boolean stopped;

		Task(DownloadRequest request) {
			this.request = request;
		}

		private boolean stopped() {
			return stopped || DownloadRequest.STATUS_PAUSE.equals(request.getDownloadStatus());
		}

		@Override
		public void run() {
			// 同一下载的上一个任务结束后才开始
			synchronized (request) {
				// The stop check and the switch to running share the lock that pause uses, so a
				// pause cannot be lost between them.
				synchronized (this) {
					if (stopped()) {
						return;
					}
					request.setDownloadStatus(DownloadRequest.STATUS_RUNNING);
				}
				db.save(request);
				post(START, request);
				HttpURLConnection conn = null;
				try {
					File file = new File(request.getDestUri());
					long have = file.length();
					conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					// A 200 means the whole file was sent despite the Range, so the offset is
					// dropped and the file is overwritten; any code other than 200 or 206 becomes
					// an error.
					if (code == HttpURLConnection.HTTP_OK) {
						have = 0;
					} else if (code != HttpURLConnection.HTTP_PARTIAL) {
						throw new java.io.IOException("HTTP " + code);
					}
					long length = conn.getContentLength();
					// For a 206 the length is only the remainder: 1000 bytes on disk plus 9000
					// gives 10000. An unknown length (-1) leaves the total at 0, so progress reads
					// 0.
					request.setTotalSize(length < 0 ? 0 : have + length);
					request.setCurrentSize(have);
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file, have > 0);
					try {
						byte[] buf = new byte[8192];
						int n;
						// Saving and posting only when the whole percent changes keeps it to about
						// 100 database writes and callbacks per download.
						int progress = request.getProgress();
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							request.setCurrentSize(request.getCurrentSize() + n);
							if (stopped()) {
								db.save(request);
								return;
							}
							if (request.getProgress() != progress) {
								progress = request.getProgress();
								db.save(request);
								post(PROGRESS, request);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// The lock is taken again so a pause that arrives as the stream ends leaves
					// the request paused rather than complete.
					synchronized (this) {
						if (stopped()) {
							db.save(request);
							return;
						}
						// The total becomes the bytes actually received, which also fills it in
						// when the length was unknown.
						request.setTotalSize(request.getCurrentSize());
						request.setDownloadStatus(DownloadRequest.STATUS_COMPLETE);
					}
					request.setLasttimestamp(System.currentTimeMillis());
					db.save(request);
					post(COMPLETE, request);
				} catch (Exception e) {
					// A failure during or after a pause is saved as paused and not reported
					// through onError.
					synchronized (this) {
						if (stopped()) {
							db.save(request);
							return;
						}
						request.setDownloadStatus(DownloadRequest.STATUS_ERROR);
					}
					db.save(request);
					post(ERROR, request);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}
}
