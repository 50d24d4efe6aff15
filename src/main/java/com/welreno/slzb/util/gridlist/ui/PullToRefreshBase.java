package com.welreno.slzb.util.gridlist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh in both directions (the pull engine of pullToRefreshList.PullToRefreshBase):
 * a drag down at the top calls onPullDownToRefresh, a drag up at the bottom calls
 * onPullUpToRefresh while there is more data. Each ends with its own complete call.
 */
public abstract class PullToRefreshBase<T extends View> extends com.welreno.slzb.pullToRefreshList.PullToRefreshBase<T> {

	private OnRefreshListener<T> mRefreshListener;
	private boolean mHasMoreData = true;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullUpEnabled(true);
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** With false, dragging up at the bottom no longer asks for more. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		setPullUpEnabled(hasMoreData);
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	public void onPullDownRefreshComplete() {
		onRefreshComplete();
	}

	public void onPullUpRefreshComplete() {
		onRefreshComplete();
	}

	@Override
	protected void onPullDown() {
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	protected void onPullUp() {
		if (mRefreshListener != null && mHasMoreData) {
			mRefreshListener.onPullUpToRefresh(this);
		} else {
			onRefreshComplete();
		}
	}

	/** Hears pulls at either end. */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
