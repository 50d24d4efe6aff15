/*
 * Lays its children side by side: the content first, at the full width of the view, then the menu
 * children past the right edge. The menu is revealed by scrolling the view's own content
 * horizontally. onMeasure sums the menu children's widths into mMenuWidth, which bounds every
 * scroll. Touch handling drags the scroll within 0..mMenuWidth and, on release, animates it to
 * fully open or closed. One ValueAnimator at a time drives the animated scrolls, and it is
 * cancelled before a new animated scroll, by quickClose and on detach.
 */
package com.welreno.slzb.util.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children are menu buttons hidden
 * at its right. Dragging the row left reveals them; a drag past half their width opens the
 * menu, less closes it. setSwipeEnable(false) turns the dragging off; quickClose shuts the menu
 * at once.
 */
public class SwipeMenuLayout extends ViewGroup {

	private boolean mSwipeEnable = true;
	/**
	 * Sum of the visible menu children's widths, set in onMeasure. It is the furthest the row
	 * scrolls.
	 */
	private int mMenuWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	/**
	 * Distance in pixels a finger must move before a move counts as a drag, taken from the
	 * platform settings.
	 */
	private final int mTouchSlop;
	private ValueAnimator mAnimator;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeEnable(boolean swipeEnable) {
		mSwipeEnable = swipeEnable;
	}

	public void quickClose() {
		// Cancelling first stops a running animation from scrolling the row open again after the
		// jump.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		mMenuWidth = 0;
		// The row height comes from the content child alone. The menu children then take that
		// height.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (i == 0) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// A menu child with a fixed positive width gets exactly that width. Any other is
			// measured at its natural width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			mMenuWidth += child.getMeasuredWidth();
		}
		if (getChildCount() > 0) {
			// The content is measured again at the full width and the row height, so it covers the
			// view when closed.
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children follow one another from x = 0, so with width W the first menu child starts
			// at W and shows only once the row is scrolled.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnable) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal travel past the touch slop takes over the gesture. The parent,
				// such as a list, is then told not to intercept, so its own scrolling does not
				// take over.
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap on the content of an open row closes it instead of clicking through.
				if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
					// Example: width 400 and the row scrolled 120 px open means the content shows
					// for x below 280. A tap at 200 closes the row, and one at 300 reaches the
					// menu.
					smoothScrollTo(0);
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left raises the scroll by the distance since the last event.
				// Clamping to 0..mMenuWidth keeps the row between closed and fully open.
				int x = (int) (getScrollX() + mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
				mLastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Past half the menu width it opens fully, otherwise it closes: with a 160 px
				// menu, a release at 81 opens and one at 80 closes. The parent may intercept
				// touches again afterwards.
				smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
				getParent().requestDisallowInterceptTouchEvent(false);
				mDragging = false;
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	private void smoothScrollTo(int x) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Animates from the current scroll over 200 ms, so a release mid-drag carries on from
		// where the finger left it.
		mAnimator = ValueAnimator.ofInt(getScrollX(), x);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A row that is detached and later attached again starts closed, with no animation left
		// running.
		quickClose();
		super.onDetachedFromWindow();
	}
}
