package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List that does not scroll itself: all its rows at full height (see ListViewForScrollView).
 */
public class NoScrollListView extends ListViewForScrollView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
