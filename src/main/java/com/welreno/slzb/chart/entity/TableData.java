package com.welreno.slzb.chart.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable table holding a title and subtitle, one SortXAxis per column header, and rows in
 * orders, where each row is a String array of cells.
 */
public class TableData implements Serializable {
    public String title;
    public String subtitle;
    public List<SortXAxis> xAxis;
    public List<String[]> orders;

    public TableData(String title, String subtitle, List<SortXAxis> xAxis, List<String[]> orders) {
        this.title = title;
        this.subtitle = subtitle;
        this.xAxis = xAxis;
        this.orders = orders;
    }

}
