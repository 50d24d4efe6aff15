package com.welreno.slzb.util.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the inner lines of a grid: a right edge on every cell but the last of a row, a bottom
 * edge on every cell above the last row.
 */
class GridLines {

	static void draw(Canvas canvas, ViewGroup grid, int columns, Paint paint) {
		int count = grid.getChildCount();
		if (columns <= 0) {
			columns = 1;
		}
		int rows = (count + columns - 1) / columns;
		for (int i = 0; i < count; i++) {
			View cell = grid.getChildAt(i);
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
			}
			if (i / columns < rows - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
			}
		}
	}
}
