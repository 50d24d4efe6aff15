/*
 * Image view that, once given a target width and height, sizes itself to that aspect ratio at
 * whatever width it is offered. It can also release its bitmap.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class STGVImageView extends SimpleDraweeView {

	public STGVImageView(Context context) {
		super(context);
	}

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public STGVImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int mWidth = 0;
	public int mHeight = 0;
	public Bitmap bitmap;

	public void recycle() {
		// Detaching the bitmap from the view first keeps the view from drawing a recycled bitmap.
		setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mHeight > 0) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			// Height scales with the offered width: mWidth 200, mHeight 300 and a width of 400
			// give 600. mWidth must be nonzero whenever mHeight is positive, since it is the
			// divisor.
			setMeasuredDimension(w, mHeight * w / mWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
