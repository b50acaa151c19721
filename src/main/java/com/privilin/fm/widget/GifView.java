package com.privilin.fm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放GIF动画的ImageView (API outline; issue 4 writes the behaviour)
 */
public class GifView extends ImageView {
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
	}

	public void setPaused(boolean paused) {
	}
}
