/*
 * Collects free-text feedback and sends it through the Umeng feedback SDK. onCreate creates and
 * syncs the FeedbackAgent that postUpUmengFeedback relies on. Submitting non-empty text labels the
 * user's contact, adds the text as a reply to the default conversation and syncs it; the sync
 * callback clears the input and shows a toast through feedbackAlert. postData posts the same text
 * with device and app details to a server under request code 1012, handing the reply to
 * FeedbackPostDataListener.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.utils.Helpers;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.R;
import com.privilin.fm.datalistener.FeedbackPostDataListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends Activity implements OnClickListener {
	Button submit;
	LinearLayout ll_back;
	ImageView iv_back;

	FeedbackAgent fb;
	private Conversation defaultConversation;
	EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏设置
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		App.activityList.add(FeedbackActivity.this);
		submit = (Button) findViewById(R.id.feedback_submit);
		contentInput = (EditText) findViewById(R.id.content_input);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		submit.setOnClickListener(this);
		contentInput.setOnClickListener(this);
		setUpUmengFeedback();
	}

	/**
	 * Form fields: the text, the version name followed by the version code in parentheses, device
	 * info, network type and the hashed unique id.
	 */
	private void postData(String string) {

		Helpers.showNetWorkDialog(this);
		String version = SystemUtils.getAppVersionName(this) + "("
				+ SystemUtils.getAppVersionCode(this) + ")";
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("content", string);
		dataMap.put("version", version);
		dataMap.put("imei", SystemUtils.getdeviceInfo());
		dataMap.put("network", SystemUtils.getNetType(this));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(this));
		FeedbackPostDataListener dataListener = new FeedbackPostDataListener(
				this);
		DataProvider.getInstance().postDataWithContext(this,
				"http://api.station.example/comment/docomment",
				dataListener, 1012, dataMap);
	}

	/**
	 * Only "0" counts as success; any other value, including null, shows the failure toast.
	 */
	public void feedbackAlert(String state) {
		if ("0".equals(state)) {
			Toast.makeText(this, "提交成功，谢谢", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only warns: the dialog has no action, and onClick goes on to submit whatever the network
	 * state.
	 */
	public void netStatusCheck() {
		if (!Helpers.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.tips))
					.setMessage(
							getResources().getString(R.string.check_network))
					.setPositiveButton("确定", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_back:
			finish();
			break;
		case R.id.content_input:
			// Tapping the input switches the submit button to its active image; an empty submit
			// switches it back.
			submit.setBackgroundResource(R.drawable.setting_btn_fk_sl);
			break;
		case R.id.feedback_submit:
			String postContent = contentInput.getEditableText().toString();
			// A space-only entry is not equal to "" and is submitted.
			if (postContent == null || "".equals(postContent)) {
				submit.setBackgroundResource(R.drawable.setting_btn_fk_usl);
				Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			} else {
				netStatusCheck();
				//友盟
				postUpUmengFeedback(postContent);
			}
			break;
		}
	}

	/**
	 * Needs fb from setUpUmengFeedback. Existing contact entries are cleared so the user info
	 * holds a single "plain" entry before it is updated.
	 */
	private void postUpUmengFeedback(String postContent) {
		UserInfo info = fb.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		} else {
			contact.clear();
		}
		contact.put("plain", "CNR");
		info.setContact(contact);
		fb.setUserInfo(info);
		fb.updateUserInfo();
		defaultConversation = fb.getDefaultConversation();
		defaultConversation.addUserReply(postContent);
		defaultConversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				// Success means the sync returned at least one sent reply; a null or empty list
				// counts as failure and leaves the text in the input.
				if ( replyList != null && replyList.size() >= 1) {
					contentInput.getEditableText().clear();//清空内容
					feedbackAlert("0");
				} else {
					// 提交失败
					feedbackAlert("1");
				}
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
			}
		});
	}

	private void setUpUmengFeedback() {
		// Turns on the feedback SDK's logging before the agent is created.
		Log.LOG = true;
		fb = new FeedbackAgent(this);
		fb.sync();
	}
	
	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}
}
