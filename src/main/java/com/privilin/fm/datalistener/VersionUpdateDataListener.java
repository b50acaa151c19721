/*
 * Compares the version code returned under key 1013 with the installed app's version code. When
 * the server's code is higher, it shows a dialog whose confirm button opens UpdateActivity with
 * the download url; the cancel button only dismisses the dialog. When it is not higher, a toast
 * appears only if isShowNewest is true, so background checks stay silent.
 */
package com.privilin.fm.datalistener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.R;
import com.privilin.fm.fragment.UpdateActivity;

import java.util.HashMap;

/**
 * 版本更新数据监听：有新版本时提示下载，isShowNewest为true时告知已是最新版本
 */
public class VersionUpdateDataListener implements DataProvider.DataListener {
	private Context context;
	private boolean isShowNewest;

	public VersionUpdateDataListener(Context context, boolean isShowNewest) {
		this.context = context;
		this.isShowNewest = isShowNewest;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(DataHolder dataHolder) {
		final HashMap<String, String> version = (HashMap<String, String>) ((HashMap<Integer, Object>) dataHolder.CategoryDataList)
				.get(1013);
		// The test is strictly greater: a server code of 12 against an installed 10 shows the
		// dialog, while 10 against 10 falls to the toast branch. A missing or non-numeric
		// version_code throws NumberFormatException here.
		if (Integer.parseInt(version.get("version_code")) > SystemUtils
				.getAppVersionCode(context)) {
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.home_update_title)
							+ version.get("version_name"))
					.setMessage(version.get("description"))
					.setPositiveButton(R.string.home_update_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(context, UpdateActivity.class);
									intent.putExtra("url", version.get("url"));
									context.startActivity(intent);
								}
							}).setNegativeButton(R.string.home_update_cancel, null)
					.show();
		} else if (isShowNewest) {
			Toast.makeText(context, R.string.home_update_newest, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNoData(int errorCode) {
	}
}
