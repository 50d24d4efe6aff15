package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView placed in a vertical feed that keeps horizontal drags for its page: while a touch moves
 * more sideways than up or down, the parents are asked not to take it.
 */
public class HorizantalScrollableWebView extends WebView {

	private float mDownX;
	private float mDownY;

	public HorizantalScrollableWebView(Context context) {
		super(context);
	}

	public HorizantalScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(event.getX() - mDownX);
				float dy = Math.abs(event.getY() - mDownY);
				getParent().requestDisallowInterceptTouchEvent(dx >= dy);
				break;
			default:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.onTouchEvent(event);
	}
}
