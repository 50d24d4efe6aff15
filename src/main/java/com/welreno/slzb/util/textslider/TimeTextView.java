package com.welreno.slzb.util.textslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text that counts a {day, hour, minute, second} span down once a second while it runs, shown as
 * "HH:MM:SS" (days folded into the hours). At zero it stops and calls the zero listener.
 */
public class TimeTextView extends TextView implements Runnable {

	private long mDay, mHour, mMin, mSecond;
	private boolean run = false;
	private OnZeroListener mOnZeroListener;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** times: {day, hour, minute, second} left. */
	public void setTimes(long[] times) {
		// Fields of a span may come negative (see TimeUtils.spaceMonth); they are brought to a
		// plain total of seconds first.
		long total = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3];
		total = Math.max(total, 0);
		mDay = total / 86400;
		mHour = total % 86400 / 3600;
		mMin = total % 3600 / 60;
		mSecond = total % 60;
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	public void setmOnZeroListener(OnZeroListener onZeroListener) {
		this.mOnZeroListener = onZeroListener;
	}

	private boolean isZero() {
		return mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0;
	}

	private void tick() {
		if (mSecond > 0) {
			mSecond--;
			return;
		}
		mSecond = 59;
		if (mMin > 0) {
			mMin--;
			return;
		}
		mMin = 59;
		if (mHour > 0) {
			mHour--;
			return;
		}
		mHour = 23;
		mDay--;
	}

	@Override
	public void run() {
		removeCallbacks(this);
		if (!run) {
			return;
		}
		setText(String.format(Locale.US, "%02d:%02d:%02d", mDay * 24 + mHour, mMin, mSecond));
		if (isZero()) {
			run = false;
			if (mOnZeroListener != null) {
				mOnZeroListener.onZeroRefresh();
			}
			return;
		}
		tick();
		postDelayed(this, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	public interface OnZeroListener {
		void onZeroRefresh();
	}
}
