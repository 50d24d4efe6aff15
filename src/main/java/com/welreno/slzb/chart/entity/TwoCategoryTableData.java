/*
 * Data for a table whose rows are grouped in two levels. Each PrimaryCategory holds SecCategory
 * rows, and xAxis gives the column labels. dimensionality and secDimensionality name the two
 * grouping levels for display.
 */
package com.welreno.slzb.chart.entity;

import java.util.List;

public class TwoCategoryTableData {

    public String title;//大标题
    public String subtitle;//subtitle

    //页面上显示的名字   下面类型为空则使用下面的
    public String dimensionality;//变量维度
    public String secDimensionality;//衡量维度
    public String[] xAxis;//xAxis的值

    public List<PrimaryCategory> priCategorise;

    /**
     * This shorter constructor leaves subtitle and secDimensionality null, so display code must
     * handle both being absent.
     */
    public TwoCategoryTableData(String title, String dimensionality, String[] xAxis, List<PrimaryCategory> priCategorise) {
        this.title = title;
        this.dimensionality = dimensionality;
        this.xAxis = xAxis;
        this.priCategorise = priCategorise;
    }

    public TwoCategoryTableData(String title, String subtitle, String dimensionality, String secDimensionality, String[] xAxis, List<PrimaryCategory> priCategorise) {
        this.title = title;
        this.subtitle = subtitle;
        this.dimensionality = dimensionality;
        this.secDimensionality = secDimensionality;
        this.xAxis = xAxis;
        this.priCategorise = priCategorise;
    }
}
