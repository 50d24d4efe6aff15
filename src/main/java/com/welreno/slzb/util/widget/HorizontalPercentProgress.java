/*
 * Paints a rounded track over the whole view, then a second rounded bar whose width is the
 * progress share of that width, then the progress number with a percent sign near the left end.
 * setProgress stores a clamped value and requests a redraw, and onDraw reads that value on every
 * pass.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar filled to a percentage (0-100), with the percentage written on it.
 */
public class HorizontalPercentProgress extends View {

	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public HorizontalPercentProgress(Context context) {
		this(context, null);
	}

	public HorizontalPercentProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. This keeps the filled bar inside
		// the track.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// A corner radius of half the height makes both ends fully round.
		float r = h / 2f;
		mPaint.setColor(0xfffcd9d9);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(0xffff4444);
		// The fill width scales with progress: 40 on a 200 px wide view gives 80 px.
		mRect.set(0, 0, w * mProgress / 100f, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(0xffffffff);
		mPaint.setTextSize(h * 0.7f);
		String text = mProgress + "%";
		// Starting at x = r keeps the text clear of the rounded end. Shifting the baseline by half
		// of descent plus ascent centres the glyphs vertically.
		canvas.drawText(text, r, h / 2f - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
	}
}
