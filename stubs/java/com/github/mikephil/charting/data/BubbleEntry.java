// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BubbleEntry extends Entry {

    private final float size;

    public BubbleEntry(float x, float y, float size, Drawable icon) {
        super(x, y, icon);
        this.size = size;
    }
}
