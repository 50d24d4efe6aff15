// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private int gridColor = 0xFF808080;
    private int axisLineColor = 0xFF808080;
    private float axisLineWidth = 1f;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean centerAxisLabels;
    private boolean drawLimitLinesBehindData;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private float spaceMin;
    private float spaceMax;
    private float[] gridDash;
    private boolean customAxisMin;
    private boolean customAxisMax;
    private float axisMinimum;
    private float axisMaximum;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    /**
     * The width is kept unconverted; MPAndroidChart converts it from dp to pixels before storing
     * it.
     */
    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }

    /**
     * The count is stored as passed, unlike MPAndroidChart, which clamps it to between 2 and 25
     * labels.
     */
    public void setLabelCount(int labelCount, boolean force) {
        this.labelCount = labelCount;
        this.forceLabels = force;
    }

    /**
     * Only the value is stored here; MPAndroidChart's setter also turns granularity on for the
     * axis.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setSpaceMin(float spaceMin) {
        this.spaceMin = spaceMin;
    }

    public void setSpaceMax(float spaceMax) {
        this.spaceMax = spaceMax;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Sets the range from the data, where no minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMin ? axisMinimum : dataMin - spaceMin;
        float max = customAxisMax ? axisMaximum : dataMax + spaceMax;
        if (min == max) {
            max += 1f;
            min -= 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }
}
