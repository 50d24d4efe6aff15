// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private final List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawIcons = true;
    private MPPointF iconsOffset = new MPPointF(0, 0);
    private Legend.LegendForm form = Legend.LegendForm.DEFAULT;
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;
    private DashPathEffect formLineDashEffect;
    private boolean drawValues = true;
    private float valueTextSize = 17f;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public float getXMin() {
        // An empty set gives 0 from this and the three methods below, while MPAndroidChart's
        // DataSet leaves its cached minimum at Float.MAX_VALUE (and maximum at -Float.MAX_VALUE).
        // The stub also rescans the list on every call instead of caching.
        float min = Float.MAX_VALUE;
        for (T entry : values) {
            min = Math.min(min, entry.getX());
        }
        return values.isEmpty() ? 0 : min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : values) {
            max = Math.max(max, entry.getX());
        }
        return values.isEmpty() ? 0 : max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T entry : values) {
            min = Math.min(min, entry.getY());
        }
        return values.isEmpty() ? 0 : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : values) {
            max = Math.max(max, entry.getY());
        }
        return values.isEmpty() ? 0 : max;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** One colour with the given alpha (0-255). */
    public void setColor(int color, int alpha) {
        setColor((color & 0x00FFFFFF) | (alpha << 24));
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        // The entries are copied here, whereas MPAndroidChart's DataSet keeps the given list
        // itself, so later edits to the caller's list do not reach this set.
        this.colors.addAll(colors);
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void setIconsOffset(MPPointF iconsOffset) {
        this.iconsOffset = iconsOffset;
    }

    public void setForm(Legend.LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    public void setFormLineDashEffect(DashPathEffect formLineDashEffect) {
        this.formLineDashEffect = formLineDashEffect;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        // Stored as given; MPAndroidChart converts this size from dp to pixels.
        this.valueTextSize = size;
    }
}
