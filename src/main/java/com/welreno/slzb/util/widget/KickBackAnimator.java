package com.welreno.slzb.util.widget;

import android.animation.TypeEvaluator;

/**
 * Evaluator that overshoots its end value and settles back on it, like a spring, within the
 * set duration (in ms, the spring's time scale).
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	private float mDuration = 0f;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = mDuration * fraction;
		float b = startValue;
		float c = endValue - startValue;
		float d = mDuration;
		if (d == 0) {
			return endValue;
		}
		// Back-out easing: s sets how far past the end it swings (about 10 %).
		float s = 1.70158f;
		t = t / d - 1;
		return c * (t * t * ((s + 1) * t + s) + 1) + b;
	}
}
