/*
 * Puts a StaggeredGridView inside the two-way pull-to-refresh base. It tells the base when the
 * grid is scrolled to its top or bottom, which is when a drag starts a pull.
 */
package com.welreno.slzb.util.gridlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.welreno.slzb.util.gridlist.ui.PullToRefreshBase;

/**
 * Pull-to-refresh staggered grid (StaggeredGridView), pulled at either end.
 */
public class PullToRefreshGridListView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshGridListView(Context context) {
		super(context);
	}

	public PullToRefreshGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not passed on, so XML attributes apply to the pull container only.
		return new StaggeredGridView(context);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		StaggeredGridView grid = mRefreshableView;
		// An empty grid counts as being at both ends, so pulls work before any data is shown.
		return grid.getChildCount() == 0
				|| (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		StaggeredGridView grid = mRefreshableView;
		int childCount = grid.getChildCount();
		// The grid is at the bottom only when the last adapter position is visible and its view's
		// bottom edge is inside the bottom padding.
		return childCount == 0 || (grid.getLastVisiblePosition() == grid.getCount() - 1
				&& grid.getChildAt(childCount - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
	}
}
