package com.welreno.slzb.util.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Shape of the clear hole cut in the guide mask around a highlighted view.
 */
public abstract class LightShape {

	/** Cuts the hole for a view at rect into the mask, with paint clearing pixels. */
	public abstract void shape(Canvas canvas, Paint paint, RectF rect);
}
