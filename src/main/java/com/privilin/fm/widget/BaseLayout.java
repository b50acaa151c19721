/*
 * RelativeLayout base that keeps its construction Context in a public field for subclasses.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 各分页布局的基类
 */
public class BaseLayout extends RelativeLayout {
	public Context context;

	public BaseLayout(Context context) {
		super(context);
		this.context = context;
	}
}
