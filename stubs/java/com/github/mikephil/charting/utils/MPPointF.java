// Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils), a chart renderer that is not
// served: a point (x, y).
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
