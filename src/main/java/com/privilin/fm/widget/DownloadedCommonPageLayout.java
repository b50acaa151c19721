/*
 * Shows finished downloads as a list and plays one when it is tapped. The constructor registers
 * the page with the application's DownloadManager, then init queries requests whose status matches
 * status_complete, newest lasttimestamp first, and binds them to a DownloadedCommonAdapter. When a
 * download completes, onComplete posts a message to mHandler, which puts the request at the top of
 * downloaded_infos and refreshes the adapter. A null or empty query result shows the no-item text
 * instead of the list.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.entity.Channel;
import com.privilin.app.entity.PlayUrlItem;
import com.privilin.app.entity.RadioInfo;
import com.privilin.download.DownloadListener;
import com.privilin.download.DownloadManager;
import com.privilin.download.DownloadRequest;
import com.privilin.fm.CnrfmApplication;
import com.privilin.fm.R;
import com.privilin.fm.adapter.DownloadedCommonAdapter;
import com.privilin.fm.fragment.DetailPlayerActivity;
import com.privilin.fm.player.FmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadedCommonPageLayout extends BaseLayout implements DownloadListener {

	public DownloadedCommonAdapter downldedAdapter;
	public ListView mListView;
	public List<DownloadRequest> downloaded_infos;
	public TextView NoItem;
	public Context mContext;
	public Channel channel;
	private DownloadRequest request;
	private DownloadManager mDLManager;
	private Fragment f;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this layout. Every message's obj is stored in request first, and only what == 4 is
	 * acted on.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			request = (DownloadRequest) msg.obj;
			switch (msg.what) {
			case 4:
				NoItem.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				// Index 0 keeps the newest item first, matching the query's lasttimestamp desc
				// order.
				downloaded_infos.add(0, request);
				downldedAdapter.notifyDataSetChanged();
			};
			}
		};

	public DownloadedCommonPageLayout(Context context, Fragment f) {
		super(context);
		this.f = f;
		this.mContext = context;
		CnrfmApplication l_app = (CnrfmApplication) f.getActivity().getApplication();
		this.mDLManager = l_app.getDownloadManager();
		// Registers this page for download callbacks; of these, only onComplete has a body.
		mDLManager.addDownloadListener(this);
		init();
	}

	public void init() {
		downloaded_infos = mDLManager.query("status like ?",
				new String[] { "status_complete" }, "lasttimestamp desc");
		View downloadedView = LayoutInflater.from(f.getActivity()).inflate(
				R.layout.downloaded_common_layout, null);
		NoItem = (TextView) downloadedView.findViewById(R.id.no_item);
		mListView = (ListView) downloadedView.findViewById(R.id.downloaded_list);
		// Null and empty results both hide the list and show the no-item text.
		if (downloaded_infos != null && downloaded_infos.size() > 0) {
			NoItem.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.VISIBLE);

		} else {
			NoItem.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
		downldedAdapter = new DownloadedCommonAdapter(this,
				downloaded_infos, f.getActivity());
		mListView.setAdapter(downldedAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RadioInfo transferInfo = new RadioInfo();
				DownloadRequest itemInfo = downloaded_infos
						.get(position);
				// A single PlayUrlItem whose URL is the request's destination URI, so playback
				// uses that URI.
				ArrayList<PlayUrlItem> urlList = new ArrayList<PlayUrlItem>();
				PlayUrlItem item = new PlayUrlItem();
				urlList.add(item);
				urlList.get(0).setUrl(itemInfo.getDestUri());
				// getmUniquely_id must be a decimal integer string, otherwise Integer.parseInt
				// throws NumberFormatException. The same id goes on the URL item and on the
				// RadioInfo.
				urlList.get(0).setId(Integer.parseInt(itemInfo.getmUniquely_id()));
				transferInfo.setId(Integer.parseInt(itemInfo.getmUniquely_id()));
				transferInfo.setAlbumUrlList(urlList);
				transferInfo.setType("5");
				transferInfo.setRecommed(itemInfo.getTitle());
				transferInfo.setName(itemInfo.getDownloadEpisode());
				FmPlayerManager.downloadPlay(transferInfo,
						f.getActivity(),"100");
				// Starts the player screen after playback has been handed to FmPlayerManager.
				Intent in = new Intent(mContext, DetailPlayerActivity.class);
				mContext.startActivity(in);

			}
		});

		// Clears earlier content so that a repeated init call replaces the page instead of
		// stacking a second copy.
		this.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(downloadedView, params);
	}

	@Override
	public void onIdie(DownloadRequest request) {

	}

	@Override
	public void onStart(DownloadRequest request) {

	}

	@Override
	public void onProgress(DownloadRequest request) {

	}

	@Override
	public void onError(DownloadRequest request) {

	}

	@Override
	public void onComplete(DownloadRequest request) {

		// Only hands the request over. The list and adapter changes happen in handleMessage on the
		// handler's thread, not inside this callback.
		Message botmsg = mHandler.obtainMessage();
		botmsg.what = 4;
		botmsg.obj = request;
		botmsg.sendToTarget();

	}

	/**
	 * Runs a separate query with the same status filter but no ordering, through the manager
	 * fetched again from the application. It does not update downloaded_infos or the adapter.
	 */
	public List<DownloadRequest> getDownloadedList() {
		CnrfmApplication l_app = (CnrfmApplication) f.getActivity()
				.getApplication();
		DownloadManager l_manager = l_app.getDownloadManager();

		return l_manager.query(
				"status like ?",
				new String[] { "status_complete" }, null);
	}

}
