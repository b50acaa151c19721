/*
 * Sets up process-wide state when the app starts. onCreate stores the context in a static field,
 * then builds the database helper, a download manager capped at two threads, the global image
 * loader and the screen size, and sets the default font. Other code reaches these through the
 * static getContext and the instance getters, which throw IllegalStateException if their field was
 * never filled. logMsg stores the located city in Configuration and sends message 101 to the
 * handler field.
 */
package com.privilin.fm;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.privilin.app.utils.Configuration;
import com.privilin.download.DatabaseHelper;
import com.privilin.download.DownloadManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class CnrfmApplication extends Application {
	public static int mScreenWidth = 0;
	public static Context mContext;
	public static int mScreenHeight = 0;
	public Vibrator mVibrator;
	public Handler handler;

	/**
	 * 手机屏幕分辨率
	 */
	public DisplayMetrics mDisplayMetrics;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static getContext reads this field, so it throws a NullPointerException if called before
		// onCreate has run.
		mContext = this;

		initDatabaseHelper();
		initDownloadManager();
		initImageLoader(getApplicationContext());
		initMetrics();
		Font.setFont(Typeface.defaultFromStyle(Typeface.NORMAL));

	}

	public static void initImageLoader(Context context) {
		// Loader threads run two steps below normal priority. The memory cache keeps only one size
		// per image URI. Disk cache files are named by the MD5 of the URI, and queued tasks run
		// newest first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取当前应用的上下文
	 * 
	 * @return
	 */
	public static Context getContext() {
		return mContext.getApplicationContext();
	}

	private DatabaseHelper mDatabaseHelper;

	private void initDatabaseHelper() {
		mDatabaseHelper = new DatabaseHelper(this);
	}

	public DatabaseHelper getDatabaseHelper() {
		if (mDatabaseHelper == null) {
			throw new IllegalStateException();
		}
		return mDatabaseHelper;
	}

	// 下载管理
	private DownloadManager mDownloadManager;

	private void initDownloadManager() {
		mDownloadManager = new DownloadManager.Builder().setContext(this)
				.setMaxThread(2).build();
	}

	public DownloadManager getDownloadManager() {
		if (mDownloadManager == null) {
			throw new IllegalStateException();
		}
		return mDownloadManager;
	}

	/***
	 * 设置当前定位城市，为空时使用默认城市
	 * 
	 * @param city
	 */

	public void logMsg(String city) {
		try {
			// Null and empty input both fall back to a fixed default city. Either branch then
			// sends message 101 so the handler's owner can react to the new value.
			if (city == null || "".equals(city)) {
				Configuration.DefLocata = "北京";
				handler.sendEmptyMessage(101);
			} else {
				Configuration.DefLocata = city;
				handler.sendEmptyMessage(101);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initMetrics() {
		mDisplayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Stores the larger dimension as height so the values describe portrait whatever the
		// rotation at start. For example, 1920 wide by 1080 high gives height 1920 and width 1080.
		// Equal sides take the else branch and come out the same.
		if (mDisplayMetrics.heightPixels > mDisplayMetrics.widthPixels) {
			mScreenHeight = mDisplayMetrics.heightPixels;
			mScreenWidth = mDisplayMetrics.widthPixels;
		} else {
			mScreenHeight = mDisplayMetrics.widthPixels;
			mScreenWidth = mDisplayMetrics.heightPixels;
		}
	}
}
