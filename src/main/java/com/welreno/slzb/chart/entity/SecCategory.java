/*
 * Second-level row: a category name plus its cell values as strings.
 */
package com.welreno.slzb.chart.entity;

public class SecCategory {
    public String categoryName;
    public String[] values;

    public SecCategory(String categoryName, String[] values) {
        this.categoryName = categoryName;
        this.values = values;
    }
}
