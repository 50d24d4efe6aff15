package com.welreno.slzb.util.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image with rounded corners (the same view as RoundAngleImageView, under the name the avatar
 * rows use).
 */
public class RoundedCornersImage extends RoundAngleImageView {

	public RoundedCornersImage(Context context) {
		super(context);
	}

	public RoundedCornersImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
