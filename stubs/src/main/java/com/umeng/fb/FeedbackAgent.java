/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, which cannot be had here. Only the members
 * the app calls: it holds the user info and the default conversation of this agent.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private UserInfo userInfo;
	private final Conversation defaultConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/** The user info stays with the agent; there is no service to send it to. */
	public void updateUserInfo() {
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	/** Marks the default conversation's unsent replies as sent. */
	public void sync() {
		defaultConversation.sync(null);
	}
}
