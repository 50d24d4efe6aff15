/*
 * Top-level category of a two-level table, holding its name and the SecCategory rows below it.
 */
package com.welreno.slzb.chart.entity;

import java.util.List;

public class PrimaryCategory {
    public String categoryName;
    public List<SecCategory> secCategorys;

    public PrimaryCategory(String categoryName, List<SecCategory> secCategorys) {
        this.categoryName = categoryName;
        this.secCategorys = secCategorys;
    }
}
