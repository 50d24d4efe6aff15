package com.welreno.slzb.util.textslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * like words in a paragraph (tag and label clouds), with a gap between two children and between
 * two lines, each line's children centred on it. Child margins are kept.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Space between two children on a line and between two lines, in dp. */
	private static final int GAP_DP = 8;

	private int gap() {
		return Math.round(GAP_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int gap = gap();
		int lineWidth = 0;
		int lineHeight = 0;
		int widest = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + gap + cw > maxWidth) {
				widest = Math.max(widest, lineWidth);
				height += lineHeight + gap;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (lineWidth > 0 ? gap : 0) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		widest = Math.max(widest, lineWidth);
		height += lineHeight;
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/** Lays the children out line by line, each centred vertically on its line. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int gap = gap();
		int y = getPaddingTop();
		int count = getChildCount();
		int first = 0;
		while (first < count) {
			// The children that fit on this line, and its height.
			int end = first;
			int x = getPaddingLeft();
			int lineHeight = 0;
			for (; end < count; end++) {
				View child = getChildAt(end);
				if (child.getVisibility() == GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				int left = x > getPaddingLeft() ? x + gap : x;
				if (left + cw > maxRight && x > getPaddingLeft()) {
					break;
				}
				x = left + cw;
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
			x = getPaddingLeft();
			for (int i = first; i < end; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				if (x > getPaddingLeft()) {
					x += gap;
				}
				int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
				int left = x + lp.leftMargin;
				int top = y + (lineHeight - ch) / 2 + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			y += lineHeight + gap;
			first = end;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
