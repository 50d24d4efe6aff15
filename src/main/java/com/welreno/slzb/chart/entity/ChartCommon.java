/*
 * Serializable bean that pairs one chart's data with its display options.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

/**
 * 八张图合一的javabean
 */
public class ChartCommon implements Serializable {

    public ChartCommonData data;
    public ChartOptions options;

}
