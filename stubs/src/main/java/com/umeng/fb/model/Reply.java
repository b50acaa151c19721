/*
 * Stand-in for the Umeng feedback SDK's Reply, which cannot be had here: one reply of a
 * conversation, with whether it was sent.
 */
package com.umeng.fb.model;

public class Reply {
	final String content;
	boolean sent;

	Reply(String content) {
		this.content = content;
	}
}
