/*
 * Serializable wrapper around one array of left y-axis value strings.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

public class YAxisLefts implements Serializable {
    public String[] yAxisLeft;
}
