// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Bar, line, scatter and bubble data shown in one chart. */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private BarData barData;
    private LineData lineData;
    private ScatterData scatterData;
    private BubbleData bubbleData;

    public CombinedData() {
        super();
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public void setData(ScatterData data) {
        scatterData = data;
        rebuild();
    }

    public void setData(BubbleData data) {
        bubbleData = data;
        rebuild();
    }

    public BarData getBarData() {
        return barData;
    }

    private List<ChartData<?>> parts() {
        List<ChartData<?>> parts = new ArrayList<ChartData<?>>();
        for (ChartData<?> part : new ChartData<?>[]{barData, lineData, scatterData, bubbleData}) {
            if (part != null) {
                parts.add(part);
            }
        }
        return parts;
    }

    private void rebuild() {
        getDataSets().clear();
        for (ChartData<?> part : parts()) {
            getDataSets().addAll(part.getDataSets());
        }
    }

    @Override
    public void setValueFormatter(IValueFormatter valueFormatter) {
        super.setValueFormatter(valueFormatter);
        for (ChartData<?> part : parts()) {
            part.setValueFormatter(valueFormatter);
        }
    }

    @Override
    public void setValueTextColor(int valueTextColor) {
        super.setValueTextColor(valueTextColor);
        for (ChartData<?> part : parts()) {
            part.setValueTextColor(valueTextColor);
        }
    }
}
