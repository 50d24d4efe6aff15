/*
 * Stacks two full-height children vertically and moves them together with a ViewDragHelper, so one
 * page slides up while the other follows one height below. mFirstTop, the first page's top (0 or
 * minus the height at rest), is the shared state: onLayout places both pages from it and the drag
 * callback rewrites it. onInterceptTouchEvent takes a gesture only when the visible page cannot
 * scroll further in the drag direction. On release the pages settle by SNAP_FRACTION, and the
 * listener hears about any change of page. Exactly two children are expected, read in
 * onFinishInflate.
 */
package com.welreno.slzb.util.verticalSlideView;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two pages, one over the other (a product's summary, then its details). Dragging the first page
 * up past its end brings up the second; dragging the second down at its top brings back the
 * first. The listener hears which page came in.
 */
public class DragLayout extends ViewGroup {

	/**
	 * This is the share of the height a drag must cover to switch pages. With height 1000, from
	 * the first page mFirstTop must go below -200; from the second page it must rise above -800.
	 */
	private static final float SNAP_FRACTION = 0.2f;

	private final ViewDragHelper mDragHelper;
	private View mFirst;
	private View mSecond;
	private int mViewHeight;
	private int mFirstTop;
	private boolean mOnSecond;
	private ShowNextPageNotifier nextPageListener;
	private float mDownY;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A sensitivity of 10 divides the helper's touch slop by ten, so a shorter movement counts
		// as a drag.
		mDragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFirst = getChildAt(0);
		mSecond = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The height is kept for the clamps and the snap. Every layout places the pages from
		// mFirstTop, so a relayout keeps the current page or drag position.
		mViewHeight = b - t;
		if (mFirst == null || mSecond == null) {
			return;
		}
		mFirst.layout(0, mFirstTop, r - l, mFirstTop + mViewHeight);
		mSecond.layout(0, mFirstTop + mViewHeight, r - l, mFirstTop + 2 * mViewHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mFirst == null || mSecond == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// The down event goes to the helper now so it has the start point of a drag this view
			// may take over on a later move.
			mDragHelper.processTouchEvent(ev);
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			// Take over only at the scroll limit of the visible page: an upward drag (dy < 0) on
			// the first page at its bottom, or a downward drag on the second page at its top. In
			// both cases the movement must exceed the touch slop.
			boolean pullUp = !mOnSecond && dy < 0 && !canScrollDown(mFirst);
			boolean pullDown = mOnSecond && dy > 0 && !canScrollUp(mSecond);
			if ((pullUp || pullDown) && Math.abs(dy) > mDragHelper.getTouchSlop()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks only one level deep: the view itself, or a direct child that can still scroll toward
	 * its end.
	 */
	private boolean canScrollDown(View view) {
		if (view.canScrollVertically(1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).canScrollVertically(1)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike canScrollDown, this walks every nested level, so a list deep inside the second page
	 * keeps a downward drag until it reaches its top.
	 */
	private boolean canScrollUp(View view) {
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.canScrollVertically(-1) || (child instanceof ViewGroup && canScrollUp(child))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returns true so the later moves of an intercepted gesture keep arriving here.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mFirst || child == mSecond;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// The clamp works on the first page's top, which for the second page is its own top
			// less one height. Keeping that value between minus the height and 0 stops either page
			// going past the two rest positions; with height 1000, a first page dragged to 50 is
			// held at 0.
			int firstTop = child == mFirst ? top : top - mViewHeight;
			firstTop = Math.max(-mViewHeight, Math.min(0, firstTop));
			return child == mFirst ? firstTop : firstTop + mViewHeight;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return mViewHeight;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Derives mFirstTop from the dragged page and offsets the other page by the
			// difference, so the two stay exactly one height apart.
			mFirstTop = changedView == mFirst ? top : top - mViewHeight;
			View other = changedView == mFirst ? mSecond : mFirst;
			other.offsetTopAndBottom((changedView == mFirst ? mFirstTop + mViewHeight : mFirstTop) - other.getTop());
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// The threshold depends on the page that was at rest. With height 1000, from the first
			// page a mFirstTop of -300 goes to the second page. From the second page, -700 returns
			// to the first, while -850 stays.
			boolean toSecond = mOnSecond ? mFirstTop < -mViewHeight * (1 - SNAP_FRACTION)
					: mFirstTop < -mViewHeight * SNAP_FRACTION;
			int finalFirstTop = toSecond ? -mViewHeight : 0;
			int finalTop = releasedChild == mFirst ? finalFirstTop : finalFirstTop + mViewHeight;
			if (mDragHelper.smoothSlideViewTo(releasedChild, 0, finalTop)) {
				ViewCompat.postInvalidateOnAnimation(DragLayout.this);
			}
			// The listener hears only a real change of page, not a drag that snaps back.
			if (toSecond != mOnSecond) {
				mOnSecond = toSecond;
				if (nextPageListener != null) {
					if (toSecond) {
						nextPageListener.onDragToNext();
					} else {
						nextPageListener.onDragToTop();
					}
				}
			}
		}
	}

	/** Hears the second page coming in (onDragToNext) or the first coming back (onDragToTop). */
	public interface ShowNextPageNotifier {
		void onDragToNext();

		void onDragToTop();
	}
}
