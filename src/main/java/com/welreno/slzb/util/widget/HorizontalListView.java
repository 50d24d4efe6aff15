/*
 * An AdapterView that makes one child per adapter item and lays them side by side from the left
 * padding, shifted left by mScrollOffset. The offset is clamped to mMaxScroll, which each layout
 * computes as how far the row runs past the view. Drags and flings come from a GestureDetector fed
 * in dispatchTouchEvent after normal dispatch. Drags change the offset directly, while flings run
 * a Scroller that computeScroll reads each frame. Every offset change goes through scrollToOffset,
 * which only requests a layout, and onLayout then moves the children. Any data change from the
 * adapter rebuilds all children.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List laid out left to right that scrolls sideways with drags and flings. Every row of the
 * adapter is made once (the strips are short); a tap on a row calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * How far the content is scrolled left, in pixels, kept between 0 and mMaxScroll.
	 */
	private int mScrollOffset;
	private int mMaxScroll;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling where it is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once a drag scrolls the row, the parents may no longer take the gesture.
				// distanceX is positive when the finger moves left, which raises the offset so the
				// content follows the finger.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollToOffset(mScrollOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a finger flung left has negative velocity and must
				// raise the offset. The fling stays within 0 to mMaxScroll.
				mScroller.fling(mScrollOffset, 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child index equals adapter position, because fillViews adds one child per
					// item in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left edge.
		mScrollOffset = 0;
		fillViews();
	}

	private void fillViews() {
		// Children are rebuilt from scratch with a null convertView, so the work grows with the
		// adapter's count.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// A view with no layout params gets wrap-content width and match-parent
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// The child's left already has the offset subtracted, so adding the offset back gives
			// its content position. Scrolling there puts the item's left edge at the view's left
			// edge, clamped to mMaxScroll.
			scrollToOffset(getChildAt(position).getLeft() + mScrollOffset);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A child gets its fixed size where one is set and an unspecified spec otherwise, so
			// wrap-content and match-parent children take their natural size.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With a height that is not exact, the view takes the tallest child plus the vertical
		// padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), height + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft() - mScrollOffset;
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
			left += w;
			total += w;
		}
		// For example, three children 200 wide, no padding and a view 500 wide give mMaxScroll
		// 100. Content narrower than the view gives 0.
		mMaxScroll = Math.max(0, total + getPaddingLeft() + getPaddingRight() - (r - l));
		// When the content has shrunk, the offset is pulled back and the children just placed are
		// shifted right by the excess, so no gap shows at the end.
		if (mScrollOffset > mMaxScroll) {
			int shift = mScrollOffset - mMaxScroll;
			mScrollOffset = mMaxScroll;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(shift);
			}
		}
	}

	private void scrollToOffset(int offset) {
		// Out-of-range offsets are clamped rather than ignored, and an unchanged offset skips the
		// layout.
		offset = Math.max(0, Math.min(offset, mMaxScroll));
		if (offset != mScrollOffset) {
			mScrollOffset = offset;
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The scroller's current x becomes the offset directly, clamped by scrollToOffset.
			scrollToOffset(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get each event first, then the gesture detector sees every event too, so a
		// child that consumes touches still lets the row scroll.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
