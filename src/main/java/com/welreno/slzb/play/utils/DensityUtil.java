package com.welreno.slzb.play.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

	/** Pixels for dpValue dp on this screen, rounded: 10 dp at density 3 gives 30. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
