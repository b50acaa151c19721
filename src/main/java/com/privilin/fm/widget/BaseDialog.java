/*
 * Dialog built from a layout and theme; any cancelable value other than 1 makes it non-cancelable.
 */
package com.privilin.fm.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 以给定布局和样式显示的对话框；cancelable为1时返回键可关闭
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int layout, int cancelable, int style) {
		super(context, style);
		setContentView(layout);
		setCancelable(cancelable == 1);
	}
}
