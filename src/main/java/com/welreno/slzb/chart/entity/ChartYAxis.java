/*
 * One y-axis series with its type, label and value strings. isVisible is a final field set to
 * true, so every instance reports visible.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

public class ChartYAxis implements Serializable{
        public String type;
        public String yAxisLabel;//yAxis的name
        public final boolean isVisible = true;
        public String[] yAxisValues;//yaxis的具体值
        public ChartYAxis(String yAxisLabel, String[] yAxisValues, String type) {
            this.yAxisLabel = yAxisLabel;
            this.yAxisValues = yAxisValues;
            this.type = type;
        }
}
