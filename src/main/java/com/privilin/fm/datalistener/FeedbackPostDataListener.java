/*
 * Hands the feedback status string from a loaded DataHolder to the FeedbackActivity given at
 * construction, which shows it through feedbackAlert.
 */
package com.privilin.fm.datalistener;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.fm.fragment.FeedbackActivity;

/**
 * 反馈提交的消息数据监听处理
 */

public class FeedbackPostDataListener implements DataProvider.DataListener {
	FeedbackActivity feedbackActivity;

	public FeedbackPostDataListener(FeedbackActivity feedbackActivity) {
		this.feedbackActivity = feedbackActivity;
	}

	@Override
	public void onNoData(int errorCode) {
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		// The status is not checked, so a null value reaches feedbackAlert unchanged.
		String feedback = dataHolder.feedbackstatus;
		feedbackActivity.feedbackAlert(feedback);
	}
}
