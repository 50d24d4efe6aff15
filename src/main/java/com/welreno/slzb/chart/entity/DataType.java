/*
 * Serializable legend entry that pairs a label with a value string.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

public class DataType implements Serializable {
    //value 可以作为颜色。也可以作为值。
    public String value;//颜色或值
    public String lable;
}
