// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private boolean highlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With fitBars the x range covers whole bars: half a bar width is added at each end. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (fitBars) {
            float half = getData().getBarWidth() / 2f;
            getXAxis().calculate(getData().getXMin() - half, getData().getXMax() + half);
        }
    }

    public BarData getBarData() {
        return getData();
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBarEnabled = enabled;
    }
}
