// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

/** Round charts: the rotation settings. */
public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {

    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }
}
