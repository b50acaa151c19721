/*
 * Downloads an update package on a background thread into update.apk in the app's external files
 * directory. A Handler reports percent progress to the UI and, on success, opens the package with
 * a view intent and closes. The static isdowning flag is shared by all instances, so reopening the
 * screen during a download does not start a second one; it is cleared on success or failure.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.fm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载期间isdowning为true
 */
public class UpdateActivity extends Activity {
	public static boolean isdowning = false;
	private ProgressBar progressBar;
	private TextView updateText;
	private File apkFile;

	/**
	 * Message 1 carries progress 0 to 100 in arg1 and 2 means the file is complete. Any other
	 * value, sent as 3 from the download thread, shows a network error and leaves the screen open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setProgress(msg.arg1);
				break;
			case 2:
				isdowning = false;
				updateText.setText(R.string.home_update_done);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
				break;
			default:
				isdowning = false;
				updateText.setText(R.string.network_error);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_activity);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		updateText = (TextView) findViewById(R.id.update_text);
		apkFile = new File(getExternalFilesDir(null), "update.apk");
		// 已在下载时不再重复下载
		if (!isdowning) {
			isdowning = true;
			download(getIntent().getStringExtra("url"));
		}
	}

	private void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int n, done = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// When the server sends no length, getContentLength returns -1, so no
						// progress is posted and the bar stays put. Example: 2048 of 8192 bytes
						// gives 2048*100/8192 = 25. The long multiply keeps done*100 from
						// overflowing an int on large files.
						if (total > 0) {
							handler.obtainMessage(1, (int) (done * 100L / total), 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
}
