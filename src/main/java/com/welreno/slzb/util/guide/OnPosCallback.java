package com.welreno.slzb.util.guide;

import android.graphics.RectF;

/**
 * Places a guide's tip layout next to the highlighted view.
 */
public abstract class OnPosCallback {

	/**
	 * Sets the tip's margins (marginInfo) from the highlighted rect and the space around it
	 * (rightMargin: from the rect's right to the overlay's right; bottomMargin: from its bottom
	 * to the overlay's bottom).
	 */
	public abstract void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
