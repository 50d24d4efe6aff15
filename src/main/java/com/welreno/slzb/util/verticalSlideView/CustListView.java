package com.welreno.slzb.util.verticalSlideView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List on the second page of a DragLayout: it keeps vertical drags for itself while it can
 * scroll, and lets the DragLayout take a drag down once it shows its top.
 */
public class CustListView extends ListView {

	private float mDownY;

	public CustListView(Context context) {
		super(context);
	}

	public CustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				boolean pullingDownAtTop = ev.getY() > mDownY && !canScrollVertically(-1);
				getParent().requestDisallowInterceptTouchEvent(!pullingDownAtTop);
				break;
			default:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
