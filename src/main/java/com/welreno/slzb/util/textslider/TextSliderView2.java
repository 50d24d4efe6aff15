package com.welreno.slzb.util.textslider;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Slide holding a line of text (empty by default): a transparent page over the pictures the
 * screen shows beneath the slider, which takes the taps and swipes.
 */
public class TextSliderView2 extends BaseSliderView {

	private String mDescription = "";

	public TextSliderView2(Context context) {
		super(context);
	}

	@Override
	protected View createView() {
		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xffffffff);
		textView.setText(mDescription);
		return textView;
	}
}
