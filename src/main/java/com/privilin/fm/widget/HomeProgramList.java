/*
 * Shows one day of a live program schedule. The constructor requests the URL with ?day= appended
 * using id 1045, and the handler replaces the whole list when a non-null response arrives. Each
 * row shows the start-end time and the name, drawn in red when its start time equals
 * currentPlayTime and in black otherwise.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.app.dataloader.DataProvider;
import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;
import com.privilin.fm.datalistener.CategoryReqMoreDetailIntroListener;

import java.util.ArrayList;

/**
 * 播放页-直播节目单的一天(昨天"-1"、今天"0"、明天"1")，今天正在播出的节目标红
 */
public class HomeProgramList extends LinearLayout {
	private String currentPlayTime;
	private ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	private BillAdapter adapter = new BillAdapter();

	/**
	 * This handler and the adapter are field initializers, so both exist before the constructor
	 * posts the request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1045 && msg.obj != null) {
				infos = (ArrayList<RadioInfo>) msg.obj;
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Only day and url are passed on, so currentPlayTime stays null and no row is highlighted.
	 */
	public HomeProgramList(Context context, String day, String url, RadioInfo info) {
		this(context, day, url);
	}

	public HomeProgramList(Context context, String day, String url, String currentPlayTime) {
		this(context, day, url);
		// Set after the chained constructor posts the request. Because the response arrives
		// through the Handler, a response handled on the same looper thread finds this value
		// already set.
		this.currentPlayTime = currentPlayTime;
	}

	public HomeProgramList(Context context, String day, String url) {
		super(context);
		View.inflate(context, R.layout.home_program_list, this);
		ListView list = (ListView) findViewById(R.id.home_program_list);
		list.setAdapter(adapter);
		DataProvider.getInstance().postDataWithContext(context,
				url + "?day=" + day,
				new CategoryReqMoreDetailIntroListener(mHandler), 1045, null);
	}

	class BillAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.home_program_list_item, null);
			}
			RadioInfo info = infos.get(position);
			TextView time = (TextView) convertView.findViewById(R.id.home_program_time);
			TextView name = (TextView) convertView.findViewById(R.id.home_program_name);
			time.setText(info.getStartTime() + "-" + info.getEndTime());
			name.setText(info.getName());
			// A null start time never matches, and with a null currentPlayTime every row is drawn
			// black.
			int color = info.getStartTime() != null
					&& info.getStartTime().equals(currentPlayTime) ? R.color.common_red_bg
					: R.color.common_black_text_color;
			name.setTextColor(getResources().getColor(color));
			return convertView;
		}
	}
}
