/*
 * Lists favourite programs by name with a cancel button, caching both views in a FavViewHolder
 * stored as the row's tag. Cancel removes the program from infos, refreshes the list and sends the
 * RadioInfo itself to mHandler as message 1024, so mHandler must be assigned before any click.
 * infos starts empty, and callers may fill or replace it before calling notifyDataSetChanged.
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
 * 收藏的节目列表Adapter，取消收藏时把该节目以消息1024发给mHandler
 */
public class FavResultCommonAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	public Handler mHandler;
	private Context context;

	public FavResultCommonAdapter(Context context) {
		this.context = context;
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
		// Views are found once per inflated row; recycled rows reuse the holder from the tag.
		FavViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fav_common_item, null);
			holder = new FavViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.fav_dt_name);
			holder.cancel = (ImageView) convertView.findViewById(R.id.fav_dt_cancel);
			convertView.setTag(holder);
		} else {
			holder = (FavViewHolder) convertView.getTag();
		}
		final RadioInfo info = infos.get(position);
		holder.name.setText(info.getName());
		// 点击时从名称的tag取回该节目
		holder.name.setTag(info);
		// A fresh listener on each bind ties the button to the program currently in that row.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消收藏：移出列表，再由mHandler发请求
				infos.remove(info);
				notifyDataSetChanged();
				Message msg = Message.obtain();
				msg.what = 1024;
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public static class FavViewHolder {
		TextView name;
		ImageView cancel;
	}
}
