/*
 * Feeds an expandable list of cities for the category live screen: each group is a city name and
 * each child is a channel under it. Group and child rows are inflated fresh on every call. A tap
 * on a child's text calls loadChannel on the host activity with that channel's URL. The context
 * passed in must be a CategoryCommLiveActivity, because the child click casts it.
 */
package com.privilin.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.entity.CategoryCityListInfo;
import com.privilin.fm.R;
import com.privilin.fm.fragment.CategoryCommLiveActivity;

import java.util.List;

public class CategoryLiveExpandCityListViewAdapter extends
		BaseExpandableListAdapter {

	private LayoutInflater inflater;
	Context context;
	List<CategoryCityListInfo> cityList;

	public CategoryLiveExpandCityListViewAdapter(Context context,
			List<CategoryCityListInfo> info) {

		this.cityList = info;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Child lookup and count use childModels, while child text and clicks read
		// getSubCityList(). Both must hold the same entries in the same order for positions to
		// line up.
		return cityList.get(groupPosition).childModels.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new view is inflated on each call, so nothing set on an earlier row, such as a click
		// listener, carries over.
		convertView = inflater.inflate(R.layout.category_comm_live_expand_child_item,
				null);
		TextView children = (TextView) convertView.findViewById(R.id.expand_child_text);
		children.setText(cityList.get(groupPosition).getSubCityList()
				.get(childPosition).getChannelName());
		// Taps are taken on the TextView itself, which fits with isChildSelectable returning false
		// for every child.
		children.setOnClickListener(new MyOnClickListener(groupPosition,childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return cityList.get(groupPosition).childModels.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return cityList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return cityList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		// Ids are just positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	// 相当于getview()
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// 加载布局
		convertView = inflater.inflate(
				R.layout.category_comm_live_expand_citylist_item, null);

		TextView title = (TextView) convertView.findViewById(R.id.expand_text);

		title.setText(cityList.get(groupPosition).getName());
		ImageView imgview = (ImageView) convertView
				.findViewById(R.id.expand_img);
		// Hides the expand arrow for a city with no sub-cities. A freshly inflated view starts
		// with the arrow visible, so other groups need no reset.
		if (cityList.get(groupPosition).getSubCityList().size()==0) {
			imgview.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	class ParentViewHolder {
		TextView title;
		ImageView arrow;
		RelativeLayout parentItem;
	}
	
	/**
	 * Captures the group and child positions at bind time and looks up the channel URL only when
	 * tapped, so it reads cityList as it stands at tap time.
	 */
	public class MyOnClickListener implements View.OnClickListener{

		int groupPos = 0;
		int childPos = 0;
		public MyOnClickListener(int gPos,int cPos){
			
			this.groupPos = gPos;
			this.childPos = cPos;
		}
		@Override
		public void onClick(View v) {

			((CategoryCommLiveActivity) context).loadChannel(cityList.get(groupPos).getSubCityList().get(childPos).getChannelUrl());
		}
		
	}
}
