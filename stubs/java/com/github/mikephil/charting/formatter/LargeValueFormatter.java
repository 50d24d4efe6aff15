// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that
// is not served: it keeps the data, entries, axes and settings the code sets and returns them
// when asked, and draws no chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * A large value shortened by thousands, plus an appendix: 1500 gives "1.5k", 2000000 gives "2m",
 * 999 gives "999" (suffixes k, m, b, t).
 */
public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    private final DecimalFormat format = new DecimalFormat("0.#");
    private String appendix = "";

    public LargeValueFormatter() {
    }

    public LargeValueFormatter(String appendix) {
        this.appendix = appendix == null ? "" : appendix;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value) + appendix;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value) + appendix;
    }

    private String makePretty(double number) {
        double magnitude = Math.abs(number);
        int index = 0;
        while (magnitude >= 1000 && index < SUFFIX.length - 1) {
            magnitude /= 1000;
            index++;
        }
        return (number < 0 ? "-" : "") + format.format(magnitude) + SUFFIX[index];
    }
}
