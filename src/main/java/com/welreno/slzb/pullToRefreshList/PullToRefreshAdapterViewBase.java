/*
 * Adds the list-specific rules to the pull-to-refresh base: it tells the base when the list sits
 * at its very top or bottom, and it turns scroll events into a one-off last-item signal. The class
 * installs itself as the inner list's scroll listener and records in onScroll whether the last row
 * is visible. It acts on that record when scrolling comes to rest.
 */
package com.welreno.slzb.pullToRefreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * Pull to refresh around a list (AbsListView): ready to pull when the first row's top is showing;
 * reports the last row coming into view to the OnLastItemVisibleListener, and passes scroll
 * events on to the screen's own scroll listener.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Takes the list's single scroll-listener slot; screens pass their own listener through
		// setOnScrollListener below, which forwards to it instead of replacing this one.
		mRefreshableView.setOnScrollListener(this);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 10, visible 5 and total 15 give 15 >= 15, which is true; an empty list
		// (total 0) never counts.
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling stops, so a fling to the bottom gives one call instead of
		// one per scroll step.
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// Ready only when position 0 is the first child and its top is not above the top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = mRefreshableView.getCount();
		int childCount = mRefreshableView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		return mRefreshableView.getLastVisiblePosition() == count - 1
				&& mRefreshableView.getChildAt(childCount - 1).getBottom()
				<= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
