package com.welreno.slzb.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Chat picture cut to the shape of a speech bubble: a rounded box with a small pointer on its
 * left side, at the height of the sender's avatar.
 */
public class MaskImage extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public MaskImage(Context context) {
		super(context);
	}

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float pointer = 6 * density;
		float radius = 6 * density;
		float top = 14 * density;
		mClipPath.reset();
		mRect.set(pointer, 0, getWidth(), getHeight());
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		Path tip = new Path();
		tip.moveTo(pointer, top - pointer);
		tip.lineTo(0, top);
		tip.lineTo(pointer, top + pointer);
		tip.close();
		mClipPath.op(tip, Path.Op.UNION);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
