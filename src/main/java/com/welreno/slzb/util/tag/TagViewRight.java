package com.welreno.slzb.util.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture tag whose label extends to the right of its point.
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDirection("right");
	}
}
