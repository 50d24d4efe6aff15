/*
 * Cuts a circle centred on the view, with a radius of half the rect's diagonal so the circle
 * passes through the corners; a 60 by 80 rect gets radius 50.
 */
package com.welreno.slzb.util.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Round hole that encloses the highlighted view.
 */
public class CircleLightShape extends LightShape {

	@Override
	public void shape(Canvas canvas, Paint paint, RectF rect) {
		float radius = (float) Math.hypot(rect.width(), rect.height()) / 2f;
		canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
	}
}
