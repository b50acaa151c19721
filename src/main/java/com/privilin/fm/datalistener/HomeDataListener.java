/*
 * Relays home-page data to a Handler. Each entry of the DataHolder's HomeDataList map is posted as
 * one Message, with the key as the code and the value as the payload.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;
import android.os.Message;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.fm.fragment.HomeFragment;

import java.util.HashMap;

public class HomeDataListener implements DataProvider.DataListener {
	private HomeFragment homeFragment;
	private Handler handler;
	public HomeDataListener(HomeFragment homeFragment, Handler handler) {
		this.homeFragment = homeFragment;
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(DataHolder dataHolder) {
		// A null, non-HashMap or empty list posts nothing. A key of 3 with value v arrives at the
		// handler as msg.what == 3 and msg.obj == v.
		if ((dataHolder.HomeDataList instanceof HashMap)
				&& ((HashMap<Integer, Object>) dataHolder.HomeDataList).size() > 0) {
			HashMap<Integer, Object> data = (HashMap<Integer, Object>) dataHolder.HomeDataList;
			for (Integer integer : data.keySet()) {
				Message msg = Message.obtain();
				msg.what = integer;
				msg.obj = data.get(integer);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onNoData(int errorcode) {
	}
}
