/*
 * Schedules a runnable on a view after about one frame at sixty frames per second.
 */
package com.welreno.slzb.util.gallery;

import android.view.View;

public class Compat {

	/**
	 * Integer division makes this 16 ms, not 16.67.
	 */
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

		public static void postOnAnimation(View view, Runnable runnable) {
			view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}

}
