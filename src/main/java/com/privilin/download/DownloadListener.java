/*
 * Callbacks for a download's lifecycle, from being queued through start and progress to either
 * error or completion.
 */
package com.privilin.download;

/**
 * 下载状态回调, 由DownloadManager在主线程调用
 */
public interface DownloadListener {
	/** 加入队列, 等待下载 */
	void onIdie(DownloadRequest request);

	void onStart(DownloadRequest request);

	void onProgress(DownloadRequest request);

	void onError(DownloadRequest request);

	void onComplete(DownloadRequest request);
}
