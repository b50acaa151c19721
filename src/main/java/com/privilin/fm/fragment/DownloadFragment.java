/*
 * Hosts a DownloadPageLayout, which is given this fragment, inside the inflated download screen.
 * It takes the download manager from the application object before building that layout. When the
 * fragment is destroyed, it removes the two sub-layouts from the manager's download listeners.
 */
package com.privilin.fm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.download.DownloadManager;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.privilin.fm.widget.DownloadPageLayout;

public class DownloadFragment extends Fragment implements View.OnClickListener {
	boolean isDownloaded = true;
	public int current_page = 0;
	LinearLayout container;
	private TextView NoItemHint;
	LayoutInflater mInflater;
	public DownloadManager mDownloadManager;
	DownloadPageLayout custom_pagelayout;
	RelativeLayout custom_relative_layout;
	private CnrfmApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View topicView = LayoutInflater.from(getActivity()).inflate(
				R.layout.download_activity, null);
		mInflater = LayoutInflater.from(getActivity());// this为上下文
		return topicView;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() in init returns the inflated layout.
		super.onCreate(savedInstanceState);
		application = (CnrfmApplication) getActivity().getApplication();
		// Assigned before init() builds the page layout, which receives this fragment and can read
		// this public field.
		mDownloadManager = application.getDownloadManager();
		init();

	}

	/**
	 * 初始化页面.
	 */
	private void init() {
		NoItemHint = (TextView) getView().findViewById(R.id.no_item);
		custom_relative_layout = (RelativeLayout) getView().findViewById(
				R.id.custom_layout);
		custom_pagelayout = new DownloadPageLayout(getActivity(),
				DownloadFragment.this);
		custom_relative_layout.addView(custom_pagelayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_playing_player: // 播放器
			Intent intent = new Intent(getActivity(), DetailPlayerActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both sub-layouts of the page layout, so the manager stops calling back into
		// views of a destroyed fragment.
		mDownloadManager.removeDownloadListener(custom_pagelayout.downloadPageLayout);
		mDownloadManager.removeDownloadListener(custom_pagelayout.downloadedPageLayout);
	}
	
	
}
