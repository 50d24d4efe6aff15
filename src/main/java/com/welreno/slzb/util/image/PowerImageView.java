/*
 * setImageResource checks the first three bytes of the resource for the GIF signature and, if they
 * match, decodes the resource into a Movie. While a Movie is set, onMeasure sizes the view to it
 * and onDraw draws the frame for the elapsed time, then schedules the next draw. Any other
 * resource, or a failed decode, leaves mMovie null, and every method then defers to ImageView.
 */
package com.welreno.slzb.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Image view that plays an animated GIF set as its resource (chat emoticons); any other image
 * shows as in a plain ImageView.
 */
public class PowerImageView extends ImageView {

	/**
	 * Non-null only while the current resource is a decoded GIF.
	 */
	private Movie mMovie;
	/**
	 * Uptime in ms at the first drawn frame. 0 means not yet started, so setting a new GIF
	 * restarts its animation.
	 */
	private long mMovieStart;

	public PowerImageView(Context context) {
		super(context);
	}

	public PowerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageResource(int resId) {
		mMovie = null;
		try {
			InputStream is = getResources().openRawResource(resId);
			boolean isGif;
			try {
				byte[] head = new byte[3];
				// A short read (fewer than 3 bytes) counts as not a GIF.
				isGif = is.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
			} finally {
				is.close();
			}
			if (isGif) {
				// The resource is opened a second time because the first stream was consumed and
				// closed.
				InputStream gif = getResources().openRawResource(resId);
				try {
					mMovie = Movie.decodeStream(gif);
				} finally {
					gif.close();
				}
				mMovieStart = 0;
			}
		} catch (Exception e) {
			mMovie = null;
		}
		super.setImageResource(resId);
		if (mMovie != null) {
			// Switches the view to a software layer before the movie is drawn. requestLayout makes
			// onMeasure run again and pick up the movie's size.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null && mMovie.width() > 0) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A zero duration falls back to 1000 ms, so the modulo never divides by zero. At 2500 ms
		// elapsed with a 1000 ms movie, the frame at 500 ms is drawn.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, 0, 0);
		// Each draw requests the next one, so the GIF keeps redrawing on every animation frame
		// while the view is shown.
		postInvalidateOnAnimation();
	}
}
