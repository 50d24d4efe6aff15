/*
 * Groups a chart's option list with the selected option and the x-axis position setting.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;
import java.util.List;

public class ChartOptions implements Serializable {

    public String selected;
    public String xAxisTopOrBottom;
    public List<ChartOption> options;

}
