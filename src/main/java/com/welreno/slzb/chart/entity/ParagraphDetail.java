/*
 * One name and value row inside a ParagraphData, both stored as the strings passed in.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

public class ParagraphDetail implements Serializable {
    public String yAxisName;
    public String yAxisValue;

    public ParagraphDetail(String yAxisName, String yAxisValue) {
        this.yAxisName = yAxisName;
        this.yAxisValue = yAxisValue;
    }


}
