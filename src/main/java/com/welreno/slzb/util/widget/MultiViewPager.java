package com.welreno.slzb.util.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager that shows the neighbours of the current page at its sides: pages are drawn outside the
 * padding that the layout gives it and are not clipped.
 */
public class MultiViewPager extends ViewPager {

	public MultiViewPager(Context context) {
		this(context, null);
	}

	public MultiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipToPadding(false);
		setClipChildren(false);
	}
}
