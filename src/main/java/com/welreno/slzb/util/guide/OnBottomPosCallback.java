package com.welreno.slzb.util.guide;

import android.graphics.RectF;

/**
 * Puts the tip just under the highlighted view, right-aligned with it, moved down by offset px
 * (a negative offset moves it up into the view).
 */
public class OnBottomPosCallback extends OnPosCallback {

	private final float offset;

	public OnBottomPosCallback(float offset) {
		this.offset = offset;
	}

	@Override
	public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
		marginInfo.rightMargin = rightMargin;
		marginInfo.topMargin = rectF.bottom + offset;
	}
}
