/*
 * Serializable column header for a sortable table, holding its name, whether it can be sorted, and
 * its current sort state. The constants below give the three state strings.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

public class SortXAxis implements Serializable {
    public String xAxisName;
    public boolean isNeedSort;
    public String sortState;

    public SortXAxis(String xAxisName, boolean isNeedSort, String sortState) {
        this.xAxisName = xAxisName;
        this.isNeedSort = isNeedSort;
        this.sortState = sortState;
    }

    /**默认没有排序*/
    public final static String SORT_STATE_NORMAL = "normal";
    /**升序*/
    public final static String SORT_STATE_ASC = "asc";
    /**降序*/
    public final static String SORT_STATE_DESC = "desc";
}
