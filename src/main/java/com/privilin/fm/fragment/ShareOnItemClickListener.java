/*
 * Handles a tap on a share target by building one share text from what is playing. The 朋友圈 target
 * goes through the IWXAPI object and shows a toast when there is no api or sendText returns false.
 * Every other target gets a plain-text ACTION_SEND wrapped in a chooser titled with the target
 * name.
 */
package com.privilin.fm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.player.FmPlayerManager;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 分享目标点击：朋友圈经微信发送，其余以文字分享
 */
public class ShareOnItemClickListener implements AdapterView.OnItemClickListener {
	private boolean wxFlag;// true 发给微信好友，false 发到朋友圈
	private Context context;
	private IWXAPI api;
	private PackageManager pm;

	public ShareOnItemClickListener(boolean wxFlag, Context context, IWXAPI api,
			PackageManager pm) {
		this.wxFlag = wxFlag;
		this.context = context;
		this.api = api;
		this.pm = pm;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String target = (String) parent.getItemAtPosition(position);
		String text = shareText();
		if ("朋友圈".equals(target)) {
			if (api == null || !api.sendText(text, !wxFlag)) {
				Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		send.putExtra(Intent.EXTRA_TEXT, text);
		// With no PackageManager the check is skipped and the chooser starts anyway; with one, a
		// send that no app can handle shows a toast instead.
		if (pm != null && send.resolveActivity(pm) == null) {
			Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent chooser = Intent.createChooser(send, target);
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// without NEW_TASK throws.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** 正在播放的节目名，未播放时为应用名 */
	private String shareText() {
		// Prefers the recommendation text over the name: an item with recommed "Morning talk" and
		// name "Ep 3" shares "Morning talk". With nothing playing, or both values null, the text
		// falls back to the app name.
		RadioInfo info = FmPlayerManager.getCurPlayData();
		String title = info == null ? null : info.getRecommed() != null ? info
				.getRecommed() : info.getName();
		if (title == null) {
			title = context.getString(R.string.app_name);
		}
		return context.getString(R.string.share_text, title);
	}
}
