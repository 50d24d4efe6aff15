package com.welreno.slzb.pullToRefreshList;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image displayer that fades loaded pictures in; runAlphaAnimation fades any view in.
 */
public class MyFadeInBitmapDisplayer extends FadeInBitmapDisplayer {

	public MyFadeInBitmapDisplayer(int durationMillis) {
		super(durationMillis);
	}

	/** Fades view from transparent to opaque over durationMillis. */
	public static void runAlphaAnimation(View view, long durationMillis) {
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(fadeImage);
	}
}
