// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils), a chart renderer that is not
// served: colour sets for chart series.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(207, 248, 246), Color.rgb(148, 212, 212), Color.rgb(136, 180, 187),
            Color.rgb(118, 174, 175), Color.rgb(42, 109, 130)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120),
            Color.rgb(106, 167, 134), Color.rgb(53, 194, 209)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162),
            Color.rgb(191, 134, 134), Color.rgb(179, 48, 80)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(193, 37, 82), Color.rgb(255, 102, 0), Color.rgb(245, 199, 0),
            Color.rgb(106, 150, 31), Color.rgb(179, 100, 53)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
            Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)};
    /** Greens first, then contrasting colours, for up to ten series. */
    public static final int[] GREEN_STYLE_COLORS = {
            Color.rgb(38, 166, 91), Color.rgb(126, 206, 120), Color.rgb(22, 110, 72),
            Color.rgb(196, 232, 160), Color.rgb(0, 150, 136), Color.rgb(255, 167, 38),
            Color.rgb(66, 133, 244), Color.rgb(239, 83, 80), Color.rgb(171, 71, 188),
            Color.rgb(120, 144, 156)};
    /**
     * This array, LINE_CHART_COLORS and GREEN_STYLE_COLORS exist only in this stub.
     * MPAndroidChart's ColorTemplate defines none of them, so code that uses them builds only
     * against the stub.
     */
    public static final int[] BAR_CHART_COLORS = {
            Color.rgb(124, 181, 236), Color.rgb(67, 67, 72), Color.rgb(144, 237, 125),
            Color.rgb(247, 163, 92), Color.rgb(128, 133, 233), Color.rgb(241, 92, 128),
            Color.rgb(228, 211, 84), Color.rgb(43, 144, 143), Color.rgb(244, 91, 91),
            Color.rgb(145, 232, 225)};
    public static final int[] LINE_CHART_COLORS = {
            Color.rgb(255, 102, 0), Color.rgb(41, 182, 246), Color.rgb(102, 187, 106),
            Color.rgb(171, 71, 188), Color.rgb(255, 202, 40), Color.rgb(236, 64, 122),
            Color.rgb(38, 198, 218), Color.rgb(141, 110, 99), Color.rgb(92, 107, 192),
            Color.rgb(212, 225, 87)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
