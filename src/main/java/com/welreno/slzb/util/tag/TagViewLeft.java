package com.welreno.slzb.util.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture tag whose label extends to the left of its point.
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDirection("left");
	}
}
