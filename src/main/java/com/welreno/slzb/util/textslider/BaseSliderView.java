package com.welreno.slzb.util.textslider;

import android.content.Context;
import android.view.View;

/**
 * One slide of a SliderLayout: makes its page view and reports taps on it.
 */
public abstract class BaseSliderView {

	protected Context mContext;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	/** The page view, with taps passed to the click listener. */
	public View getView() {
		View view = createView();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		return view;
	}

	protected abstract View createView();

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
