package com.welreno.slzb.chart.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * MyLargeValueFormatter for charts that draw one side negated (the stacked horizontal bars): the
 * sign is dropped, so -1500 and 1500 both show as "1.5k".
 */
public class MyAbsLargeValueFormatter extends MyLargeValueFormatter {

    public MyAbsLargeValueFormatter() {
        super();
    }

    public MyAbsLargeValueFormatter(String appendix) {
        super(appendix);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return super.getFormattedValue(Math.abs(value), entry, dataSetIndex, viewPortHandler);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return super.getFormattedValue(Math.abs(value), axis);
    }
}
