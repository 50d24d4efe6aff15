package com.welreno.slzb.util.Indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots, one per slide of a SliderLayout; the selected one is solid, the others faint.
 */
public class PagerIndicator extends LinearLayout {

	/** Whether the dots are shown. */
	public enum IndicatorVisibility {
		Visible, Invisible
	}

	private int mSelected = -1;

	public PagerIndicator(Context context) {
		this(context, null);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Shows count dots with the first one selected. */
	public void setItemCount(int count) {
		removeAllViews();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, lp);
		}
		mSelected = -1;
		setItemAsSelected2(0);
	}

	public void setIndicatorVisibility(IndicatorVisibility visibility) {
		setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
	}

	/** Marks dot position as the current one; a position outside the dots changes nothing. */
	public void setItemAsSelected2(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		mSelected = position;
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == mSelected ? 0xffffffff : 0x66ffffff);
			getChildAt(i).setBackground(dot);
		}
	}
}
