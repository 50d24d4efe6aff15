/*
 * Draws the guide's dim mask with clear cut-outs and lays the tip views out beside the highlighted
 * views. Tip views are inflated once from each entry's layout. Every layout pass first asks
 * HighLight to recompute each rect and margin, then places the tips by those margins. Every draw
 * paints the mask into a fresh bitmap and clears the shapes at the rects from the last layout.
 */
package com.welreno.slzb.util.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The guide overlay: a mask over the screen with clear holes at the highlighted views and their
 * tip layouts placed beside them. A tap on it calls the click callback.
 */
public class HightLightView extends FrameLayout {

	private final HighLight mHighLight;
	private final List<HighLight.ViewPosInfo> mViewRects;
	private final int mMaskColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnClickCallback mClickCallback;

	HightLightView(Context context, HighLight highLight, int maskColor, List<HighLight.ViewPosInfo> viewRects) {
		super(context);
		mHighLight = highLight;
		mMaskColor = maskColor;
		mViewRects = viewRects;
		// A FrameLayout skips onDraw by default; this turns it back on so the mask is painted.
		setWillNotDraw(false);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		// This paint erases rather than paints: each shape drawn with it sets the mask's pixels to
		// transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		for (HighLight.ViewPosInfo info : mViewRects) {
			// Inflated against this view so the XML root's attributes resolve, then attached with
			// the WRAP_CONTENT params given next.
			info.tipView = LayoutInflater.from(context).inflate(info.layoutId, this, false);
			addView(info.tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickCallback != null) {
					mClickCallback.onClick();
				}
				// The callback runs first, so it still sees the overlay attached before autoRemove
				// detaches it.
				mHighLight.onOverlayClicked();
			}
		});
	}

	public void setClickCallback(OnClickCallback clickCallback) {
		mClickCallback = clickCallback;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mHighLight.updateRects(this);
		for (HighLight.ViewPosInfo info : mViewRects) {
			View tip = info.tipView;
			int w = tip.getMeasuredWidth();
			int h = tip.getMeasuredHeight();
			// The tip's right edge sits rightMargin from the overlay's right: on a 1080px overlay
			// with rightMargin 100, a 300px tip spans 680 to 980.
			int x = (int) (getWidth() - info.marginInfo.rightMargin - w);
			int y = (int) info.marginInfo.topMargin;
			tip.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// The mask is built in its own bitmap so the cleared holes become transparent there, and
		// the content below shows through when the bitmap is drawn.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(mask);
		maskCanvas.drawColor(mMaskColor);
		for (HighLight.ViewPosInfo info : mViewRects) {
			// A copy of the rect is passed so a shape cannot change the stored rect.
			info.lightShape.shape(maskCanvas, mPaint, new RectF(info.rectF));
		}
		canvas.drawBitmap(mask, 0, 0, null);
		mask.recycle();
		super.onDraw(canvas);
	}

	public interface OnClickCallback {
		void onClick();
	}
}
