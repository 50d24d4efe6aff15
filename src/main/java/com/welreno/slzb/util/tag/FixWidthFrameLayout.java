package com.welreno.slzb.util.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame over a picture whose size is fixed by its layout params (the shown picture's size), so
 * the tags placed in it keep their positions relative to the picture.
 */
public class FixWidthFrameLayout extends FrameLayout {

	public FixWidthFrameLayout(Context context) {
		super(context);
	}

	public FixWidthFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.width > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		}
		if (lp != null && lp.height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
