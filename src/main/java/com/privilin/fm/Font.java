/*
 * Holds one Typeface for the whole app in a static field; getFont returns null until setFont is
 * called.
 */
package com.privilin.fm;

import android.graphics.Typeface;

/**
 * 全应用使用的字体
 */
public class Font {
	private static Typeface font;

	public static void setFont(Typeface typeface) {
		font = typeface;
	}

	public static Typeface getFont() {
		return font;
	}
}
