package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab row bound to a ViewPager (the same strip as PagerSlidingTabStrip), used by the screens that
 * size their tabs to fill the width.
 */
public class CustomTabLayout extends PagerSlidingTabStrip {

	public CustomTabLayout(Context context) {
		super(context);
	}

	public CustomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
