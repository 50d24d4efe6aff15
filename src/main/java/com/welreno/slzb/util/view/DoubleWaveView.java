/*
 * Draws two filled sine waves across the full width, and each animator frame shifts their phase
 * and redraws. startAnimation sweeps mPhase from 0 to 2π every two seconds without end. The second
 * wave uses the negated phase plus a quarter turn, so the two waves move in opposite directions.
 * Detaching cancels and clears the animator, after which startAnimation can start a new one.
 */
package com.welreno.slzb.util.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two translucent white waves along the bottom of a header, drifting in opposite directions once
 * startAnimation() is called.
 */
public class DoubleWaveView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mPhase;
	private ValueAnimator mAnimator;

	public DoubleWaveView(Context context) {
		this(context, null);
	}

	public DoubleWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** Starts the waves moving; they run until the view leaves the window. */
	public void startAnimation() {
		// A second call while an animator exists does nothing, so only one animator drives mPhase.
		if (mAnimator != null) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
		mAnimator.setDuration(2000);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawWave(canvas, mPhase, 0x66ffffff);
		// The more opaque wave is drawn second, so it lies on top.
		drawWave(canvas, -mPhase + (float) Math.PI / 2, 0xaaffffff);
	}

	private void drawWave(Canvas canvas, float phase, int color) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// An amplitude of h/4 around h/2 keeps the crest and trough inside the view; for example,
		// h 80 gives y between 20 and 60.
		float amplitude = h / 4f;
		float base = h / 2f;
		mPath.reset();
		// The path starts and ends at the bottom corners, so closing it fills the area under the
		// wave.
		mPath.moveTo(0, h);
		// Samples every 4 pixels, and one full sine cycle spans the width because x/w runs from 0
		// to 1. When w is not a multiple of 4, lineTo(w, h) closes the short gap at the end.
		for (int x = 0; x <= w; x += 4) {
			float y = (float) (base + amplitude * Math.sin(2 * Math.PI * x / w + phase));
			mPath.lineTo(x, y);
		}
		mPath.lineTo(w, h);
		mPath.close();
		mPaint.setColor(color);
		canvas.drawPath(mPath, mPaint);
	}
}
