package com.welreno.slzb.util.gallery;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view: hands on to uk.co.senab.photoview.PhotoView (pinch, double tap, pan).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
