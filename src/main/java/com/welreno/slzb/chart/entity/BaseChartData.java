/*
 * Package-private holder of chart type codes: two-digit strings that name each chart kind. Bar is
 * "00" and the others run from "01" to "16". ChartCommonData extends this class, so it can use the
 * constants by their simple names.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

class BaseChartData implements Serializable {
    //饼状图
    public static final String CHART_DATA_TYPE_PIE = "01";
    //折线图
    public static final String CHART_DATA_TYPE_LINE = "02";
    //雷达图
    public static final String CHART_DATA_TYPE_RADAR = "03";
    //柱线图
    public static final String CHART_DATA_TYPE_COMBINED = "04";
    //散点图
    public static final String CHART_DATA_TYPE_SCATTER = "05";
    //气泡图
    public static final String CHART_DATA_TYPE_BUBBLE = "06";
    //仪表盘
    public static final String CHART_DATA_TYPE_DASH_BOARD = "07";
    //**********************以上的类型图表有upperLimit、lowerLimit、yaxis、xaxis、datatype，最大值、小值、*********************************
    //文本描述
    public static final String CHART_DATA_TYPE_TEXT = "08";
    //图表链****表格，有yaxis、datatype*********************
    public static final String CHART_DATA_TYPE_CHAIN_FORM = "09";
    //区域地图
    public static final String CHART_DATA_TYPE_AREA = "10";
    //细圆环图
    public static final String CHART_DATA_TYPE_THIN_CIRCULAR = "11";
    //粗圆环图大标题、只有value value大小、颜色、字体
    public static final String CHART_DATA_TYPE_THICK_CIRCULAR = "12";
    //堆叠负面图,datatype
    public static final String CHART_DATA_TYPE_STACKED_NEGATIVE = "13";
    //水平图格式
    public static final String CHART_DATA_TYPE_HORIZONTAL_BAR = "14";
    //柱状图
    public static final String CHART_DATA_TYPE_BAR = "00";
    //详细报告
    public static final String CHART_DATA_TYPE_DETAIL_TEXT = "15";
    //详细报告(多段排列)
    public static final String CHART_DATA_TYPE_DETAIL2_TEXT = "16";
}
