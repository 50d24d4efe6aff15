/*
 * Turns chart axis values into label text. When labels are given, the value is truncated to an
 * index into them, and negative or too-large indexes give an empty string. Without labels, the raw
 * float is printed. In both cases a non-empty suffix is appended.
 */
package com.welreno.slzb.chart.custom;

import android.text.TextUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 图表X轴的值格式化，返回格式化后的值
 */
public class AxisValueFormatter implements IAxisValueFormatter{
    private String[] mValues;
    private String mSuffix;

    public AxisValueFormatter(String[] values){
        this.mValues = values;
    }
    public AxisValueFormatter(String suffix, String[] values){
        this.mSuffix = suffix;
        this.mValues = values;
    }
    public AxisValueFormatter(String suffix){
        this.mSuffix = suffix;
    }
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (mValues != null && mValues.length > 0) {
            if (value < 0) {
                return "";
            }

            // Example with labels {"A","B"} and suffix "%": 1.7 truncates to index 1 and gives
            // "B%", while 2.0 fails this test and gives "".
            if (value < mValues.length) {
                StringBuilder valueString = new StringBuilder();
                String returnValue = null;
                if (mValues != null)
                    returnValue = mValues[(int) value];
                else
                    returnValue = String.valueOf(value);

                if (!TextUtils.isEmpty(mSuffix)) {
                    return valueString.append(returnValue).append(mSuffix).toString();
                } else {
                    return returnValue;
                }
            } else
                return "";
        }
        else{
            if (!TextUtils.isEmpty(mSuffix)) {
                return String.valueOf(value) + mSuffix;
            } else {
                return String.valueOf(value);
            }
        }
    }
}
