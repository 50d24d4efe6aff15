/*
 * Lets the user pick a square part of a picture. The drawable is drawn through mMatrix, and a
 * centred square in mFrame is kept clear while everything outside it is dimmed. onLayout places
 * the frame and, once for each new bitmap, fits the picture so it covers the frame. Drags and
 * pinches change mMatrix, and keepFrameCovered then pulls the picture back over the frame. clip()
 * draws through the same matrix.
 */
package com.welreno.slzb.util.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Crop view: a square frame in the middle over a dimmed picture that can be dragged and pinched
 * (it always covers the frame). clip() returns the part of the picture inside the frame.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Maps drawable pixels to view pixels; with ScaleType.MATRIX the view draws with it, so each
	 * change is pushed through setImageMatrix.
	 */
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mFrame = new RectF();
	private float mLastX;
	private float mLastY;
	/**
	 * Stays false until onLayout has fitted the current bitmap, so later layouts keep the user's
	 * pan and zoom.
	 */
	private boolean mInitialized;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
		mMaskPaint.setColor(0xaa000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Makes the next layout fit the new picture afresh.
		mInitialized = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		float margin = 20 * getResources().getDisplayMetrics().density;
		// The side of the square is the shorter view side less a 20 dp margin on each side. For
		// example, 1080x1920 px at density 3 gives 1080 - 120 = 960, with the frame's left at 60
		// and top at 480.
		float size = Math.min(getWidth(), getHeight()) - 2 * margin;
		mFrame.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f,
				(getHeight() + size) / 2f);
		Drawable d = getDrawable();
		if (!mInitialized && d != null && d.getIntrinsicWidth() > 0 && size > 0) {
			// The picture starts just covering the frame, centred on it.
			float scale = Math.max(size / d.getIntrinsicWidth(), size / d.getIntrinsicHeight());
			mMatrix.reset();
			// For example, a 2000x1000 picture in that frame gets max(0.48, 0.96) = 0.96, so it
			// shows at 1920x960 and is moved by (-420, 480).
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
					(getHeight() - d.getIntrinsicHeight() * scale) / 2f);
			setImageMatrix(mMatrix);
			mInitialized = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so isInProgress below already reflects this event.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepFrameCovered();
				}
				// Updated even when not panning, so the next move is measured from this point.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, the reference point moves to the pointer at index 1 if the
				// lifted one was index 0, else to index 0, so the next move does not jump.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The factor is relative to the previous scale event, so applying it to the current matrix
		// about the focus point adds up the zoom.
		mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
				detector.getFocusY());
		keepFrameCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * Maps the drawable's bounds through mMatrix. If either side is shorter than the frame, it
	 * scales up about the frame centre, then shifts back any edge that lies inside the frame. For
	 * example, with the frame's left at 60 and the picture's left at 100, dx = -40.
	 */
	private void keepFrameCovered() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
			float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
			mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		float dx = 0;
		float dy = 0;
		// Else-if is enough here, because once the picture is at least as wide as the frame, only
		// one side can lie inside it.
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Four rectangles above, below, left and right of the frame dim everything except the
		// frame.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	/** The picture inside the frame, at the size it is shown. */
	public Bitmap clip() {
		// The output has the frame's size in view pixels, so the crop is at the shown scale rather
		// than the picture's own resolution. With no drawable, the bitmap stays transparent.
		Bitmap bitmap = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Puts the frame's top-left corner at the bitmap's origin, and the matrix then places the
		// drawable as it appears on screen.
		canvas.translate(-mFrame.left, -mFrame.top);
		Drawable d = getDrawable();
		if (d != null) {
			canvas.concat(mMatrix);
			d.draw(canvas);
		}
		return bitmap;
	}
}
