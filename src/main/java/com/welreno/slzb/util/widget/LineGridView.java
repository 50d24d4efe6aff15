/*
 * Paints separator lines over a GridView after its cells are drawn, passing the canvas, the grid,
 * its current column count and one shared paint to GridLines.draw.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that draws thin lines between its cells.
 */
public class LineGridView extends GridView {

	private final Paint mLinePaint = new Paint();

	public LineGridView(Context context) {
		this(context, null);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xffe5e5e5);
		// A one-pixel stroke in a fixed colour, set once and reused on every draw.
		mLinePaint.setStrokeWidth(1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The lines come after super.dispatchDraw so they lie on top of the cells. An empty grid
		// draws none.
		if (getChildCount() > 0) {
			GridLines.draw(canvas, this, getNumColumns(), mLinePaint);
		}
	}
}
