/*
 * Shows the provinces under a local-station category. onCreate reads the CategoryInfo passed as
 * the "channel" extra and builds the views, then posts a request to that category's detail URL.
 * CategoryProvinceListListener turns the reply into a Message with what 1033, and mHandler fills
 * the list from it. Tapping a province builds a new CategoryInfo from that row and opens
 * CategoryChannelListActivity with it.
 */
package com.privilin.fm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.App;
import com.privilin.app.entity.CategoryInfo;
import com.privilin.app.entity.CategoryProvinceInfo;
import com.privilin.app.utils.Helpers;
import com.privilin.app.utils.SystemUtils;
import com.privilin.fm.R;
import com.privilin.fm.adapter.CategoryProvinceListAdapter;
import com.privilin.fm.widget.GifView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryLocalStationActivity extends Activity implements
		View.OnClickListener {

	private ImageView imgBack;
	private GifView imgPlayer;
	private ListView listProvince;
	private ArrayList<CategoryProvinceInfo> provinceListInfo;
	private CategoryProvinceListAdapter adapter;
	private CategoryInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.activityList.add(this);

		setContentView(R.layout.category_province_list);

		Intent intent = getIntent();
		// The "channel" extra must be present, and info must be set before init() because loadData
		// reads info.getDetailUrl().
		info = (CategoryInfo) intent.getExtras().get("channel");
		
		init();

	}

	@Override
	protected void onDestroy() {
		App.activityList.remove(this);
		super.onDestroy();
	}

	private void init() {

		imgBack = (ImageView) this.findViewById(R.id.common_tit_back_img);

		imgBack.setOnClickListener(this);

		imgPlayer = (GifView) this.findViewById(R.id.common_playing_player);

		// The playing indicator stays hidden on this screen because no playback handler is
		// registered to show it again.
		imgPlayer.setVisibility(View.GONE);

		listProvince = (ListView) this.findViewById(R.id.list_province);

		this.loadData();

	}

	private void loadData() {
		Helpers.showNetWorkDialog(this);
		CategoryProvinceListListener dataListener = new CategoryProvinceListListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// "type_id" is always sent as "1", and "sn" carries the value from
		// SystemUtils.getMd5UniqueID.
		dataMap.put("type_id", "1");
		dataMap.put("sn", SystemUtils.getMd5UniqueID(this));
		// The listener stamps its message with the same 1033 that mHandler switches on, so the two
		// values must stay in step.
		DataProvider.getInstance().postDataWithContext(this,
				info.getDetailUrl(), dataListener,
				1033, dataMap);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_tit_back_img:
			this.finish();
			break;

		}

	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1033:
				// A null or empty list leaves the ListView with no adapter and no item click
				// listener.
				provinceListInfo = (ArrayList<CategoryProvinceInfo>) msg.obj;

				if (provinceListInfo != null && provinceListInfo.size() > 0) {
					adapter = new CategoryProvinceListAdapter(
							CategoryLocalStationActivity.this, provinceListInfo);
					listProvince.setAdapter(adapter);

					listProvince
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// The position indexes adapter.infos, which is the list the
									// adapter was built from.
									CategoryProvinceInfo provinceItem = adapter.infos
											.get(position);
									
									CategoryInfo catInfo = new CategoryInfo();
									catInfo.setId(provinceItem.getId());
									catInfo.setName(provinceItem.getName());
									// The province's sub_area becomes the detail URL for the next
									// screen, and "isPara" is always sent as true.
									catInfo.setDetailUrl(provinceItem.getSub_area());
									catInfo.setType(provinceItem.getType_id());

									Intent intent = new Intent(
											CategoryLocalStationActivity.this,
											CategoryChannelListActivity.class);
									intent.putExtra("channel", catInfo);
									intent.putExtra("isPara", true);
									startActivity(intent);

								}
							});
				}

				break;
			default:
				break;

			}
		}
	};

	/**
	 * Bridges DataProvider callbacks to the handler given in the constructor.
	 */
	class CategoryProvinceListListener implements DataProvider.DataListener {
		Handler handler;

		public CategoryProvinceListListener(Handler mHandler) {
			handler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = 1033;
			message.obj = dataHolder.categoryProvinceListInfo;
			// sendMessage hands the list to mHandler, which was created on the thread that built
			// the activity, so the ListView is updated there.
			handler.sendMessage(message);

		}

		/**
		 * Does nothing, so on failure the list stays empty and no message reaches mHandler.
		 */
		@Override
		public void onNoData(int statusCode) {

		}

	}
}
