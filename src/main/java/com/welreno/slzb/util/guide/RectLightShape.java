package com.welreno.slzb.util.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Rectangular hole around the highlighted view, grown by padding px on each side, with rounded
 * corners when round is true.
 */
public class RectLightShape extends LightShape {

	private final float padding;
	private final boolean round;

	public RectLightShape() {
		this(0, false);
	}

	public RectLightShape(float padding, boolean round) {
		this.padding = padding;
		this.round = round;
	}

	@Override
	public void shape(Canvas canvas, Paint paint, RectF rect) {
		RectF r = new RectF(rect.left - padding, rect.top - padding, rect.right + padding, rect.bottom + padding);
		if (round) {
			float radius = Math.min(r.width(), r.height()) / 4f;
			canvas.drawRoundRect(r, radius, radius, paint);
		} else {
			canvas.drawRect(r, paint);
		}
	}
}
