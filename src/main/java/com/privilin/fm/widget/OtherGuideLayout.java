/*
 * Flies a red dot across a full-screen overlay window from a start point to an end point, then
 * removes the window. The constructor places the dot at the start using margins. sendMessage hands
 * control to the handler, whose show method adds this layout to the WindowManager and runs a 600
 * ms translate by the end-minus-start offsets.
 */
package com.privilin.fm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 从点击的控件飞向播放器图标的小圆点。用应用上下文创建，显示在自己的窗口中，飞完后移除。
 */
public class OtherGuideLayout extends FrameLayout {

	private static final int DOT_SIZE = 24;
	private float startX, startY, endX, endY;
	private WindowManager windowManager;
	private View dot;

	/**
	 * Bound to the looper of the thread that builds this view, so show runs there whichever thread
	 * calls sendMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			show();
		}
	};

	public OtherGuideLayout(Context context, float startX, float startY,
			float endX, float endY) {
		super(context);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.RED);
		dot = new View(context);
		dot.setBackgroundDrawable(circle);
		// DOT_SIZE is in pixels, not dp.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DOT_SIZE,
				DOT_SIZE);
		lp.leftMargin = (int) startX;
		lp.topMargin = (int) startY;
		addView(dot, lp);
	}

	/** 在主线程上开始飞行 */
	public void sendMessage() {
		handler.sendEmptyMessage(0);
	}

	private void show() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		// LEFT|TOP gravity with FLAG_LAYOUT_IN_SCREEN puts the window origin at the screen corner,
		// so the margins and offsets work as screen coordinates.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		windowManager.addView(this, params);

		// Example: start (100, 400) and end (300, 50) move the dot by (200, -350).
		TranslateAnimation fly = new TranslateAnimation(0, endX - startX, 0,
				endY - startY);
		fly.setDuration(600);
		fly.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted rather than done directly, so the animation callback completes
				// before the view leaves its window.
				post(new Runnable() {
					@Override
					public void run() {
						windowManager.removeView(OtherGuideLayout.this);
					}
				});
			}
		});
		dot.startAnimation(fly);
	}
}
