package com.welreno.slzb.util.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image (the same view as CircleImageView, under the name some rows use).
 */
public class CircularImage extends CircleImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
