/*
 * Mutable record of one download, shared by DownloadManager, its worker thread, the database and
 * listeners. Path, sizes and timestamp have package-private setters, so only the download package
 * changes them; title, episode and extra value are open to callers. Status holds one of the five
 * STATUS strings and is volatile, so a pause made on one thread is seen by the worker.
 */
package com.privilin.download;

/**
 * 一条下载记录: 地址, 标题, 状态与进度, 以及文件保存位置
 */
public class DownloadRequest {
	public static final String STATUS_WAIT = "status_wait";
	public static final String STATUS_RUNNING = "status_running";
	public static final String STATUS_PAUSE = "status_pause";
	public static final String STATUS_COMPLETE = "status_complete";
	public static final String STATUS_ERROR = "status_error";

	/**
	 * Key for the manager's task map and the base of the file name, so it must be set before
	 * enqueue.
	 */
	private String mUniquely_id;
	private String url;
	private String title;
	private String downloadEpisode;
	private String extraValue;
	private volatile String downloadStatus = STATUS_WAIT;
	private String destUri;
	private long totalSize;
	private long currentSize;
	private long lasttimestamp;

	public DownloadRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getmUniquely_id() {
		return mUniquely_id;
	}

	public void setmUniquely_id(String mUniquely_id) {
		this.mUniquely_id = mUniquely_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadEpisode() {
		return downloadEpisode;
	}

	public void setDownloadEpisode(String downloadEpisode) {
		this.downloadEpisode = downloadEpisode;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/** 下载文件的本地路径 */
	public String getDestUri() {
		return destUri;
	}

	void setDestUri(String destUri) {
		this.destUri = destUri;
	}

	public long getTotalSize() {
		return totalSize;
	}

	void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	/** 下载进度, 0-100 */
	public int getProgress() {
		// 2500 of 10000 bytes gives 25; the product is computed as a long before dividing, and a
		// total of 0 (unknown) gives 0.
		return totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
	}

	long getLasttimestamp() {
		return lasttimestamp;
	}

	void setLasttimestamp(long lasttimestamp) {
		this.lasttimestamp = lasttimestamp;
	}
}
