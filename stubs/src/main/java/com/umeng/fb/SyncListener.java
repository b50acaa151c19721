/*
 * Stand-in for the Umeng feedback SDK's SyncListener, which cannot be had here: told the replies
 * a sync sent, and the developer's replies it received.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
	void onSendUserReply(List<Reply> replyList);

	void onReceiveDevReply(List<Reply> replyList);
}
