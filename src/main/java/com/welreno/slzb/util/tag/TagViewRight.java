package com.welreno.slzb.util.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture tag whose point is at its right end, with the label extending to the left of it.
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDirection("right");
	}
}
