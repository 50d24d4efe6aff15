/*
 * Converts between dp, sp and pixels using the display metrics' density and scaledDensity,
 * rounding to the nearest pixel, and measures a string's pixel width at an sp text size.
 */
package com.welreno.slzb.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * dp、sp 与像素的换算
 */
public class DisplayUtil {

    public static int dip2px(Resources resources, float dpValue) {
        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 7 dp at density 1.5
        // is 10.5, plus 0.5 gives 11 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dip2px(context.getResources(), dpValue);
    }

    public static int sp2px(Resources resources, float spValue) {
        float fontScale = resources.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Resources resources, float pxValue) {
        float fontScale = resources.getDisplayMetrics().scaledDensity;
        // This inverts sp2px with the same rounding, so a px to sp to px round trip can land a
        // pixel away from the start.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /** 文字在 textSizeSp 字号下的宽度（像素） */
    public static float getTextWidth(Resources resources, String text, int textSizeSp) {
        // Null text measures as zero width instead of failing.
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        // The sp size becomes pixels through the scaled density, so the measured width follows the
        // user's font-size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.getDisplayMetrics()));
        return paint.measureText(text);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
