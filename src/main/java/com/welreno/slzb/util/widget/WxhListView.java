/*
 * ListView that takes touch events away from its children only for mostly vertical drags. Each
 * intercepted event is fed to a gesture detector, and its onScroll answer decides whether the list
 * claims the gesture.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class WxhListView extends ListView {

    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector;

    /**
     * Unlike the two-argument constructor, this one does not set the fading edge length to 0.
     */
    public WxhListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    public WxhListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ListView's own intercept logic still runs, but its result is discarded. A down event is
        // never intercepted, because the detector reports false for it.
        super.onInterceptTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Claims the scroll when vertical movement is more than twice the horizontal: dy 30
            // and dx 10 gives 3, so it intercepts. dx 0 with any dy gives Infinity, which also
            // intercepts, while both 0 gives NaN, which does not.
            return Math.abs(distanceY) / Math.abs(distanceX) > 2;
        }
    }
}
