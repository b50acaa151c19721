/*
 * ImageView that draws a decoded GIF Movie scaled to the view's size, and falls back to normal
 * drawing when no movie is set. While not paused, each onDraw takes the frame time from uptime
 * since movieStart modulo the duration, then invalidates again so drawing continues. Pausing
 * freezes currentTime.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放GIF动画的ImageView
 */
public class GifView extends ImageView {
	private Movie movie;
	private long movieStart;
	private int currentTime;
	private boolean paused = false;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置GIF资源，0为不显示
	 */
	public void setMovieResource(int resId) {
		movie = resId == 0 ? null : Movie.decodeStream(getResources()
				.openRawResource(resId));
		movieStart = 0;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// 从暂停处继续
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A zero duration falls back to 1000 ms, so the modulo below never divides by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		float scaleX = movie.width() > 0 ? (float) getWidth() / movie.width() : 1f;
		float scaleY = movie.height() > 0 ? (float) getHeight() / movie.height() : 1f;
		canvas.save();
		canvas.scale(scaleX, scaleY);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused) {
			invalidate();
		}
	}
}
