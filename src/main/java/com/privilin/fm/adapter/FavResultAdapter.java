/*
 * Lists favourites by name, each with a delete button. A click removes that item from infos,
 * refreshes the list and sends mHandler a message with what 1024 and an "id-type" string. infos
 * must not be null, since getCount calls size on it.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.app.entity.RadioInfo;
import com.privilin.fm.R;

import java.util.ArrayList;

/**
 * 收藏列表Adapter，删除时把该条的收藏id以消息1024发给mHandler
 */
public class FavResultAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos;
	private Context context;
	private Handler mHandler;

	public FavResultAdapter(Context context, ArrayList<RadioInfo> infos, Handler mHandler) {
		this.context = context;
		this.infos = infos;
		this.mHandler = mHandler;
	}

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
			convertView = View.inflate(context, R.layout.fav_common_item, null);
		}
		final RadioInfo info = infos.get(position);
		((TextView) convertView.findViewById(R.id.fav_dt_name)).setText(info.getName());
		ImageView delete = (ImageView) convertView.findViewById(R.id.fav_dt_cancel);
		// A new listener is set on every bind, so a recycled button deletes the item it now shows
		// rather than an earlier one.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除：移出列表，再由mHandler发请求
				infos.remove(info);
				notifyDataSetChanged();
				Message msg = Message.obtain();
				msg.what = 1024;
				// 收藏的id写作"节目id-类型"
				msg.obj = info.getId() + "-" + info.getType();
				// For example, id 12 and type 3 are sent as "12-3"; mHandler must be non-null when
				// the button is clicked.
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
