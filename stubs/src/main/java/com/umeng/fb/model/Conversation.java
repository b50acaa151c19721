/*
 * Stand-in for the Umeng feedback SDK's Conversation, which cannot be had here. It keeps its
 * replies; sync hands those not yet sent to the listener and marks them sent.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> replies = new ArrayList<Reply>();

	public void addUserReply(String content) {
		replies.add(new Reply(content));
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (!reply.sent) {
				reply.sent = true;
				sent.add(reply);
			}
		}
		if (listener != null) {
			listener.onSendUserReply(sent);
		}
	}
}
