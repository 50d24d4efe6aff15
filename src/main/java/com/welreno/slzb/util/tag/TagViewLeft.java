package com.welreno.slzb.util.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture tag whose point is at its left end, with the label extending to the right of it.
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDirection("left");
	}
}
