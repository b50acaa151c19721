/*
 * Runs form POST requests on a background thread and hands the parsed results back on the main
 * thread. postDataWithContext copies the parameters and starts a new thread, which calls post and
 * then parses into a fresh DataHolder. It then posts exactly one callback to the main looper:
 * onDataReady on success, or onNoData with an error code otherwise. The singleton shares only its
 * main-thread Handler, and each request owns its own holder.
 */
package com.privilin.app.dataloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据请求：表单POST在后台线程执行，按请求id解析应答后在主线程回调
 */
public class DataProvider {
	/** 连接失败或应答非200 */
	public static final int ERROR_NETWORK = -1;
	/** 应答无法解析 */
	public static final int ERROR_PARSE = -2;

	/**
	 * Both methods run on the main thread, and each request gets exactly one of them.
	 */
	public interface DataListener {
		void onDataReady(DataHolder dataHolder);

		void onNoData(int errorCode);
	}

	private static DataProvider instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls still share
	 * one object.
	 */
	public static synchronized DataProvider getInstance() {
		if (instance == null) {
			instance = new DataProvider();
		}
		return instance;
	}

	public void postDataWithContext(Context context, final String url,
			final DataListener listener, final int id,
			HashMap<String, String> params) {
		// 调用方发出请求后会清空自己的map, 先复制一份
		final HashMap<String, String> form = params == null ? null : new HashMap<String, String>(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A JSONException from parsing maps to ERROR_PARSE. Every other exception,
				// including timeouts and malformed URLs, maps to ERROR_NETWORK.
				int error;
				try {
					String body = post(url, form);
					// post returns null for a non-200 status, and that falls through to
					// ERROR_NETWORK.
					if (body != null) {
						final DataHolder holder = new DataHolder();
						DataParser.parse(id, body, holder);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onDataReady(holder);
							}
						});
						// The return skips the onNoData post below, so a success never also
						// reports an error.
						return;
					}
					error = ERROR_NETWORK;
				} catch (Exception e) {
					error = e instanceof org.json.JSONException ? ERROR_PARSE : ERROR_NETWORK;
				}
				final int code = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onNoData(code);
					}
				});
			}
		}).start();
	}

	/** 返回应答正文，非200时返回null */
	private static String post(String url, HashMap<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, and a null value is sent as an empty
				// string; for example, q mapped to null becomes "q=". Pair order follows HashMap
				// iteration order.
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The connection attempt times out after 10 s and each read after 15 s. Either timeout
			// throws, and the caller turns it into ERROR_NETWORK.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including the early null return and thrown
			// exceptions.
			conn.disconnect();
		}
	}
}
