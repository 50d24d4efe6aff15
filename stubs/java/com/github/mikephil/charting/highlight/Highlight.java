// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight), a chart renderer that is not
// served: a highlighted value (x, y and its data set).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
