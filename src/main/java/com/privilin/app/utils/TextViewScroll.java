/*
 * A single-line TextView that scrolls long text as a marquee without needing real focus. Every
 * constructor runs init, and isFocused always reports true, so the marquee keeps running even when
 * another view has focus.
 */
package com.privilin.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：始终当作有焦点，文字过长时滚动
 */
public class TextViewScroll extends TextView {
	public TextViewScroll(Context context) {
		super(context);
		init();
	}

	public TextViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
