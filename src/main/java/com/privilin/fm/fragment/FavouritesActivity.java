/*
 * Shows the user's favourite stations as a list that grows one page at a time. getData posts a
 * page request whose reply reaches mHandler as message 1015; the handler appends that page's
 * radios to infos, redraws the adapter, advances pageindex and clears loading. A scroll listener
 * asks for the next page when the list comes to rest with its last row visible. The adapter shares
 * mHandler, and a 1024 message carrying ids posts a cancel request whose reply returns as 1018.
 * Both requests fill the one dataMap and empty it right after posting.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.FavList;
import com.privilin.app.entity.RadioInfo;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.R;
import com.privilin.fm.adapter.FavResultAdapter;
import com.privilin.fm.datalistener.FavouritesDataListener;
import com.privilin.fm.datalistener.FavouritesDelDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouritesActivity extends Activity implements OnClickListener {

	public int curPage;
	public boolean curSel = false;
	ImageView favAllSel, favBackImg;
	private Context context;
	public FavResultAdapter favAdapter;
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();

	FavouritesDataListener dataListener;
	FavouritesDelDataListener deldataListener;
	HashMap<String, String> dataMap = new HashMap<String, String>();
	private ListView favList;
	private ArrayList<FavList> rInfos = new ArrayList<FavList>();
	private int pageindex = 1;
	/**
	 * Set while a page request waits for its reply, so that stopping at the end again does not
	 * ask for the same page twice. A failed request clears it as well.
	 */
	private boolean loading = false;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1015:
				// Each FavList adds its radios only while pageindex does not exceed its totalPage,
				// so with totalPage "3" a fourth reply adds nothing, though pageindex still rises.
				// totalPage must parse as an integer or parseInt throws.
				rInfos = (ArrayList<FavList>) msg.obj;
				for (int i = 0; i < rInfos.size(); i++) {
					if (pageindex <= Integer.parseInt(rInfos.get(i)
							.getTotalPage())) {
						for (int j = 0; j < rInfos.get(i).getRadioList().size(); j++) {
							infos.add(rInfos.get(i).getRadioList().get(j));
						}

					}
				}

				// infos is the same list the adapter was built with, so loadData sets the adapter
				// to that list again and redraws it.
				loadData(infos);
				pageindex++;
				loading = false;
				break;
			// 删除关注
			case 1018:
				// Only a reply of "0" gives feedback; any other value is silent.
				if (msg.obj.equals("0")) {
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				}

				break;
			case 1024:
				// The id string goes into the cancel request with the device's hashed id; clearing
				// afterwards keeps these keys out of the next page request.
				String ids = (String) msg.obj;
				dataMap.put("id", ids);
				dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
				DataProvider
						.getInstance()
						.postDataWithContext(
								context,
								"http://api.station.example/favorite/cancel",
								deldataListener,
								1018,
								dataMap);
				dataMap.clear();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏设置
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favourites_activity);
		context = FavouritesActivity.this;

		initViewPage();

		getData(String.valueOf(pageindex));

	}

	private void initViewPage() {

		// Because pageindex is not advanced on this path, a later stop at the list end asks for
		// the same page again.
		dataListener = new FavouritesDataListener(mHandler) {
			@Override
			public void onNoData(int errorCode) {
				loading = false;
			}
		};
		deldataListener = new FavouritesDelDataListener(mHandler);
		// 收藏
		favList = (ListView) findViewById(R.id.fav_result_list);

		favBackImg = (ImageView) findViewById(R.id.fav_back);

		favBackImg.setOnClickListener(this);

		favAdapter = new FavResultAdapter(context, infos, mHandler);
		favList.setAdapter(favAdapter);

		class RecommendOnScrollListener implements OnScrollListener {
			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

				// The next page is fetched once the list stops after its last row was visible, and
				// the flag is reset so each stop fetches only once.
				if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
					isLastRow = false;
					if (!loading) {
						loading = true;
						getData(String.valueOf(pageindex));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible when first visible plus visible count reaches the total:
				// first 15, visible 5, total 20 gives 20 == 20. The total > 0 test keeps an empty
				// list (0 + 0 == 0) from counting.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				}
			}
		}
		favList.setOnScrollListener(new RecommendOnScrollListener());

	}

	private void loadData(ArrayList<RadioInfo> list) {
		favAdapter.infos = list;
		favAdapter.notifyDataSetChanged();

	}

	/**
	 * Requests the given page with 20 rows per page and type 0. pageindex only moves after a
	 * reply, so callers pass the index still waiting to load.
	 */
	public void getData(String page) {
		dataMap.put("type", "0");
		dataMap.put("page", page);
		dataMap.put("page_num", "20");
		dataMap.put("sn", SystemUtils.getMd5UniqueID(this));
		DataProvider.getInstance().postDataWithContext(context,
				"http://api.station.example/favlist/getFavlist", dataListener,
				1015, dataMap);
		dataMap.clear();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fav_back:

			finish();
			break;
		}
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

}
