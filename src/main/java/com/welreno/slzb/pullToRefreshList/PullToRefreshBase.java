package com.welreno.slzb.pullToRefreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull to refresh around a scrolling view T. Dragging down while T is at its top opens a header
 * ("下拉刷新", then "松开刷新" past the threshold); letting go past the threshold shows "正在刷新..."
 * and calls the refresh listener, until onRefreshComplete closes the header. Subclasses may also
 * allow dragging up at the bottom (a footer, reported by onPullUpToRefresh).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private float mInitialY;
	private float mLastY;
	private boolean mIsBeingDragged;
	private boolean mPullingUp;
	private int mState = STATE_RESET;
	private boolean mPullUpEnabled;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first item at the top, so a drag down may open the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when T shows its last item at the bottom, so a drag up may open the footer. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	protected void setPullUpEnabled(boolean enabled) {
		mPullUpEnabled = enabled;
	}

	/** Shows the refreshing header without calling the listener (the caller loads itself). */
	public void setRefreshing(boolean doScroll) {
		mPullingUp = false;
		setState(STATE_REFRESHING);
		setPullHeight(mThreshold);
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** Closes the header (or footer) after a refresh. */
	public void onRefreshComplete() {
		setState(STATE_RESET);
		setPullHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = mLastY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitialY;
				if (dy > mTouchSlop && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mPullingUp = false;
				} else if (dy < -mTouchSlop && mPullUpEnabled && isReadyForPullUp()) {
					mIsBeingDragged = true;
					mPullingUp = true;
				}
				mLastY = ev.getY();
				break;
			default:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = mLastY = ev.getY();
				return isReadyForPullDown() || (mPullUpEnabled && isReadyForPullUp());
			case MotionEvent.ACTION_MOVE:
				mLastY = ev.getY();
				float distance = mPullingUp ? mInitialY - mLastY : mLastY - mInitialY;
				int height = Math.max(0, Math.round(distance / FRICTION));
				setPullHeight(height);
				setState(height >= mThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE_TO_REFRESH) {
					setState(STATE_REFRESHING);
					setPullHeight(mThreshold);
					if (mPullingUp) {
						onPullUp();
					} else {
						onPullDown();
					}
				} else {
					onRefreshComplete();
				}
				return true;
			default:
				return false;
		}
	}

	/** A drag down was let go past the threshold. */
	protected void onPullDown() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** A drag up at the bottom was let go past the threshold. */
	protected void onPullUp() {
	}

	private void setPullHeight(int height) {
		LoadingLayout shown = mPullingUp ? mFooter : mHeader;
		LoadingLayout other = mPullingUp ? mHeader : mFooter;
		shown.getLayoutParams().height = height;
		other.getLayoutParams().height = 0;
		shown.requestLayout();
		other.requestLayout();
	}

	private void setState(int state) {
		mState = state;
		LoadingLayout shown = mPullingUp ? mFooter : mHeader;
		switch (state) {
			case STATE_PULLING:
				shown.show(mPullingUp ? "上拉加载更多" : "下拉刷新", false);
				break;
			case STATE_RELEASE_TO_REFRESH:
				shown.show(mPullingUp ? "松开加载更多" : "松开刷新", false);
				break;
			case STATE_REFRESHING:
				shown.show(mPullingUp ? "正在加载..." : "正在刷新...", true);
				break;
			default:
				mHeader.show("下拉刷新", false);
				mFooter.show("上拉加载更多", false);
				break;
		}
	}

	/** Text and spinner shown in the header or footer. */
	private static class LoadingLayout extends LinearLayout {

		private final TextView mText;
		private final ProgressBar mProgress;

		LoadingLayout(Context context, String text) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			int size = (int) (20 * getResources().getDisplayMetrics().density);
			mProgress = new ProgressBar(context);
			mProgress.setIndeterminate(true);
			mProgress.setVisibility(GONE);
			addView(mProgress, new LayoutParams(size, size));
			mText = new TextView(context);
			mText.setTextColor(0xff999999);
			mText.setTextSize(13);
			mText.setPadding(size / 2, 0, 0, 0);
			mText.setText(text);
			addView(mText);
		}

		void show(String text, boolean loading) {
			mText.setText(text);
			mProgress.setVisibility(loading ? VISIBLE : GONE);
		}
	}

	/** Hears a pull-down refresh. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Hears the last item of the list coming into view. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}
}
