/*
 * Page for favorited programs: inflates a layout holding a list and an empty-state text, attaches
 * a new FavResultCommonAdapter and adds the result to fill this layout. The list, text and adapter
 * are public fields; this class loads no data and sets no visibility itself.
 */
package com.privilin.fm.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.fm.R;
import com.privilin.fm.adapter.FavResultCommonAdapter;
import com.privilin.fm.fragment.FavActivity;

/**
 * 收藏的节目页：列表与无收藏提示
 */
public class FavResultCommonPageLayout extends BaseLayout {
	public ListView mListView;
	public TextView favIsnull;
	public FavResultCommonAdapter favAdapter;

	public FavResultCommonPageLayout(FavActivity activity) {
		super(activity);
		// Inflated with a null parent, so the root's layout params come from the addView call
		// below.
		View v = LayoutInflater.from(context).inflate(
				R.layout.fav_result_common_layout, null);
		mListView = (ListView) v.findViewById(R.id.fav_common_list);
		favIsnull = (TextView) v.findViewById(R.id.fav_common_isnull);
		favAdapter = new FavResultCommonAdapter(context);
		mListView.setAdapter(favAdapter);
		this.addView(v, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
