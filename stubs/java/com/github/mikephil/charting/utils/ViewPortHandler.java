// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils), a chart renderer that is not
// served: the chart's drawing area, handed to value formatters; with nothing
// drawn it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
