/*
 * SeekBar that shows progress but ignores the user: every touch event is refused, so only code can
 * change the value.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class WxhSeekBar extends SeekBar {

	public WxhSeekBar(Context context) {
		super(context);
	}


	public WxhSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	public WxhSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means no gesture starts here, so the thumb never moves and the events go
		// back to the parent.
		return false;
	}
}
