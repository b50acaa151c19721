/*
 * Stand-in for the WeChat SDK's IWXAPI, which cannot be had here: the app's entry to share to
 * WeChat. Only what the share dialog's listener calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Sends a text to the user's moments (timeline) or to a chat; true when handed over. */
	boolean sendText(String text, boolean timeline);
}
