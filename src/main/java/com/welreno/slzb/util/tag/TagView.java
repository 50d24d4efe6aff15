package com.welreno.slzb.util.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tag label: a round point and a text box. On a picture the point marks the tagged spot and
 * the box extends to the side set by setDirection ("left": the point is at the left end, the
 * text to its right; "right": the other way round). It carries its TagInfo (setData/getData).
 */
public class TagView extends LinearLayout {

	public TextView textview;
	protected View pointView;
	private TagInfo mData;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		pointView = new View(context);
		GradientDrawable point = new GradientDrawable();
		point.setShape(GradientDrawable.OVAL);
		point.setColor(0xffffffff);
		point.setStroke((int) (2 * density), 0x80000000);
		pointView.setBackground(point);
		textview = new TextView(context);
		textview.setTextColor(0xffffffff);
		textview.setTextSize(13);
		textview.setSingleLine();
		int pad = (int) (6 * density);
		textview.setPadding(pad, pad / 2, pad, pad / 2);
		GradientDrawable box = new GradientDrawable();
		box.setColor(0x99000000);
		box.setCornerRadius(12 * density);
		textview.setBackground(box);
		setDirection("left");
	}

	/** "left" puts the point first and the text after it; "right" the text first. */
	public void setDirection(String direction) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (10 * density);
		LayoutParams pointLp = new LayoutParams(size, size);
		LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if ("right".equals(direction)) {
			textLp.rightMargin = (int) (4 * density);
			addView(textview, textLp);
			addView(pointView, pointLp);
		} else {
			textLp.leftMargin = (int) (4 * density);
			addView(pointView, pointLp);
			addView(textview, textLp);
		}
	}

	public void setData(TagInfo data) {
		mData = data;
		textview.setText(data == null ? "" : data.bname);
	}

	public TagInfo getData() {
		return mData;
	}
}
