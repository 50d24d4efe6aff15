/*
 * Serializable payload for one chart: titles, a type code from BaseChartData, x-axis labels,
 * y-axis series, legend entries, integer limits and label suffixes.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 八张图合一的javabean
 */
public class ChartCommonData extends BaseChartData implements Serializable{

    public String title;
    public String subTitle;
    public String type;//图表的类型
    public List<ChartYAxis> yAxis;
    public String[] xAxis;
    public List<DataType> dataType;
    public int upperLimit;//最大值
    public int lowerLimit;//最小值
    public String Suffix;//数据后缀
    public String SuffixLeft;//左侧数据后缀
    public String SuffixRight;//右侧数据后缀
    public String labelText;//仪表盘中间标题
}
