package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Grid that does not scroll: all its rows at full height (see GridViewForScrollView). With
 * setLineVisible(true) it draws thin lines between its cells.
 */
public class NoScrollGridView extends GridViewForScrollView {

	private boolean mLineVisible;
	private final Paint mLinePaint = new Paint();

	public NoScrollGridView(Context context) {
		this(context, null);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xffe5e5e5);
		mLinePaint.setStrokeWidth(1);
	}

	public void setLineVisible(boolean visible) {
		mLineVisible = visible;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mLineVisible || getChildCount() == 0) {
			return;
		}
		GridLines.draw(canvas, this, getNumColumns(), mLinePaint);
	}
}
