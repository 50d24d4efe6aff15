/*
 * Clips the normal ImageView drawing to a circle centred in the view and sized to its shorter
 * side.
 */
package com.welreno.slzb.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image shown inside the largest circle that fits the view (avatars).
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClipPath.reset();
		// The radius is half the shorter side. A 100x60 view gives centre (50,30) and radius 30,
		// so a wide view shows a circle with empty bands at the sides.
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip, so drawing that happens after this view's
		// content is not cut.
		canvas.restoreToCount(save);
	}
}
