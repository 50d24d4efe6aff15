/*
 * Text view that ignores long presses.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// 屏蔽长按事件的 TextView
public class SpanTextView extends TextView {

	public SpanTextView(Context context) {
		super(context);
	}

	public SpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Returning false without calling super skips the default long-click handling, so long-click
	 * listeners do not run and the press is reported as not handled.
	 */
	@Override
	public boolean performLongClick() {
		return false;
	}

}
