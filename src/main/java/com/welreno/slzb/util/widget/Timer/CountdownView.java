package com.welreno.slzb.util.widget.Timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a time span down to zero, showing the time left as "HH:MM:SS" and updating once a
 * second. When it reaches zero the end listener runs once. A span of zero or less shows
 * "00:00:00" and does not count.
 */
public class CountdownView extends TextView {

	private static final long INTERVAL = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mEndTime;
	private boolean mRunning;
	private OnCountdownEndListener mOnCountdownEndListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			long remain = mEndTime - SystemClock.elapsedRealtime();
			if (remain <= 0) {
				mRunning = false;
				showTime(0);
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
				return;
			}
			showTime(remain);
			// The next tick lands when the shown second changes.
			long delay = remain % INTERVAL;
			mHandler.postDelayed(this, delay == 0 ? INTERVAL : delay);
		}
	};

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showTime(0);
	}

	/** Starts counting down millisecond from now, replacing any running count. */
	public void start(long millisecond) {
		stop();
		if (millisecond <= 0) {
			showTime(0);
			return;
		}
		mEndTime = SystemClock.elapsedRealtime() + millisecond;
		mRunning = true;
		mTick.run();
	}

	/** Stops the count where it is; the end listener does not run. */
	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	private void showTime(long remain) {
		// Rounded up to whole seconds: 59.5 s left shows 00:01:00, the last second 00:00:01.
		long totalSeconds = (remain + INTERVAL - 1) / INTERVAL;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds % 3600 / 60;
		long seconds = totalSeconds % 60;
		setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mTick);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRunning) {
			mHandler.removeCallbacks(mTick);
			mTick.run();
		}
	}

	public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
		this.mOnCountdownEndListener = onCountdownEndListener;
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
