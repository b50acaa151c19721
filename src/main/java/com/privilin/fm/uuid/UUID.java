/*
 * Computes an MD5 over channel, device id and serial joined with "|", and classifies which
 * identifiers are present. The setters fill the three values, then nativeCal writes the hash and
 * type into the UUID passed to it, not into the receiver.
 */
package com.privilin.fm.uuid;

import android.content.Context;

import com.privilin.app.utils.SystemUtils;

/**
 * 激活用的设备标识：渠道、设备号、序列号的MD5，及可用的设备号类型
 */
public class UUID {
	/** 有设备号 */
	private static final int TYPE_DEVICE_ID = 0;
	/** 无设备号，只有序列号 */
	private static final int TYPE_SN = 1;
	/** 两者都没有 */
	private static final int TYPE_NONE = 2;

	private String chn;
	private String deviceid;
	private String sn;
	private String md5;
	private int type = TYPE_NONE;

	public void setChn(String chn) {
		this.chn = chn;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	/** 由 uid 已设的三个值算出 MD5 与类型，结果存入 uid */
	public void nativeCal(Context context, UUID uid) {
		uid.md5 = SystemUtils.md5(uid.chn + "|" + uid.deviceid + "|" + uid.sn);
		// A device id equal to SystemUtils.NO_DEVICE_ID counts as absent, so the serial alone
		// decides between TYPE_SN and TYPE_NONE.
		if (isEmpty(uid.deviceid) || SystemUtils.NO_DEVICE_ID.equals(uid.deviceid)) {
			uid.type = isEmpty(uid.sn) ? TYPE_NONE : TYPE_SN;
		} else {
			uid.type = TYPE_DEVICE_ID;
		}
	}

	public String getMD5() {
		return md5;
	}

	public int getType() {
		return type;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
