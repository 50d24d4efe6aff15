package com.welreno.slzb.util.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inside a SliderLayout; screens follow its pages with a PageChangeListener.
 */
public class ViewPagerEx extends ViewPager {

	public ViewPagerEx(Context context) {
		super(context);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hears page scrolls and selections of the slider. */
	public interface PageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
