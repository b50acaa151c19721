/*
 * Gathers device and app details, and each method falls back to a fixed default when the platform
 * refuses or lacks the data. The device id getters return NO_DEVICE_ID on null, empty or a thrown
 * exception. getMd5UniqueID hashes the device id, ANDROID_ID and build fields together, and
 * getMd5Hash hashes that result again with a channel string. md5 underlies both and returns 32
 * lowercase hex characters.
 */
package com.privilin.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * 设备与应用信息；平台拒绝时各自返回默认值
 */
public class SystemUtils {
	/** 取不到设备号时使用 */
	public static final String NO_DEVICE_ID = "000000000000000";

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			// An empty id is treated the same as a missing one.
			if (id != null && id.length() > 0) {
				return id;
			}
		} catch (Exception e) {
			// 无权限或无电话功能
		}
		return NO_DEVICE_ID;
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			// An empty subscriber id also falls back to the shared default.
			if (imsi != null && imsi.length() > 0) {
				return imsi;
			}
		} catch (Exception e) {
			// 无权限或无SIM卡
		}
		return NO_DEVICE_ID;
	}

	/** 设备号、ANDROID_ID与机型的MD5，同一设备不变 */
	public static String getMd5UniqueID(Context context) {
		// If the lookup fails, androidId stays null, and string concatenation inserts the text
		// "null". The hash is therefore still stable for that device.
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			// 取不到时只用其余部分
		}
		return md5(getIMEI(context) + androidId + Build.BRAND + Build.MODEL
				+ Build.DEVICE);
	}

	/** 设备唯一号与渠道的MD5 */
	public static String getMd5Hash(Context context, String chn) {
		// The same device with a different chn gives a different hash.
		return md5(getMd5UniqueID(context) + chn);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns "0" when the package info or its version name is unavailable.
		return info == null || info.versionName == null ? "0" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns 0 when the package info is unavailable.
		return info == null ? 0 : info.versionCode;
	}

	public static String getdeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android "
				+ Build.VERSION.RELEASE;
	}

	/** wifi、mobile、other，无网络时 none */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any type other than Wi-Fi or mobile, such as Ethernet, reports "other".
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		default:
			return "other";
		}
	}

	/** 小写十六进制MD5 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so %02x prints two digits; for
				// example, byte -1 becomes ff. The 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Rethrown as an unchecked exception so that callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (Exception e) {
			// Any lookup failure yields null, which the version getters turn into their defaults.
			return null;
		}
	}
}
