/*
 * Turns one card's chart payload into an Android view. getChartByType reads the two-digit type
 * code on the payload and routes it to a builder that either configures an MPAndroidChart chart or
 * inflates a text, detail or table layout. Each chart builder works in three steps: a wrapper
 * creates a chart that fills its parent, a set method styles touch, offsets, legend and axes from
 * the scrollable flag, the style number and the optional CardStyleBuilder colours, and a data
 * method turns each ChartYAxis series into a data set before setData and a 10% lift of the Y
 * maximum. Series values arrive as numeric strings and line up by index with the shared xAxis
 * labels, which formatXAsixDate rewrites in place. The factory keeps only the context and a
 * content width derived from the screen, which the table helpers use to size cells.
 */
package com.welreno.slzb.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.chart.custom.AxisValueFormatter;
import com.welreno.slzb.chart.custom.MyAbsLargeValueFormatter;
import com.welreno.slzb.chart.custom.MyLargeValueFormatter;
import com.welreno.slzb.chart.custom.MyMarkerView;
import com.welreno.slzb.chart.entity.ChartCommon;
import com.welreno.slzb.chart.entity.ChartCommonData;
import com.welreno.slzb.chart.entity.ChartYAxis;
import com.welreno.slzb.dataobject.CardStyleBuilder;
import com.welreno.slzb.util.DateUtils;
import com.welreno.slzb.util.FormatUtils;
import com.welreno.slzb.util.ScreenUtils;
import com.welreno.slzb.util.UIUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标卡图层创建工厂类
 */
public class MultiChartFactory {

    /**
     * Context used to inflate every layout and to construct every chart, marker, table row and
     * cell built here, so every returned view is tied to it.
     */
    private Context mContext;
    /**
     * Pixel width available to the card: the screen width less 10dp on each side. The table
     * helpers subtract another 10dp per side before splitting what remains into columns.
     */
    private int screenWidth;//屏幕宽度

    public MultiChartFactory(Context context) {
        this.mContext = context;
        // Computed once, at construction. For example, if the screen is 1080 px wide and
        // dip2px(10) returns 30, the stored width is 1080 - 60 = 1020. A factory that outlives a
        // change of screen width keeps the old value.
        this.screenWidth = ScreenUtils.getScreenWidth(this.mContext) - UIUtils.dip2px(10) * 2;
    }
    /**
     * 根据接口数据创建相应图层
     * @param data    接口数据
     * @param scrollable 为true时禁用触摸手势
     * @param style  样式
     * @param styleBuilder 样式构造器
     * @param iconUrl 图标路径
     */
    public View getChartByType(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder,String iconUrl){
        // data and data.data must be non-null. The type string is compared exactly against the
        // codes below, so a value such as "0" or "00 " matches none of them and ends in the null
        // branch.
        String type = data.data.type;
        View chart;
        if("00".equals(type)) {
            //柱形图
            chart = getBarChart(data,scrollable,style, styleBuilder);
        }else if("01".equals(type)) {
            //饼形图
            chart = getPieChart(data,scrollable,style, styleBuilder);
        }else if("02".equals(type)) {
            //折线图
            chart =  getLineChart(data,scrollable,style, styleBuilder);
        }else if("03".equals(type)) {
            //雷达图
           chart =  getRadarChart(data,scrollable,style, styleBuilder);
        }else if("04".equals(type)) {
            //组合图
            chart =  getCombinedChart(data,scrollable,style, styleBuilder);
        }else if("05".equals(type)) {
            //分布图
            chart =  getScatterChart(data,scrollable,style, styleBuilder);
        }else if("06".equals(type)) {
            //气泡图
            chart =  getBubbleChart(data,scrollable,style, styleBuilder);
        }else if("07".equals(type)) {
            //仪表盘
            chart =  getDashBoard();
        }else if("08".equals(type)) {
            //文本
            chart =  getTextView(data,style,iconUrl);
        }else if("09".equals(type)) {
            //链表
            chart =  getChainForm(data.data, styleBuilder);
        }else if("10".equals(type)) {
            //面积图
            chart =  getAreaChart(data,scrollable,style, styleBuilder);
        }else if("11".equals(type)) {
            //圆环（小）
            chart =  getThinCircularChart(data,scrollable, styleBuilder);
        }else if("12".equals(type)) {
            //圆环（大）
            chart =  getCircularChart(data,scrollable, styleBuilder);
        } else if ("13".equals(type)) {
            //堆叠负条形图
            chart = getStackedNegativeChart(data,scrollable,style, styleBuilder);
        }else if("14".equals(type)) {
            // Code 14 builds a horizontal bar chart. It reuses getBarDate's filter, so only series
            // typed 00 or 14 in the payload are drawn.
            chart =  getHorizontalBar(data,scrollable,style, styleBuilder);
        }else if("15".equals(type)) {
            //无标准卡片grid带icon
            chart = getDetailTextView(data,iconUrl,styleBuilder);
        }else if("16".equals(type)) {
            //无标准卡片list
            chart = getDetail2TextView(data,styleBuilder);
        }else {
            // Unknown codes yield null, and so does code 07, because getDashBoard returns null.
            // Callers must therefore be ready to receive no view at all.
            chart = null;
        }
        return chart;
    }

    /**
     * 获取柱形图对象
     */
    public BarChart getBarChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        // Each chart wrapper in this group creates a fresh chart and passes only the inner
        // ChartCommonData to its setter. The setter does all styling and data binding, so the
        // returned view is ready to be added to a parent.
        BarChart barChart = getBarChart();
        setBarChartByData(mContext,barChart,data.data,scrollable, style,styleBuilder);
        return barChart;
    }

    /**
     * 获取线形图对象
     */
    public LineChart getLineChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        LineChart lineChart = getLineChart();
        // false selects the plain line form. Only series typed 02 are drawn, with point circles
        // and straight segments between points.
        setLineChart(lineChart,data.data,false,scrollable, style,styleBuilder);
        return lineChart;
    }

    /**
     * 获取面积图对象
     */
    public View getAreaChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        LineChart lineChart = getLineChart();
        // true selects the area form. Only series typed 10 are drawn; they are filled and smoothed
        // as cubic Bézier curves, with no point circles.
        setLineChart(lineChart,data.data,true,scrollable, style,styleBuilder);
        return lineChart;
    }

    /**
     * 获取饼形图对象
     */
    public PieChart getPieChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        PieChart pieChart = getPieChart();
        // For pies the scrollable flag only chooses the outer offsets. setPieChart turns touch off
        // in every case.
        setPieChart(mContext,pieChart,data.data,scrollable, style,styleBuilder);
        return pieChart;
    }

    /**
     * 获取雷达图对象
     */
    public RadarChart getRadarChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        RadarChart radarChart = getRadarChart();
        // Only series typed 03 become radar layers. Value j of each series sits on the web spoke
        // for X label j.
        setRadarChartByData(radarChart,data.data,scrollable, style, styleBuilder);
        return radarChart;
    }

    /**
     * 获取组合图对象
     */
    public CombinedChart getCombinedChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        CombinedChart combinedChart = getCombinedChart();
        // Combined charts draw bar (00), line (02), scatter (05) and bubble (06) series from the
        // same payload on shared X positions. Lines are plotted against the right Y axis; the
        // other kinds use the left one.
        setCombinedChartByData(combinedChart, data.data,scrollable, style, styleBuilder);
        return combinedChart;
    }

    /**
     * 获取散点图对象
     */
    public ScatterChart getScatterChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        ScatterChart scatterChart = getScatterChart();
        // Scatter points are placed at X equal to the value's index, one square marker per value,
        // and only series typed 05 are drawn.
        setScatterChart(mContext, scatterChart, data.data,scrollable, style, styleBuilder);
        return scatterChart;
    }

    /**
     * 获取气泡图对象
     */
    public BubbleChart getBubbleChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        BubbleChart bubbleChart = getBubbleChart();
        // Bubble series are not filtered by type: every series in the payload becomes a bubble
        // set.
        setBubbleChartByData(mContext, bubbleChart, data.data,scrollable, style, styleBuilder);
        return bubbleChart;
    }

    /**
     * 堆叠负条形图
     */
    public HorizontalBarChart getStackedNegativeChart(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        HorizontalBarChart barChart = getHorizontalBarChart();
        // Draws one stacked horizontal bar per X label. The first series extends left of zero and
        // the remaining series stack to the right.
        setStackedNegativeByData(barChart,data.data,scrollable, style, styleBuilder);
        return barChart;
    }

    /**
     * 水平条形图
     */
    private View getHorizontalBar(ChartCommon data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        HorizontalBarChart barChart = getHorizontalBarChart();
        // Uses the same horizontal chart view as the stacked variant, but configures it as a plain
        // bar chart whose value axis starts at 0.
        setHorizontalBarByData(barChart,data.data,scrollable, style, styleBuilder);
        return barChart;
    }

    /**
     * 无标准卡片（文本）
     */
    private View getTextView(ChartCommon data, int style, String iconUrl) {
        // Builds a headline card: one number, the sum of the first series, with that series' label
        // beneath it.
        View convertView;
        //样式为3时，图表中不显示图标
        if (style == 3) {
            convertView = View.inflate(mContext, R.layout.item_chart_text,null);
        }else {
            convertView = View.inflate(mContext, R.layout.item_chart_text_with_icon, null);
            ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
            // ImageLoader is only called when there is a URL to load; otherwise the icon view
            // keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().displayImage(iconUrl, iconIv);
            }
        }
        TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
        // Only the first series is read. When the payload has no series, both text views keep
        // their inflated content.
        List<ChartYAxis> yAxis = data.data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            ChartYAxis chartYAxis = yAxis.get(0);
            String[] yAxisValues = chartYAxis.yAxisValues;
            String yAxisLabel = chartYAxis.yAxisLabel;
            // The running total is a float while each term is parsed as a double, so every term is
            // narrowed to float as it is added. For the values "1.5" and "2.5" the total is 4.0
            // before it is formatted.
            float allDataNum = 0.0F;
            if (yAxisValues != null && yAxisValues.length > 0) {
                for (int j = 0; j < yAxisValues.length; j++) {
                    // Every value must parse as a number. An empty or non-numeric entry makes
                    // Double.valueOf throw NumberFormatException, and a null entry also throws.
                    allDataNum += Double.valueOf(yAxisValues[j]);
                }
            }
            // FormatUtils.largeValueFormat produces the display text for the total. The label is
            // shown exactly as the series provides it.
            tvValue.setText(FormatUtils.largeValueFormat(allDataNum));
            tvLabel.setText(yAxisLabel);
        }
        return convertView;
    }

    /**
     * 无标准卡片（无背景色带或图标）
     */
    public View getDetailTextView(ChartCommon data,String iconUrl, CardStyleBuilder styleBuilder) {
        // Fills a detail card from up to three series, read by position: a headline number, a
        // trend percentage with an up or down arrow, and a progress percentage.
        View convertView = View.inflate(mContext, R.layout.item_chart_detail_text, null);
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
        ImageView trendIv = (ImageView) convertView.findViewById(R.id.iv_trend);
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
        TextView tvLabelValue = (TextView) convertView.findViewById(R.id.tv_label_value);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_rate);
        TextView tvLabel2 = (TextView)convertView.findViewById(R.id.tv_label2);
        TextView tvLabelValue2 = (TextView) convertView.findViewById(R.id.tv_label_value2);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, iconIv);
        }
        // Series index decides the slot. Index 0 feeds the headline, 1 the trend line and 2 the
        // progress bar. Later series are summed but shown nowhere, and a series with no values
        // leaves its slot as inflated.
        List<ChartYAxis> yAxis = data.data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                String[] yAxisValues = chartYAxis.yAxisValues;
                String yAxisLabel = chartYAxis.yAxisLabel;
                if (yAxisValues != null && yAxisValues.length > 0) {
                    float allDataNum = 0.0F;
                    for (int j = 0; j < yAxisValues.length; j++) {
                        // Float.valueOf parses straight to float here. An empty or non-numeric
                        // entry throws NumberFormatException.
                        allDataNum += Float.valueOf(yAxisValues[j]);
                    }
                    switch (i) {
                        case 0:
                            tvValue.setText(FormatUtils.largeValueFormat(allDataNum));
                            // The headline takes the first configured chart colour when one
                            // exists; otherwise it keeps the layout's text colour.
                            if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0) {
                                tvValue.setTextColor(styleBuilder.chartColors[0]);
                            }
                            break;
                        case 1:
                            tvLabel.setText(yAxisLabel + ":");
                            // Concatenation prints the float in Java's float format, so a sum of
                            // 12 shows as "12.0%" and a sum of 3.25 as "3.25%".
                            tvLabelValue.setText(allDataNum + "%");
                            // The test is >= 0, so a sum of exactly zero gets the rising arrow.
                            if (allDataNum >= 0.0F) {
                                //正数使用上升图标，负数使用下降图标
                                trendIv.setImageResource(R.drawable.icon_trend_up);
                            }else {
                                trendIv.setImageResource(R.drawable.icon_trend_down);
                            }
                            break;
                        case 2:
                            // The progress is capped at 100 and truncated toward zero by the int
                            // cast: 42.7 gives 42 and 150 gives 100. A negative sum is passed on
                            // as a negative int.
                            int progress = allDataNum < 100 ? (int) allDataNum : 100;
                            progressBar.setProgress(progress);
                            tvLabel2.setText(yAxisLabel);
                            tvLabelValue2.setText(allDataNum + "%");
                            break;
                    }
                }
            }
        }
        //样式控制器
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            // Only tvLabel, tvLabelValue and tvLabel2 follow the style text colour, falling back
            // to white. The headline colour was settled above, and tvLabelValue2 keeps its layout
            // colour.
            tvLabel.setTextColor(styleBuilder.textColor);
            tvLabelValue.setTextColor(styleBuilder.textColor);
            tvLabel2.setTextColor(styleBuilder.textColor);
        }else {
            tvLabel.setTextColor(Color.WHITE);
            tvLabelValue.setTextColor(Color.WHITE);
            tvLabel2.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * 无标准卡片(带子贴)
     */
    private View getDetail2TextView(ChartCommon data, CardStyleBuilder styleBuilder) {
        // Builds a card with a title, a headline number and up to two trend rows, each row filled
        // from the series at the matching position.
        View convertView = View.inflate(mContext, R.layout.item_chart_detail2_text, null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
        ImageView trendIv = (ImageView) convertView.findViewById(R.id.iv_trend);
        TextView tvLabelValue = (TextView) convertView.findViewById(R.id.tv_label_value);
        LinearLayout llData2 = (LinearLayout)convertView.findViewById(R.id.ll_data2);
        LinearLayout llData3 = (LinearLayout)convertView.findViewById(R.id.ll_data3);
        TextView tvLabel2 = (TextView)convertView.findViewById(R.id.tv_label2);
        ImageView trend2Iv = (ImageView) convertView.findViewById(R.id.iv_trend2);
        TextView tvLabelValue2 = (TextView) convertView.findViewById(R.id.tv_label_value2);
        // Same positional scheme as getDetailTextView: series 0 sets the title and the headline,
        // and series 1 and 2 each fill one trend row with a label, a percentage and an arrow.
        List<ChartYAxis> yAxis = data.data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                String[] yAxisValues = chartYAxis.yAxisValues;
                String yAxisLabel = chartYAxis.yAxisLabel;
                if (yAxisValues != null && yAxisValues.length > 0) {
                    float allDataNum = 0.0F;
                    for (int j = 0; j < yAxisValues.length; j++) {
                        allDataNum += Float.valueOf(yAxisValues[j]);
                    }
                    switch (i) {
                        case 0:
                            // The headline is the formatted sum and the title is the first series'
                            // label. A configured first chart colour tints the number.
                            tvValue.setText(FormatUtils.largeValueFormat(allDataNum));
                            tvTitle.setText(yAxisLabel);
                            if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0) {
                                tvValue.setTextColor(styleBuilder.chartColors[0]);
                            }
                            break;
                        case 1:
                            tvLabel.setText(yAxisLabel + ":");
                            tvLabelValue.setText(allDataNum + "%");
                            if (allDataNum >= 0.0F) {
                                //正数使用上升图标，负数使用下降图标
                                trendIv.setImageResource(R.drawable.icon_trend_up);
                            }else {
                                trendIv.setImageResource(R.drawable.icon_trend_down);
                            }
                            // Rows two and three start with the visibility the layout gives them
                            // and are shown only here, so a card with one series shows just the
                            // title and the headline.
                            llData2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tvLabel2.setText(yAxisLabel + ":");
                            tvLabelValue2.setText(allDataNum + "%");
                            if (allDataNum >= 0.0F) {
                                //正数使用上升图标，负数使用下降图标
                                trend2Iv.setImageResource(R.drawable.icon_trend_up);
                            }else {
                                trend2Iv.setImageResource(R.drawable.icon_trend_down);
                            }
                            // The third row becomes visible only when a third series with values
                            // exists.
                            llData3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Each of these plain creators returns a new, unconfigured chart with LinearLayout params that
     * match the parent in both directions. A set method must run before the chart has data or
     * styling.
     */
    private BarChart getBarChart() {
        BarChart barChart = new BarChart(mContext);
        barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return barChart;
    }

    private LineChart getLineChart() {
        LineChart lineChart = new LineChart(mContext);
        lineChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return lineChart;
    }

    private PieChart getPieChart() {
        PieChart pieChart = new PieChart(mContext);
        pieChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return pieChart;
    }

    private RadarChart getRadarChart() {
        RadarChart radarChart = new RadarChart(mContext);
        radarChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return radarChart;
    }

    private CombinedChart getCombinedChart() {
        CombinedChart combinedChart = new CombinedChart(mContext);
        combinedChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return combinedChart;
    }

    private ScatterChart getScatterChart() {
        ScatterChart scatterChart = new ScatterChart(mContext);
        scatterChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return scatterChart;
    }

    private BubbleChart getBubbleChart() {
        BubbleChart bubbleChart = new BubbleChart(mContext);
        bubbleChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return bubbleChart;
    }

    /**
     * Returns null, so getChartByType hands null back for type 07.
     */
    private View getDashBoard() {
        return null;
    }

    /**
     * 获取圆环图大
     */
    private View getCircularChart(ChartCommon data, boolean scrollable, CardStyleBuilder styleBuilder) {
        // The radius argument is the hole radius as a percent of the chart radius: 30 in a
        // scrollable list and 40 otherwise, so the list version has a thicker band. Both values
        // differ from 90, so the slices come from getPieData rather than getCircularDate.
        PieChart pieChart = getPieChart();
        if(scrollable){
            setCircularChart(pieChart,data.data,30, false,true,true,scrollable, styleBuilder);
        }else{
            setCircularChart(pieChart,data.data,40, false,true,true,scrollable, styleBuilder);
        }
        return pieChart;
    }

    /**
     * Radius 0 means no hole, giving a solid pie. It still uses the circular setter's settings:
     * slice values drawn and entry labels off.
     */
    public View getFullCircularChart(ChartCommon data, boolean scrollable, CardStyleBuilder styleBuilder) {
        PieChart circularChart = getPieChart();
        setCircularChart(circularChart,data.data,0, false,true,false,scrollable, styleBuilder);
        return circularChart;
    }

    /**
     * 获取圆环图小
     */
    private View getThinCircularChart(ChartCommon data, boolean scrollable, CardStyleBuilder styleBuilder) {
        PieChart pieChart = getPieChart();
        // The exact value 90 is what makes setCircularChart switch to getCircularDate, which
        // builds the remainder slice and the center caption. Center text is on; slice values and
        // entry labels are off.
        setCircularChart(pieChart,data.data,90,true,false,false,scrollable, styleBuilder);
        return pieChart;
    }
    /**
     * 获取水平条形图
     */
    private HorizontalBarChart getHorizontalBarChart() {
        // Shared by the stacked-negative and plain horizontal bar builders, which configure the
        // view in different ways.
        HorizontalBarChart barChart = new HorizontalBarChart(mContext);
        barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return barChart;
    }

    /**
     * 代码设置的柱状图设置区域，可以兼容横柱图。
     * @param data ChartCommonData
     */
    private void setBarChartByData(Context context, BarChart barChart, ChartCommonData data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        // With touch off, MPAndroidChart's touch handler returns false at once, so drags reach the
        // containing list instead of panning or zooming the chart.
        barChart.setTouchEnabled(!scrollable);
        // Offsets: none inside a scrollable list; style 1 drops the bottom margin; style 2 drops
        // the top margin; any other style pads all four sides by 10. The library treats these
        // values as dp.
        if (scrollable) {
            barChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            barChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            barChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            barChart.setExtraOffsets(10, 10, 10, 10);
        }
        //绘制背景阴影
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        //是否显示描述
        Description description = barChart.getDescription();
        description.setEnabled(false);
        //设置最大显示数值个数
        barChart.setMaxVisibleValueCount(200);
        //设置在两指捏缩动作时，该图表两个轴（X轴和Y轴）同时缩放，默认是false。
        barChart.setPinchZoom(true);
        //不绘制网格背景
        barChart.setDrawGridBackground(false);
        //Marker视图
        setMarkView(context,barChart);
        //获取X轴格式设置
        String[] xAxisValues = data.xAxis;
        // data.xAxis must be non-null. Its length sets the label count, and AxisValueFormatter
        // maps each integer X to its label.
        XAxis xAxis = barChart.getXAxis();
        // Style 1 hides the X axis line and labels; the legend for this style also moves to the
        // top further down.
        if (1 == style) {
            //去除X轴坐标
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
        }else {
            //设置X轴在底部
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        }
        xAxis.setDrawGridLines(false);
        //设置刻度间的最小间隔，这样放大的时候，轴就不会重绘
        xAxis.setGranularity(1f);
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        // Passing false lets the library place labels freely instead of forcing exactly this many.
        // formatXAsixDate, which runs next, may lower the count to 5.
        xAxis.setLabelCount(xAxisValues.length,false);
        // Rewrites data.xAxis in place, turning date strings into weekday names and empty entries
        // into "", before any label is drawn.
        formatXAsixDate(data, xAxis);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setAxisLineWidth(0F);
        //左侧Y轴参数
        YAxis axisLeft = barChart.getAxisLeft();
        //设置Y轴左侧文字的格式化
        LargeValueFormatter leftFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        axisLeft.setValueFormatter(leftFormatter);
        //标签放在图表的外面
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //设置轴最大值多余空间比例
        axisLeft.setSpaceTop(15f);
        //设置轴最小值
        axisLeft.setAxisMinimum(0f);
        axisLeft.setYOffset(0);
        //设置Y轴线为透明色,即不显示该轴线
        axisLeft.setAxisLineColor(Color.TRANSPARENT);
        axisLeft.setAxisLineWidth(0F);
        YAxis axisRight = barChart.getAxisRight();
        //不显示右侧Y轴
        axisRight.setEnabled(false);
        Legend legend = barChart.getLegend();
        //是否显示图例
        legend.setEnabled(!scrollable);
        // The legend is hidden inside a scrollable list. Style 1 puts it at the top and every
        // other style at the bottom.
        if (1 == style){
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);
        //图例形状
        legend.setForm(Legend.LegendForm.SQUARE);
        //图例大小
        legend.setFormSize(9f);
        //图例文字大小
        legend.setTextSize(11f);
        //X轴,左右Y轴线条颜色
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            // A lineColor of 0 counts as unset and falls back to chart_line_color. As a result,
            // fully transparent black (0) cannot be picked as a grid colour.
            xAxis.setGridColor(styleBuilder.lineColor);
            axisLeft.setGridColor(styleBuilder.lineColor);
            axisRight.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            axisLeft.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            axisRight.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        //图例与X轴,左侧Y轴文字颜色
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            // Text colour follows the same zero-means-unset rule and falls back to white for the
            // legend and all axes.
            legend.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            axisRight.setTextColor(styleBuilder.textColor);
            axisLeft.setTextColor(styleBuilder.textColor);
        } else {
            legend.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            axisRight.setTextColor(Color.WHITE);
            axisLeft.setTextColor(Color.WHITE);
        }
        //图例间的间隔
        legend.setXEntrySpace(4f);
        //X轴最小值
        xAxis.setAxisMinimum(0f);
        // The X minimum of 0 set just before this holds for grouped bars. For a single bar series
        // getBarDate replaces it with -0.225 so the first bar is not cut off. getBarDate must run
        // after the axis setup, because a later setAxisMinimum here would overwrite its bounds.
        BarData barData = getBarDate(data,barChart,styleBuilder);
        // The next line must follow setData, because the library computes the axis maximum only
        // once data is attached. With a data maximum of 100, minimum 0 and 15% top space, the
        // library's maximum is 115, which the next line raises to 126.5.
        barChart.setData(barData);
        //最大显示值自动增大10%
        axisLeft.setAxisMaximum(axisLeft.getAxisMaximum() * 1.1f);
        //更新视图
        barChart.invalidate();   //刷新视图
    }

    /**
     * 设置柱状图呈现数据，可以兼容横柱图。通过对groupSpace的设置可以呈现柱子单复数的不同形式
     * @param data ChartCommonData
     * @param barChart MPAndroidChart 库中的柱状图视图
     * @return 柱状图数据集合，无柱状数据时为null
     */
    private BarData getBarDate(ChartCommonData data, BarChart barChart, CardStyleBuilder styleBuilder){
        // Stays null when no series is a bar type; the chart then receives null data.
        BarData barData = null;
        List<ChartYAxis> yAxis = data.yAxis;
        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        if (yAxis != null && yAxis.size() > 0) {
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                String type = chartYAxis.type;
                // Only series typed 00 or 14 become bars. The loop index still counts the skipped
                // series, so colours follow each series' position in the full list: with types 02,
                // 00, 00 the bars take colours 1 and 2.
                if ("00".equals(type) || "14".equals(type)){
                    BarDataSet barDataSet = getBarDataSet(chartYAxis,i,styleBuilder);
                    barDataSets.add(barDataSet);
                }
            }
        }
        if (barDataSets.size() > 0){
            barData = new BarData(barDataSets);
            //添加柱子集合在X轴的对应关系，可多组
            XAxis xAxis = barChart.getXAxis();
            int barCount = barDataSets.size();
            if(barCount > 1){
                //柱状图复数时
                float groupSpace = 0.06f;   //组间间距
                float barSpace = 0.02f; // 同一类别间距
                // This width makes each group exactly one X unit wide, which groupBars needs to
                // keep groups aligned to the labels. Group width = groupSpace + barCount ×
                // (barWidth + barSpace). For 2 series the width is (1 - 0.06 - 0.04) / 2 = 0.45,
                // and the group is 0.06 + 2 × 0.47 = 1.0. For 3 series the width is 0.88 / 3 ≈
                // 0.293.
                float barWidth = (1f-groupSpace-barSpace*barCount)/barCount; //柱子宽度
                barData.setBarWidth(barWidth);
                // groupBars moves the entries so that group k starts at k. The X maximum then goes
                // one unit past the largest shifted X so the last group fits.
                barData.groupBars(0f, groupSpace, barSpace);
                xAxis.setAxisMaximum(barData.getXMax()+1);
            }else{
                // A lone series uses bars 0.45 wide, centred on each integer X. Padding both ends
                // by half that width, 0.225, puts the outer bars flush with the axis edges: with 5
                // values the axis runs from -0.225 to 4.225.
                barData.setBarWidth(0.45f);
                xAxis.setAxisMinimum(-0.225f);
                xAxis.setAxisMaximum(barData.getXMax()+0.225f);
            }
            // The value formatter and value text colour are set on the whole BarData, so they
            // reach every bar set it holds.
            MyLargeValueFormatter barFormatter = new MyLargeValueFormatter();
            barData.setValueFormatter(barFormatter);
            if (styleBuilder != null && styleBuilder.textColor != 0) {
                barData.setValueTextColor(styleBuilder.textColor);
            } else {
                barData.setValueTextColor(Color.WHITE);
            }
        }
        return barData;
    }

    /**
     * 代码设置的饼状图设置区域
     */
    private void setPieChart(Context context, PieChart pieChart, ChartCommonData data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        // Pie touch stays off whatever scrollable is; here scrollable only picks the offsets.
        pieChart.setTouchEnabled(false);
        // Percent mode turns slice values into shares of the total. With the PercentFormatter set
        // in getPieData, values 30 and 70 are labelled 30.0 % and 70.0 %.
        pieChart.setUsePercentValues(true);
        Description description = pieChart.getDescription();
        //是否显示描述，默认为真
        description.setEnabled(false);
        // Pie offsets are small: 0 inside a scrollable list, and otherwise 2 on each side, with
        // the bottom or the top dropped for style 1 or style 2.
        if (scrollable) {
            pieChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            pieChart.setExtraOffsets(2, 2, 2, 0);
        }else if (2 == style){
            pieChart.setExtraOffsets(2, 0, 2, 2);
        }else {
            pieChart.setExtraOffsets(2, 2, 2, 2);
        }
        //设置饼状转动摩擦力，0-1之间
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        //设置饼形图中央文字
        pieChart.setCenterText(data.subTitle);
        //绘制中央圆是否开启
        pieChart.setDrawHoleEnabled(true);
        //Marker视图
        setMarkView(context,pieChart);
        //饼图内部圆的颜色（默认白色）
        pieChart.setHoleColor(Color.WHITE);
        //按下后的圆环区域的透明圆
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // The hole radius is set to 0 next, so the pie draws as a full disc even though hole
        // drawing is enabled.
        pieChart.setTransparentCircleRadius(10f);
        //饼形图中央半径
        pieChart.setHoleRadius(0f);
        //饼形图内部文字颜色
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            pieChart.setEntryLabelColor(styleBuilder.textColor);
        } else {
            pieChart.setEntryLabelColor(Color.WHITE);
        }
        //是否绘制中间文字
        pieChart.setDrawCenterText(false);
        //设置初始旋转角度
        pieChart.setRotationAngle(0);
        //设置是否是可旋转的
        pieChart.setRotationEnabled(true);
        //点击不会被高亮显示
        pieChart.setHighlightPerTapEnabled(false);
        Legend legend = pieChart.getLegend();
        //不显示图例
        legend.setEnabled(false);
        if (1 == style){
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);
        //图例形状
        legend.setForm(Legend.LegendForm.SQUARE);
        //图例大小
        legend.setFormSize(9f);
        //图例文字大小
        legend.setTextSize(11f);
        //图例与X轴间距
        legend.setXEntrySpace(4f);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            legend.setTextColor(styleBuilder.textColor);
        } else {
            legend.setTextColor(Color.WHITE);
        }
        //饼状图实体标签的文字大小
        pieChart.setEntryLabelTextSize(10f);
        // Slices come from the first series matched against the X labels. false keeps value labels
        // inside the slices.
        PieData pieData = getPieData(data, scrollable, false, styleBuilder);
        pieChart.setData(pieData);
        // undo all highlights
        pieChart.highlightValues(null);
        //更新视图
        pieChart.invalidate();
    }

    /**
     * 获取饼状图数据集合
     * @param data ChartCommonData
     * @param scrollable 为true时禁用触摸手势
     * @param hasValueColor 是否将数值折线显示在扇形外
     * @return 饼状图数据集合
     */
    private PieData getPieData(ChartCommonData data, boolean scrollable, boolean hasValueColor, CardStyleBuilder styleBuilder){
        // Null when the payload has no series.
        PieData pieData = null;
        String[] xAxis = data.xAxis;
        List<ChartYAxis> yAxis = data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            ChartYAxis chartYAxis = yAxis.get(0);
            String[] yAxisValues = chartYAxis.yAxisValues;
            String yAxisLabel = chartYAxis.yAxisLabel;
            ArrayList<PieEntry> entries = new ArrayList<>();
            // One slice per X label, taking the first series' value at the same index. yAxisValues
            // therefore needs at least as many entries as xAxis, or the lookup throws
            // ArrayIndexOutOfBoundsException. Empty values become slices of 0, and empty labels
            // become blank.
            for (int i = 0; i < xAxis.length; i++) {
                String value = yAxisValues[i];
                String label = xAxis[i % xAxis.length];
                // Each entry carries a star drawable, but setDrawIcons(false) below keeps it from
                // being drawn.
                entries.add(new PieEntry(Float.valueOf(TextUtils.isEmpty(value)? "0.0" :value),TextUtils.isEmpty(label)? "" :label, UIUtils.getDrawable(R.drawable.comment_rate_star_small)));
            }
            PieDataSet dataSet = new PieDataSet(entries,yAxisLabel);
            //设置图标是否显示
            dataSet.setDrawIcons(false);
            //拉开饼状的间隔，防止覆盖
            dataSet.setSliceSpace(1f);
            //设置图标的偏移
            dataSet.setIconsOffset(new MPPointF(0, 40));
            //设置选中扇形偏移距离
            dataSet.setSelectionShift(5f);
            //设置扇形颜色
            ArrayList<Integer> circularColors = new ArrayList<>();
            // Custom chart colours replace the default palette entirely. The library cycles
            // through the list when there are more slices than colours: with 2 colours, slice 2
            // reuses colour 0.
            if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
                int[] chartColors = styleBuilder.chartColors;
                for (int color : chartColors) {
                    circularColors.add(color);
                }
            }else{
                for (int color : ColorTemplate.GREEN_STYLE_COLORS) {
                    circularColors.add(color);
                }
            }
            dataSet.setColors(circularColors);
            //数值折线显示在扇形外
            if (!scrollable && hasValueColor) {
                //折线起点偏移百分比
                dataSet.setValueLinePart1OffsetPercentage(80.f);
                //折线第一部分长度
                dataSet.setValueLinePart1Length(0.4f);
                //折线第二部分长度
                dataSet.setValueLinePart2Length(0.6f);
                //X值显示在扇形外
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            }
            // The value-line colour follows the style text colour and falls back to white.
            if (styleBuilder != null && styleBuilder.textColor != 0) {
                dataSet.setValueLineColor(styleBuilder.textColor);
            } else {
                dataSet.setValueLineColor(Color.WHITE);
            }
            //封装Label值和颜色
            pieData = new PieData(dataSet);
            PercentFormatter formatter = new PercentFormatter();
            // PercentFormatter prints one decimal place followed by " %", and together with
            // percent mode on the chart this shows each slice's share.
            pieData.setValueFormatter(formatter);
            //设置饼状图实体文字大小，强制转换float
            pieData.setValueTextSize(10f);
            if (styleBuilder != null && styleBuilder.textColor != 0) {
                pieData.setValueTextColor(styleBuilder.textColor);
            } else {
                pieData.setValueTextColor(Color.WHITE);
            }
        }

        return pieData;
    }

    /**
     * 代码设置的圆环图设置区域
     */
    private void setCircularChart(PieChart pieChart, ChartCommonData data, float radio, boolean centerText, boolean drawValues, boolean entryLabels,boolean scrollable, CardStyleBuilder styleBuilder){
        // radio serves as both the hole radius and the transparent-circle radius, so the ring's
        // inner edge and its translucent band coincide. centerText, drawValues and entryLabels
        // switch the three text layers on or off independently.
        pieChart.setUsePercentValues(true);
        //饼状图
        pieChart.setTouchEnabled(false);
        // Inside a scrollable list the ring gets no padding; otherwise every side gets 2.
        if (scrollable) {
            pieChart.setExtraOffsets(0, 0, 0, 0);
        }else {
            pieChart.setExtraOffsets(2, 2, 2, 2);
        }
        //描述文字不显示
        Description description = pieChart.getDescription();
        description.setEnabled(false);
        //设置饼状转动摩擦力，0-1之间
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        //绘制中央圆
        pieChart.setDrawHoleEnabled(true);

        //设置为透明
        pieChart.setHoleColor(Color.TRANSPARENT);
        //按下后突出的圆环区域的透明圆
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // Matching the transparent circle to the hole radius means no extra translucent band shows
        // beyond the hole.
        pieChart.setTransparentCircleRadius(radio);
        //饼状图的中央直径，改变其大小，使之变成圆环
        pieChart.setHoleRadius(radio);
        //饼形图内部文字颜色
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            pieChart.setEntryLabelColor(styleBuilder.textColor);
        } else {
            pieChart.setEntryLabelColor(Color.WHITE);
        }
        //是否绘制中间文字
        pieChart.setDrawCenterText(centerText);
        //是否绘制实体文字
        pieChart.setDrawEntryLabels(entryLabels);
        //饼状图实体标签的文字大小
        pieChart.setEntryLabelTextSize(10f);
        pieChart.setRotationAngle(0);
        //是否显示图例
        Legend legend = pieChart.getLegend();
        // The legend is disabled for every ring variant; the layout and colour settings that
        // follow apply only if it is turned back on.
        legend.setEnabled(false);
        //图例在饼状图的垂直底部显示
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //图例水平显示
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(10f);
        legend.setYOffset(5f);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            legend.setTextColor(styleBuilder.textColor);
        } else {
            legend.setTextColor(Color.WHITE);
        }
        //设置是否是可旋转的
        pieChart.setRotationEnabled(true);
        //点击不会被高亮显示
        pieChart.setHighlightPerTapEnabled(false);
        //细圆环使用专用数据
        PieData pieData;
        // Only exactly 90, the thin ring, uses getCircularDate. Any other radius takes plain pie
        // data from the first series, so passing 89 or 91 would lose the remainder slice and the
        // center caption.
        if (90f == radio) {
            pieData = getCircularDate(pieChart,data,drawValues,centerText,scrollable, styleBuilder);
        }else {
            pieData = getPieData(data,scrollable,false, styleBuilder);
        }
        pieChart.setData(pieData);
        //更新视图
        pieChart.invalidate();
    }

    /**
     * 设置细圆环图呈现数据
     */
    private PieData getCircularDate(PieChart pieChart, ChartCommonData data, boolean drawValues, boolean centerText, boolean scrollable, CardStyleBuilder styleBuilder){
        // Builds a part-of-whole ring. The first series typed 11 is the total, each later series
        // typed 11 becomes its own slice, and what is left of the total becomes the final "其他"
        // slice.
        List<ChartYAxis> yAxis = data.yAxis;
        String category = "";
        float allDataNum = 0;
        float categoryNum = 0;
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        if (yAxis != null && yAxis.size() > 0) {
            int i = 0;
            for (ChartYAxis chartYAxis : yAxis) {
                String type = chartYAxis.type;
                if ("11".equals(type)){
                    String[] yAxisValues = chartYAxis.yAxisValues;
                    String yAxisLabel = chartYAxis.yAxisLabel;
                    float dataNum = 0;
                    // yAxisValues must be non-null here. Empty entries count as 0, and other
                    // non-numeric entries throw NumberFormatException.
                    for (int j = 0; j < yAxisValues.length; j++) {
                        String value = yAxisValues[j];
                        dataNum += Float.valueOf(TextUtils.isEmpty(value)? "0.0" :value);
                    }
                    // Worked example: series totals 100, 30 and 20 give slices 30 and 20 plus a
                    // remainder of 50. With only one series typed 11, the ring is a single
                    // remainder slice holding its whole total; with none, it is a single slice of
                    // 0.
                    if (i == 0) {
                        allDataNum = dataNum;
                    }else {
                        allDataNum -= dataNum;
                        // Each slice after the total keeps its own series label.
                        pieEntries.add(new PieEntry(dataNum, yAxisLabel));
                    }
                    i++;
                }else if ("08".equals(type)) {
                    category = chartYAxis.yAxisLabel;
                    for (int j = 0; j < chartYAxis.yAxisValues.length; j++) {
                        String value = chartYAxis.yAxisValues[j];
                        categoryNum += Float.valueOf(TextUtils.isEmpty(value)? "0.0" :value);
                    }
                }
            }
        }
        // Added in every case, so the ring always ends with the remainder slice, whose colour
        // comes after those of the labelled slices.
        pieEntries.add(new PieEntry(allDataNum, "其他"));
        //DataSet
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        //设置图标是否显示
        dataSet.setDrawIcons(false);
        //拉开饼状的间隔，防止覆盖
        dataSet.setSliceSpace(3f);
        //设置图标的偏移
        dataSet.setIconsOffset(new MPPointF(0, 40));
        //设置选中扇形偏移距离
        dataSet.setSelectionShift(5f);
        //设置扇形颜色
        ArrayList<Integer> circularColors = new ArrayList<>();
        if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
            int[] chartColors = styleBuilder.chartColors;
            for (int color : chartColors) {
                circularColors.add(color);
            }
        }else{
            for (int color : ColorTemplate.GREEN_STYLE_COLORS) {
                circularColors.add(color);
            }
        }
        dataSet.setColors(circularColors);
        //封装Label值和颜色
        //设置PieChartData
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            pieData.setValueTextColor(styleBuilder.textColor);
        } else {
            pieData.setValueTextColor(Color.WHITE);
        }
        //是否显示数值
        pieData.setDrawValues(drawValues);
        if (centerText) {
            // The caption is the label, a newline, then the formatted number with "%". For label
            // "Done" and a sum of 75, the label part covers indices 0 to 5 ("Done" plus the
            // newline) and is drawn small in the text colour; the number part runs from 5 to the
            // end and is drawn larger in the first ring colour.
            String newCode = category + "\n" + FormatUtils.largeValueFormat(categoryNum) + "%";
            SpannableStringBuilder sp = new SpannableStringBuilder(newCode);
            sp.setSpan(new ForegroundColorSpan((styleBuilder != null && styleBuilder.textColor != 0) ? styleBuilder.textColor : Color.WHITE), 0, (category+"\n").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(circularColors.get(0)), (category+"\n").length(), newCode.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The label is sized from dip2px(10) and the number from dip2px(20), both passed to
            // AbsoluteSizeSpan with its dip flag set.
            sp.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(10), true), 0, (category+"\n").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(20), true), (category+"\n").length(), newCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pieChart.setCenterText(sp);
        }
        return pieData;
    }

    /**
     * 代码设置的折线图设置区域
     * @param data ChartCommonData
     * @param isLineOrArea true:面积图，false:折线图
     */
    private void setLineChart(LineChart lineChart, ChartCommonData data,boolean isLineOrArea, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        //为true的话底部灰色背景
        lineChart.setDrawGridBackground(false);
        // Same offset rules as the bar chart: 0 in a scrollable list, and 10 elsewhere with the
        // bottom or the top dropped for style 1 or style 2.
        if (scrollable) {
            lineChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            lineChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            lineChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            lineChart.setExtraOffsets(10, 10, 10, 10);
        }
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        //启用触摸手势
        lineChart.setTouchEnabled(!scrollable);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        //Marker视图
        setMarkView(mContext,lineChart);
        //双指缩放
        lineChart.setPinchZoom(true);
        //获取X轴格式设置
        String[] xAxisValues = data.xAxis;
        // The formatter maps each integer X to the label at that index in data.xAxis.
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        // The full label count is set before formatXAsixDate, so when that method meets an empty
        // label its cap of 5 replaces this count.
        xAxis.setLabelCount(xAxisValues.length, false);  //设置X轴坐标数量
        formatXAsixDate(data, xAxis);
        // Style 1 removes the axis line and labels entirely; other styles keep the axis at the
        // bottom.
        if(1 == style) {
            xAxis.setDrawAxisLine(false);
            //无线条
            xAxis.setAxisLineWidth(0F);
            xAxis.setAxisLineColor(Color.TRANSPARENT);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
        }else{
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        }
        xAxis.setDrawGridLines(false);  //垂直网格线条
        xAxis.setGranularity(1f);       //设置刻度间的最小间隔
        xAxis.setValueFormatter(xAxisFormatter);
        // Runs after formatXAsixDate, so line and area charts always tilt labels by 90 degrees,
        // replacing the 45 that an empty label would have set.
        xAxis.setLabelRotationAngle(90);
        //Y轴线属性设置
        YAxis rightAxis = lineChart.getAxisRight();
        // The right axis is given a zero minimum and then disabled; every line and area set here
        // depends on the left axis.
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        LargeValueFormatter leftFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        leftAxis.setValueFormatter(leftFormatter);
        leftAxis.setDrawGridLines(true);  //水平网格线条
        leftAxis.setDrawZeroLine(false);
        // The left axis starts at 0 and has no visible line; only its grid lines and labels show.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setAxisLineWidth(0F);
        Legend l = lineChart.getLegend();
        //是否显示图例
        l.setEnabled(!scrollable);
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //图例不绘制在图表里面
        l.setDrawInside(false);
        // Line charts use a line-shaped legend marker, unlike the square markers of the bar-style
        // charts.
        l.setForm(Legend.LegendForm.LINE);
        //图例大小
        l.setFormSize(9f);
        //图文字的大小
        l.setTextSize(11f);
        //图例与X轴间距
        l.setXEntrySpace(4f);
        //X轴,左右Y轴线条颜色
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            xAxis.setGridColor(styleBuilder.lineColor);
            leftAxis.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            leftAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        //图例与X轴,左侧Y轴文字颜色
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            leftAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
        }
        //将准备好的数据填充到chart中
        LineData lineData = getLineDate(data,isLineOrArea, styleBuilder);
        // setData comes before the 10% lift on the next line so the left axis maximum already
        // reflects the data. For example, a computed maximum of 80 becomes 88.
        lineChart.setData(lineData);
        //最大显示值自动增大10%
        leftAxis.setAxisMaximum(leftAxis.getAxisMaximum() * 1.1f);
        // Redraws the chart with the new data and bounds.
        lineChart.invalidate();
    }

    /**
     * 设置折线图呈现数据
     * @param data ChartCommonData
     * @param isLineOrArea true:面积图，false:折线图
     */
    private LineData getLineDate(ChartCommonData data, boolean isLineOrArea, CardStyleBuilder styleBuilder){
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        List<ChartYAxis> yAxis = data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                String type = chartYAxis.type;
                // Area mode keeps only series typed 10 and line mode only series typed 02. The
                // loop index is passed through so colours follow list position. With no matching
                // series the chart gets an empty LineData.
                if((isLineOrArea && "10".equals(type)) || (!isLineOrArea && "02".equals(type))) {
                    // false for isCombinedChart keeps every set on the left Y axis, which is the
                    // only enabled axis here.
                    LineDataSet dataSet = getLineDataSet(chartYAxis, i, isLineOrArea, styleBuilder, false);
                    dataSets.add(dataSet);
                }
            }
        }
        LineData lineData = new LineData(dataSets);
        MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
        lineData.setValueFormatter(lineFormatter);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            lineData.setValueTextColor(styleBuilder.textColor);
        } else {
            lineData.setValueTextColor(Color.WHITE);
        }
        return lineData;
    }

    /**
     * 代码设置的雷达图设置区域
     */
    private void setRadarChartByData(RadarChart radarChart, ChartCommonData data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        //设置手势操作
        radarChart.setTouchEnabled(!scrollable);
        // Radar offsets follow the same four-way rule as the other charts.
        if (scrollable) {
            radarChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            radarChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            radarChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            radarChart.setExtraOffsets(10, 10, 10, 10);
        }
        //蜘蛛网线条设置
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        // A web alpha of 100 out of 255 keeps the spider-web lines faint behind the filled layers.
        radarChart.setWebAlpha(100);
        //标记视图
        setMarkView(mContext,radarChart);
        //X轴与Y轴动画
        radarChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
        //X轴设置
        //获取X轴的数组，为了交给xAxisFormatter进行处理
        String[] xAxisValues = data.xAxis;
        // On a radar chart the X axis labels the spokes; label j sits on the spoke for value j.
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        // Zero extra space at either end keeps the spoke count equal to the number of values.
        xAxis.setSpaceMin(0f);
        xAxis.setSpaceMax(0f);
        xAxis.setLabelCount(xAxisValues.length, false);  //设置X轴坐标数量
        formatXAsixDate(data, xAxis);
        //这行代码就是为XAxis提供String[] array；
        xAxis.setValueFormatter(xAxisFormatter);
        //Y轴设置
        YAxis yAxis = radarChart.getYAxis();
        yAxis.setTextSize(9f);
        //显示Y轴数值
        yAxis.setDrawLabels(true);
        // Radar value labels use data.Suffix, while the other charts use SuffixLeft or
        // SuffixRight.
        LargeValueFormatter rfl = new LargeValueFormatter(TextUtils.isEmpty(data.Suffix)?"":data.Suffix);
        yAxis.setValueFormatter(rfl);
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            xAxis.setGridColor(styleBuilder.lineColor);
            yAxis.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            yAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        Legend l = radarChart.getLegend();
        //是否显示图例
        l.setEnabled(!scrollable);
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        //图例形状
        l.setForm(Legend.LegendForm.SQUARE);
        //图例大小
        l.setFormSize(9f);
        //图文字的大小
        l.setTextSize(11f);
        //图例与X轴间距
        l.setXEntrySpace(4f);
        //图例与坐标轴文字颜色
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            yAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            yAxis.setTextColor(Color.WHITE);
        }

        //加载数据
        radarChart.setData(getRadarData(data, styleBuilder));
        //更新视图
        radarChart.invalidate();
        // Makes the chart recompute its ranges from the attached data; the next draw uses them.
        radarChart.notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    private RadarData getRadarData(ChartCommonData data, CardStyleBuilder styleBuilder) {
        ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
        List<ChartYAxis> yAxis = data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            // Each series gets its own entry list, and only series typed 03 fill one and become a
            // layer.
            for (int i = 0; i < yAxis.size(); i++) {
                //存储y轴的所有容器
                ArrayList<RadarEntry> yValues = new ArrayList<>();
                ChartYAxis chartYAxis = yAxis.get(i);
                String type = chartYAxis.type;
                if ("03".equals(type)) {
                    String yAxisLabel = chartYAxis.yAxisLabel;
                    String[] yAxisValues = chartYAxis.yAxisValues;
                    for (int j = 0; j < yAxisValues.length; j++) {
                        //通过循环计算每项的所有数据存放到yValues中来
                        String yAxisValue = yAxisValues[j];
                        // Radar entries have no X; the library places them around the web in
                        // order, so value j aligns with X label j. Empty values become 0.
                        yValues.add(new RadarEntry(Float.valueOf(TextUtils.isEmpty(yAxisValue)? "0.0" :yAxisValue)));
                    }
                    RadarDataSet radarDataSet = new RadarDataSet(yValues, yAxisLabel);
                    if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
                        // Custom colours wrap by index: with 2 colours, series 0, 1 and 2 take
                        // colours 0, 1 and 0. The default palette is indexed directly by i.
                        radarDataSet.setColor(styleBuilder.chartColors[i % styleBuilder.chartColors.length]);
                        radarDataSet.setFillColor(styleBuilder.chartColors[i % styleBuilder.chartColors.length]);
                    }else{
                        radarDataSet.setColor(ColorTemplate.GREEN_STYLE_COLORS[i]);
                        radarDataSet.setFillColor(ColorTemplate.GREEN_STYLE_COLORS[i]);
                    }
                    radarDataSet.setDrawFilled(true);
                    // A fill alpha of 180 out of 255 leaves overlapping layers partly visible
                    // through each other.
                    radarDataSet.setFillAlpha(180);
                    radarDataSet.setLineWidth(2f);
                    radarDataSet.setDrawHighlightCircleEnabled(true);
                    radarDataSet.setDrawHighlightIndicators(false);
                    dataSets.add(radarDataSet);
                }
            }
        }
        RadarData radarData = new RadarData(dataSets);
        MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
        radarData.setValueFormatter(lineFormatter);
        radarData.setValueTextSize(8f);
        // Value labels on the web points are turned off, so the formatter and text colour set here
        // apply only if they are turned back on.
        radarData.setDrawValues(false);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            radarData.setValueTextColor(styleBuilder.textColor);
        } else {
            radarData.setValueTextColor(Color.WHITE);
        }
        radarData.setValueTextColor(Color.WHITE);
        return radarData;
    }

    /**
     * 代码设置的组合图设置区域
     */
    private void setCombinedChartByData(CombinedChart combinedChart, ChartCommonData data,boolean scrollable, int style, CardStyleBuilder styleBuilder){
        // Combined charts use the same offset rules as the other axis charts.
        if (scrollable) {
            combinedChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            combinedChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            combinedChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            combinedChart.setExtraOffsets(10, 10, 10, 10);
        }
        // Touch follows the scrollable flag, so a chart inside a list passes its gestures to the
        // list.
        combinedChart.setTouchEnabled(!scrollable);
        //设置是否显示描述
        Description description = combinedChart.getDescription();
        description.setEnabled(false);
        //是否为背景区域添加颜色。
        combinedChart.setDrawGridBackground(false);
        //是否绘制条状背景。
        combinedChart.setDrawBarShadow(false);
        // With this off, a tap highlights a single segment of a bar rather than the whole bar.
        combinedChart.setHighlightFullBarEnabled(false);
        //Marker视图
        setMarkView(mContext,combinedChart);
        //设置图表的绘制顺序,决定哪些图表在上层绘制
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR,CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});
        Legend l = combinedChart.getLegend();
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否为图表自动换行。
        l.setWordWrapEnabled(true);
        l.setDrawInside(false);
        //图例形状
        l.setForm(Legend.LegendForm.SQUARE);
        //图例大小
        l.setFormSize(9f);
        //图例文字大小
        l.setTextSize(11f);
        //图例与X轴间距
        l.setXEntrySpace(4f);
        //右侧Y轴
        YAxis rightAxis = combinedChart.getAxisRight();
        // The right axis carries the line series, because getLineDataSet puts combined lines on
        // RIGHT, and it uses the right suffix. Bars, scatter and bubbles stay on the left axis.
        LargeValueFormatter rightFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixRight)?"":data.SuffixRight);
        rightAxis.setValueFormatter(rightFormatter);
        //设置Y轴的最小值
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisLineColor(Color.TRANSPARENT);
        rightAxis.setAxisLineWidth(0F);
        //左侧Y轴
        YAxis leftAxis = combinedChart.getAxisLeft();
        LargeValueFormatter leftFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        leftAxis.setValueFormatter(leftFormatter);
        //设置Y轴的最小值
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setAxisLineWidth(0F);
        //Y轴线颜色
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            rightAxis.setGridColor(styleBuilder.lineColor);
            leftAxis.setGridColor(styleBuilder.lineColor);
        } else {
            leftAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            rightAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        //X轴设置
        XAxis xAxis = combinedChart.getXAxis();
        // Style 1 hides the axis line and labels. Whatever the style, the position call that
        // follows puts the axis at the bottom.
        if(1 == style) {
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
        }else {
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        }
        //对齐方式
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置刻度间的最小间隔
        xAxis.setGranularity(1f);
        //X轴字体颜色
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            rightAxis.setTextColor(styleBuilder.textColor);
            leftAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            rightAxis.setTextColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
        }
        //是否绘制网格
        xAxis.setDrawGridLines(false);
        String[] xAxisValues = data.xAxis;
        // This 0 minimum is replaced inside getCombinedData whenever bars exist: -0.5 for grouped
        // bars and -0.225 for a single bar set. It only lasts for payloads with no bar series.
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(xAxisValues.length,false);
        formatXAsixDate(data, xAxis);
        //字体格式化
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        xAxis.setValueFormatter(xAxisFormatter);
        //将准备好的数据填充到chart中
        CombinedData combinedData = getCombinedData(data, combinedChart, styleBuilder);
        // The bar count decides the X maximum. Grouped bars get one unit past the largest X. A
        // single bar set gets half its width, 0.225, so the last bar is not cut off. With no bars
        // the maximum comes from the data.
        BarData barData = combinedData.getBarData();
        int barCount = barData == null ? 0 : barData.getDataSetCount();
        if (barCount > 1){
            //当有复数柱状图时
            xAxis.setAxisMaximum(combinedData.getXMax()+1);
        }else if (barCount == 1){
            // barData is non-null on this branch because barCount is 1.
            xAxis.setAxisMaximum(combinedData.getXMax() + barData.getBarWidth() / 2f);
        }
        // setData must follow the X bounds above and precede the Y adjustments below, which read
        // the maxima computed from the data.
        combinedChart.setData(combinedData);
        //最大显示值自动增大10%
        leftAxis.setAxisMaximum(leftAxis.getAxisMaximum() * 1.1f);
        // Each Y axis gets 10% headroom on its own: a left maximum of 200 becomes 220 and a right
        // maximum of 50 becomes 55.
        rightAxis.setAxisMaximum(rightAxis.getAxisMaximum() * 1.1f);
        //更新视图
        combinedChart.invalidate();
    }

    /**
     * 获取组合图呈现数据
     * @param data ChartCommonData
     */
    private CombinedData getCombinedData(ChartCommonData data, CombinedChart combinedChart, CardStyleBuilder styleBuilder){
        // Starts empty, and each of the four data kinds is attached only when at least one series
        // of that type exists, so getBarData and the like can return null to the caller.
        CombinedData combinedData = new CombinedData();
        List<ChartYAxis> yAxis = data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            ArrayList<ILineDataSet> lineDataSets = null;
            ArrayList<IBarDataSet> barDataSets = null;
            ArrayList<IScatterDataSet> scatterDataSets = null;
            ArrayList<IBubbleDataSet> bubbleDataSets = null;
            // The index i passed to each set builder is the series' position in the full list, so
            // colours stay distinct across kinds: a line at position 0 and a bar at position 1
            // take colours 0 and 1.
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                String type = chartYAxis.type;
                if ("02".equals(type)){
                    if (lineDataSets == null){
                        lineDataSets = new ArrayList<>();
                    }
                    // true marks the line as part of a combined chart, which gives it a cubic
                    // curve and places it on the right Y axis.
                    LineDataSet lineDataSet = getLineDataSet(chartYAxis, i, false, styleBuilder, true);
                    lineDataSets.add(lineDataSet);
                }else if ("00".equals(type)){
                    if (barDataSets == null){
                        barDataSets = new ArrayList<>();
                    }
                    BarDataSet barDataSet = getBarDataSet(chartYAxis, i, styleBuilder);
                    barDataSets.add(barDataSet);
                }else if ("05".equals(type)){
                    if (scatterDataSets == null){
                        scatterDataSets = new ArrayList<>();
                    }
                    ScatterDataSet scatterDataSet = getScatterDataSet(chartYAxis, i, styleBuilder);
                    scatterDataSets.add(scatterDataSet);
                }else if ("06".equals(type)){
                    if (bubbleDataSets==null){
                        bubbleDataSets = new ArrayList<>();
                    }
                    BubbleDataSet bubbleDataSet = getBubbleDataSet(chartYAxis, i, styleBuilder);
                    bubbleDataSets.add(bubbleDataSet);
                }
            }
            if (lineDataSets != null && lineDataSets.size() > 0){
                LineData lineData = new LineData(lineDataSets);
                MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
                lineData.setValueFormatter(lineFormatter);
                combinedData.setData(lineData);
            }
            if (barDataSets != null && barDataSets.size() > 0){
                BarData barData = new BarData(barDataSets);
                XAxis xAxis = combinedChart.getXAxis();
                int barCount = barDataSets.size();
                if(barCount > 1){
                    //柱状图复数时
                    float groupSpace = 0.06f;   //组间间距
                    float barSpace = 0.02f; // 同一类别间距
                    float barWidth = (1f-groupSpace-barSpace*barCount)/barCount; //柱子宽度
                    barData.setBarWidth(barWidth);
                    // Grouping starts at -0.5 here, not at 0 as in getBarDate, so each one-unit
                    // group is centred on its integer X. Lines and points at X = k then sit in the
                    // middle of group k, and the axis minimum is set to match.
                    barData.groupBars(-0.5f, groupSpace, barSpace);
                    xAxis.setAxisMinimum(-0.5f);
                }else{
                    // A single bar set is centred on each integer X, and the minimum of -0.225 is
                    // half the 0.45 width.
                    barData.setBarWidth(0.45f);
                    xAxis.setAxisMinimum(-0.225f);
                }
                MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
                barData.setValueFormatter(lineFormatter);
                combinedData.setData(barData);
            }
            if (scatterDataSets != null && scatterDataSets.size() > 0){
                ScatterData scatterData = new ScatterData(scatterDataSets);
                MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
                scatterData.setValueFormatter(lineFormatter);
                combinedData.setData(scatterData);
            }
            if (bubbleDataSets != null && bubbleDataSets.size() > 0){
                BubbleData bubbleData = new BubbleData(bubbleDataSets);
                MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
                bubbleData.setValueFormatter(lineFormatter);
                combinedData.setData(bubbleData);
            }
        }
        // Value text colour is applied only when the style defines one; otherwise none is set
        // here.
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            combinedData.setValueTextColor(styleBuilder.textColor);
        }
        return combinedData;
    }

    /**
     * Builds one bar set from a series with X equal to the value index, on the left Y axis, with
     * value labels hidden. index picks the colour.
     */
    private BarDataSet getBarDataSet(ChartYAxis chartYAxis, int index, CardStyleBuilder styleBuilder){
        String yAxisLabel = chartYAxis.yAxisLabel;
        String[] yAxisValues = chartYAxis.yAxisValues;
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int j = 0; j < yAxisValues.length; j++) {
            //通过循环计算每项的所有数据存放到yValues中来
            String yAxisValue = yAxisValues[j];
            // Empty strings become 0. Any other non-numeric text throws NumberFormatException, and
            // a null value array fails before the loop starts.
            yVals.add(new BarEntry(j, TextUtils.isEmpty(yAxisValue) ? 0f : Float.valueOf(yAxisValue)));
        }
        //曲线标签和数值绑定在yVals中
        BarDataSet barDataSet = new BarDataSet(yVals,yAxisLabel);
        //Y轴它跟随左还是右
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);
        barDataSet.setDrawIcons(false);
        if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
            // Custom colours wrap by index; the default palette is indexed directly.
            barDataSet.setColor(styleBuilder.chartColors[index % styleBuilder.chartColors.length]);
        }else{
            barDataSet.setColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
        }
        return barDataSet;
    }

    /**
     * isLineOrArea true means area: filled, no circles and cubic curves. false means line: circles
     * and straight segments, unless isCombinedChart forces cubic. isCombinedChart also moves the
     * set to the right Y axis.
     */
    private LineDataSet getLineDataSet(ChartYAxis chartYAxis, int index, boolean isLineOrArea,CardStyleBuilder styleBuilder, boolean isCombinedChart){
        String yAxisLabel = chartYAxis.yAxisLabel;
        String[] yAxisValues = chartYAxis.yAxisValues;
        //存储Y轴的所有容器
        ArrayList<Entry> values = new ArrayList<>();
        for (int j = 0; j < yAxisValues.length; j++) {
            //通过循环计算每项的所有数据存放到values中来
            String yAxisValue = yAxisValues[j];
            // Each entry carries a star drawable, but drawIcons is off, so it is not drawn.
            values.add(new Entry(j, Float.valueOf(TextUtils.isEmpty(yAxisValue)? "0.0" :yAxisValue),UIUtils.getDrawable(R.drawable.comment_rate_star_small)));
        }
        LineDataSet lineDataSet = new LineDataSet(values, yAxisLabel);
        lineDataSet.setDrawIcons(false);
        //是否绘制圆圈中心孔
        lineDataSet.setDrawCircleHole(!isLineOrArea);
        //线圆圈颜色（中央）
        lineDataSet.setCircleColorHole(Color.WHITE);
        // With the hole radius at 0, the point circles of radius 2 look solid.
        lineDataSet.setCircleHoleRadius(0f);
        lineDataSet.setDrawCircles(!isLineOrArea);
        lineDataSet.setCircleRadius(2f);
        if (isLineOrArea || isCombinedChart) {
            //设置折线为贝塞尔曲线
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        }else {
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        }
        //折线的粗细
        lineDataSet.setLineWidth(1f);
        //值字体大小
        lineDataSet.setValueTextSize(9f);
        //开启/关闭填充颜色
        lineDataSet.setDrawFilled(isLineOrArea);
        //不透明度(0-255)
        lineDataSet.setFillAlpha(255);
        //默认false
        lineDataSet.setDrawValues(false);
        lineDataSet.setFormLineWidth(1f);
        //Y轴它跟随左还是右，组合图中折线跟随右侧Y轴
        lineDataSet.setAxisDependency(isCombinedChart ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT);
        lineDataSet.setForm(Legend.LegendForm.LINE);
        if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
            lineDataSet.setColor(styleBuilder.chartColors[index % styleBuilder.chartColors.length]);
            lineDataSet.setCircleColor(styleBuilder.chartColors[index % styleBuilder.chartColors.length]);
            //填充颜色
            lineDataSet.setFillColor(styleBuilder.chartColors[index % styleBuilder.chartColors.length]);
        }else{
            lineDataSet.setColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
            lineDataSet.setCircleColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
            //填充颜色
            lineDataSet.setFillColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
        }
        return lineDataSet;
    }

    /**
     * Configures a scatter chart; the X axis runs over value indices and the only visible Y axis
     * is the left one.
     */
    private void setScatterChart(Context context,ScatterChart scatterChart, ChartCommonData data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        scatterChart.setTouchEnabled(!scrollable);
        if (scrollable) {
            scatterChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            scatterChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            scatterChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            scatterChart.setExtraOffsets(10, 10, 10, 10);
        }
        Description description = scatterChart.getDescription();
        description.setEnabled(false);
        //是否为背景区域添加颜色。
        scatterChart.setDrawGridBackground(false);
        //设置在突出显示一个点时可能与数据点有多远。
        scatterChart.setMaxHighlightDistance(50f);
        // Drag and scale are on but take effect only when touch is enabled, that is, when the
        // chart is not inside a scrollable list.
        scatterChart.setDragEnabled(true);
        //Marker视图
        setMarkView(context,scatterChart);
        scatterChart.setScaleEnabled(true);
        scatterChart.setMaxVisibleValueCount(200);
        scatterChart.setPinchZoom(true);
        Legend l = scatterChart.getLegend();
        l.setEnabled(!scrollable);
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        //标签形状
        l.setForm(Legend.LegendForm.SQUARE);
        //标签大小
        l.setFormSize(9f);
        //文字大小
        l.setTextSize(11f);
        //图例间距
        l.setXEntrySpace(4f);
        //左侧Y轴
        YAxis leftAxis = scatterChart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setAxisLineWidth(0F);
        // The grid colour set here is replaced further down by the style colour or the same
        // default.
        leftAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        LargeValueFormatter leftFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        leftAxis.setValueFormatter(leftFormatter);
        //右侧Y轴
        YAxis rightAxis = scatterChart.getAxisRight();
        rightAxis.setEnabled(false);
        //X轴设置
        XAxis xAxis = scatterChart.getXAxis();
        // Half a unit of space is added past the largest X. On the left, the explicit minimum of 0
        // set below takes precedence over spaceMin.
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        String[] xAxisValues = data.xAxis;
        // With a fixed minimum of 0, points at X = 0 sit on the left edge.
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(xAxisValues.length,false);
        formatXAsixDate(data, xAxis);
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        xAxis.setValueFormatter(xAxisFormatter);
        if(1 == style) {
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
        }else {
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        }
        //是否绘制网格
        xAxis.setDrawGridLines(false);
        //网格线颜色
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            xAxis.setGridColor(styleBuilder.lineColor);
            leftAxis.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            leftAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            leftAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
        }
        // Only series typed 05 are drawn; setData comes before the 10% lift so the lift works on
        // the maximum computed from the data.
        ScatterData scatterData = getScatterData(data, styleBuilder);
        scatterChart.setData(scatterData);
        //最大显示值自动增大10%
        leftAxis.setAxisMaximum(leftAxis.getAxisMaximum() * 1.1f);
        scatterChart.invalidate();
    }

    /**
     * Skips null series and any series not typed 05. The loop index keeps each series' palette
     * position.
     */
    private ScatterData getScatterData(ChartCommonData data, CardStyleBuilder styleBuilder) {
        ArrayList<IScatterDataSet> scatterDataSets = new ArrayList<>();
        List<ChartYAxis> yAxis = data.yAxis;
        if (yAxis != null && yAxis.size() > 0) {
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                if (chartYAxis != null) {
                    String type = chartYAxis.type;
                    if("05".equals(type)) {
                        ScatterDataSet scatterDataSet = getScatterDataSet(yAxis.get(i), i, styleBuilder);
                        scatterDataSets.add(scatterDataSet);
                    }
                }
            }
        }
        ScatterData scatterData = new ScatterData(scatterDataSets);
        MyLargeValueFormatter lineFormatter = new MyLargeValueFormatter();
        scatterData.setValueFormatter(lineFormatter);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            scatterData.setValueTextColor(styleBuilder.textColor);
        } else {
            scatterData.setValueTextColor(Color.WHITE);
        }
        return scatterData;
    }

    /**
     * Square markers of size 8 at X equal to the value index; empty values plot at 0.
     */
    private ScatterDataSet getScatterDataSet(ChartYAxis chartYAxis, int index, CardStyleBuilder styleBuilder){
        ArrayList<Entry> values = new ArrayList<>();
        String[] yAxisValues = chartYAxis.yAxisValues;
        for (int j = 0; j < yAxisValues.length; j++) {
            //通过循环计算每项的所有数据存放到values中来
            String yAxisValue = yAxisValues[j];
            values.add(new Entry(j, Float.valueOf(TextUtils.isEmpty(yAxisValue)? "0.0" :yAxisValue)));
        }
        ScatterDataSet scatterDataSet = new ScatterDataSet(values,chartYAxis.yAxisLabel);
        //设置点的上的形状类型
        scatterDataSet.setScatterShape(ScatterChart.ScatterShape.SQUARE);
        if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
            scatterDataSet.setColor(styleBuilder.chartColors[index % styleBuilder.chartColors.length]);
        }else{
            scatterDataSet.setColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
        }
        scatterDataSet.setScatterShapeSize(8f);
        return scatterDataSet;
    }

    /**
     * 代码设置的气泡图设置区域
     */
    private void setBubbleChartByData(Context context, BubbleChart bubbleChart, ChartCommonData data, boolean scrollable, int style, CardStyleBuilder styleBuilder){
        // Configures a bubble chart on the left axis, with extra vertical room for bubble sizes.
        bubbleChart.setTouchEnabled(!scrollable);
        if (scrollable) {
            bubbleChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            bubbleChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            bubbleChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            bubbleChart.setExtraOffsets(10, 10, 10, 10);
        }
        Description description = bubbleChart.getDescription();
        description.setEnabled(false);
        //是否为背景区域添加颜色。
        bubbleChart.setDrawGridBackground(false);
        bubbleChart.setTouchEnabled(!scrollable);
        bubbleChart.setDragEnabled(true);
        //Marker视图
        setMarkView(context,bubbleChart);
        bubbleChart.setScaleEnabled(true);
        bubbleChart.setMaxVisibleValueCount(200);
        bubbleChart.setPinchZoom(true);
        Legend l = bubbleChart.getLegend();
        l.setEnabled(!scrollable);
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        //标签形状
        l.setForm(Legend.LegendForm.SQUARE);
        //标签大小
        l.setFormSize(9f);
        //文字大小
        l.setTextSize(11f);
        //图例间距
        l.setXEntrySpace(4f);
        l.setDrawInside(false);
        //左侧Y轴
        YAxis leftAxis = bubbleChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        // 30% space above and below leaves room for large bubbles. The explicit minimum of 0 takes
        // precedence over the bottom space.
        leftAxis.setSpaceTop(30);
        leftAxis.setSpaceBottom(30);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setAxisLineWidth(0F);
        //Y轴属性设置
        LargeValueFormatter leftFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        leftAxis.setValueFormatter(leftFormatter);
        //右侧Y轴
        YAxis rightAxis = bubbleChart.getAxisRight();
        rightAxis.setEnabled(false);
        //X轴设置
        XAxis xAxis = bubbleChart.getXAxis();
        // Half a unit on each side keeps the first and last bubbles away from the chart edge.
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        //X轴位置在下面
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        String[] xAxisValues = data.xAxis;
        xAxis.setLabelCount(xAxisValues.length,false);
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        // formatXAsixDate runs after the formatter is built and before it is attached; it rewrites
        // data.xAxis in place either way.
        formatXAsixDate(data, xAxis);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setAxisLineWidth(0F);
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            xAxis.setGridColor(styleBuilder.lineColor);
            leftAxis.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            leftAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            leftAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
        }
        BubbleData bubbleData = getBubbleData(data, styleBuilder);
        bubbleChart.setData(bubbleData);
        //最大显示值自动增大10%
        leftAxis.setAxisMaximum(leftAxis.getAxisMaximum() * 1.1f);
        bubbleChart.invalidate();
    }

    /**
     * Every series becomes a bubble set whatever its type, with colours by list position.
     */
    private BubbleData getBubbleData(ChartCommonData data, CardStyleBuilder styleBuilder){
        ArrayList<IBubbleDataSet> dataSets = new ArrayList<>();
        List<ChartYAxis> yAxis = data.yAxis;
        if(yAxis != null && yAxis.size()>0) {
            for (int i = 0; i < yAxis.size(); i++) {
                BubbleDataSet bubbleDataSet = getBubbleDataSet(yAxis.get(i), i, styleBuilder);
                dataSets.add(bubbleDataSet);
            }
        }
        BubbleData bubbleData = new BubbleData(dataSets);
        //气泡上不显示数值
        bubbleData.setDrawValues(false);
        //数值格式化
        bubbleData.setValueFormatter(new LargeValueFormatter());
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            bubbleData.setValueTextColor(styleBuilder.textColor);
        } else {
            bubbleData.setValueTextColor(Color.WHITE);
        }
        return bubbleData;
    }

    /**
     * Each value is used both as Y and as bubble size, so a value of 40 plots at height 40 with
     * raw size 40 before the library scales sizes. A colour alpha of 130 out of 255 leaves
     * overlapping bubbles see-through.
     */
    private BubbleDataSet getBubbleDataSet(ChartYAxis chartYAxis,int index, CardStyleBuilder styleBuilder){
        ArrayList<BubbleEntry> yValues = new ArrayList<>();
        String[] yAxisValues = chartYAxis.yAxisValues;
        for (int j = 0; j < yAxisValues.length; j++) {
            //通过循环计算每项的所有数据存放到values中来
            String yAxisValue = yAxisValues[j];
            yValues.add(new BubbleEntry(j, Float.valueOf(TextUtils.isEmpty(yAxisValue)? "0.0" :yAxisValue), Float.valueOf(TextUtils.isEmpty(yAxisValue)? "0.0" :yAxisValue),UIUtils.getDrawable(R.drawable.comment_rate_star_small)));
        }
        BubbleDataSet bubbleDataSet = new BubbleDataSet(yValues,chartYAxis.yAxisLabel);
        bubbleDataSet.setDrawIcons(false);
        if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 0){
            bubbleDataSet.setColor(styleBuilder.chartColors[index % styleBuilder.chartColors.length],130);
        }else{
            bubbleDataSet.setColor(ColorTemplate.GREEN_STYLE_COLORS[index],130);
        }
        // Values are enabled per set, but getBubbleData then calls setDrawValues(false) on the
        // whole data, and that later call applies to every set.
        bubbleDataSet.setDrawValues(true);
        return bubbleDataSet;
    }

    /**
     * 代码设置堆叠负条形图图设置区域
     */
    private void setStackedNegativeByData(HorizontalBarChart horizontalBarChart, ChartCommonData data, boolean scrollable, int style, CardStyleBuilder styleBuilder) {
        // Configures a diverging horizontal bar chart whose only visible value axis is the right
        // one, made symmetric around zero by getStackedNegative.
        horizontalBarChart.setTouchEnabled(!scrollable);
        if (scrollable) {
            horizontalBarChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            horizontalBarChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            horizontalBarChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            horizontalBarChart.setExtraOffsets(10, 10, 10, 10);
        }
        horizontalBarChart.setDrawGridBackground(false);
        // Scaling and pinch zoom are off, so the symmetric range from getStackedNegative stays as
        // drawn.
        horizontalBarChart.setScaleEnabled(false);
        Description description = horizontalBarChart.getDescription();
        description.setEnabled(false);
        horizontalBarChart.setPinchZoom(false);
        //绘制背景阴影
        horizontalBarChart.setDrawBarShadow(false);
        horizontalBarChart.setDrawValueAboveBar(true);
        horizontalBarChart.setHighlightFullBarEnabled(false);
        // Only the right Y axis is used: the left one is disabled and the data set depends on
        // RIGHT.
        horizontalBarChart.getAxisLeft().setEnabled(false);
        //右侧Y轴
        YAxis rightAxis = horizontalBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(UIUtils.getColor(R.color.chart_line_color));
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        rightAxis.setXOffset(0f);
        rightAxis.setTextSize(9f);
        rightAxis.setAxisLineWidth(1f);
        // Axis labels use MyAbsLargeValueFormatter with the left suffix.
        MyAbsLargeValueFormatter rightFormatter = new MyAbsLargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        rightAxis.setValueFormatter(rightFormatter);
        //X轴设置
        //获取X轴的数组，为了交给xAxisFormatter进行处理
        String[] xAxisValues = data.xAxis;
        // X runs along the vertical side here. The bounds -0.5 and length - 0.5 give each category
        // one unit centred on its index: with 4 labels the range is -0.5 to 3.5.
        XAxis xAxis = horizontalBarChart.getXAxis();
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        //X轴最大值
        xAxis.setAxisMaximum(xAxisValues.length-0.5f);
        xAxis.setLabelCount(xAxisValues.length,false);
        formatXAsixDate(data, xAxis);
        xAxis.setValueFormatter(xAxisFormatter);
        // BOTH_SIDED draws the category labels on both sides of the chart.
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.chart_line_color));
        xAxis.setTextSize(9f);
        if(1 == style) {
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
        }
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setXOffset(0f);
        //Marker视图
        setMarkView(mContext,horizontalBarChart);
        Legend l = horizontalBarChart.getLegend();
        //是否显示图例
        l.setEnabled(!scrollable);
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        l.setDrawInside(false);
        //图例形状
        l.setForm(Legend.LegendForm.SQUARE);
        //图例大小
        l.setFormSize(9f);
        //图例文字大小
        l.setTextSize(11f);
        //图例与X轴间距
        l.setXEntrySpace(4f);
        //X轴,左右Y轴线条颜色
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            xAxis.setGridColor(styleBuilder.lineColor);
            rightAxis.setAxisLineColor(styleBuilder.lineColor);
            rightAxis.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            rightAxis.setAxisLineColor(UIUtils.getColor(R.color.chart_line_color));
            rightAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            rightAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            rightAxis.setTextColor(Color.WHITE);
        }
        BarData stackedNegative = getStackedNegative(data, horizontalBarChart, styleBuilder);
        // getStackedNegative has already fixed both Y bounds to the same extent, and the next line
        // raises only the maximum: an extent of 8 gives a range from -8 to 8.8.
        horizontalBarChart.setData(stackedNegative);
        //最大显示值自动增大10%
        rightAxis.setAxisMaximum(rightAxis.getAxisMaximum() * 1.1f);
        horizontalBarChart.invalidate();
    }

    /**
     * Makes one stacked entry per X label. Series 0 is pushed left as a negative value, every
     * other series stacks to the right, and the right axis is made symmetric around zero.
     */
    private BarData getStackedNegative(ChartCommonData data, HorizontalBarChart horizontalBarChart, CardStyleBuilder styleBuilder){
        String[] xAxisValues = data.xAxis;
        List<ChartYAxis> yAxis = data.yAxis;
        ArrayList<BarEntry> yValues = new ArrayList<>();
        //所有数据绝对值的最大值
        float barWidth = 0f;
        // barWidth holds the largest absolute value seen and is used below as the axis extent.
        // stackLabels gets one label per series.
        String[] stackLabels = null;
        if (xAxisValues != null && xAxisValues.length > 0) {
            if (yAxis != null && yAxis.size() > 0) {
                stackLabels = new String[yAxis.size()];
                for (int i = 0; i < xAxisValues.length; i++) {
                    //vals值为对应堆叠的数据
                    float[] vals = new float[yAxis.size()];
                    for (int j = 0; j < yAxis.size(); j++) {
                        ChartYAxis chartYAxis = yAxis.get(j);
                        String[] yAxisValues = chartYAxis.yAxisValues;
                        // Each series needs at least xAxis.length values; a shorter series throws
                        // ArrayIndexOutOfBoundsException at this index.
                        String yAxisValue = yAxisValues[i];
                        // The labels are rewritten for every X row with the same values, so they
                        // end up as the series labels in order.
                        stackLabels[j] = chartYAxis.yAxisLabel;
                        float dataNum = 0;
                        if (!TextUtils.isEmpty(yAxisValue)) {
                            if (j == 0) {
                                // Taking the absolute value and then negating forces the first
                                // series to the left whatever its sign: "5" and "-5" both become
                                // -5. Other series keep their sign, and empty values stay 0.
                                dataNum = -Math.abs(Float.valueOf(yAxisValue)); //左侧
                            } else {
                                dataNum = Float.valueOf(yAxisValue);//右侧
                            }
                        }
                        // Example: for xAxis [A, B], series 0 [5, 3] and series 1 [2, 8], the
                        // entries are {-5, 2} and {-3, 8}, and the extent grows to 8.
                        if (Math.abs(dataNum) > barWidth) {
                            barWidth = Math.abs(dataNum);
                        }
                        vals[j] = dataNum;
                    }
                    yValues.add(new BarEntry(i, vals));
                }
            }
        }
        YAxis rightAxis = horizontalBarChart.getAxisRight();
        // Setting both bounds from one value puts zero in the centre. With no data both bounds are
        // 0.
        rightAxis.setAxisMaximum(barWidth);
        rightAxis.setAxisMinimum(-barWidth);
        //y轴的数据集合
        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setDrawIcons(false);
        barDataSet.setValueTextSize(7f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // Needs at least two custom colours, otherwise two default palette colours are used.
        // Stacks with more than two segments reuse the pair in turn.
        if (styleBuilder != null && styleBuilder.chartColors != null && styleBuilder.chartColors.length > 1){
            barDataSet.setColors(new int[]{styleBuilder.chartColors[0],styleBuilder.chartColors[1]});
        }else {
            barDataSet.setColors(new int[]{ColorTemplate.GREEN_STYLE_COLORS[0], ColorTemplate.GREEN_STYLE_COLORS[1]});
        }
        if (stackLabels != null){
            barDataSet.setStackLabels(stackLabels);
        }
        BarData data1 = new BarData(barDataSet);
        // A width of 0.85 of each one-unit slot leaves a small gap between the rows.
        data1.setBarWidth(0.85f);
        MyAbsLargeValueFormatter stackedNegativeFormatter = new MyAbsLargeValueFormatter();
        data1.setValueFormatter(stackedNegativeFormatter);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            data1.setValueTextColor(styleBuilder.textColor);
        } else {
            data1.setValueTextColor(Color.WHITE);
        }
        return data1;
    }

    /**
     * 代码设置水平条形图设置区域
     */
    private void setHorizontalBarByData(HorizontalBarChart horizontalBarChart, ChartCommonData data, boolean scrollable, int style,  CardStyleBuilder styleBuilder) {
        // Configures a plain horizontal bar chart whose value axis starts at zero and runs along
        // the right side.
        horizontalBarChart.setTouchEnabled(!scrollable);
        if (scrollable) {
            horizontalBarChart.setExtraOffsets(0, 0, 0, 0);
        }else if (1 == style){
            horizontalBarChart.setExtraOffsets(10, 10, 10, 0);
        }else if (2 == style){
            horizontalBarChart.setExtraOffsets(10, 0, 10, 10);
        }else {
            horizontalBarChart.setExtraOffsets(10, 10, 10, 10);
        }
        horizontalBarChart.setDrawGridBackground(false);
        horizontalBarChart.setScaleEnabled(false);
        Description description = horizontalBarChart.getDescription();
        description.setEnabled(false);
        horizontalBarChart.setPinchZoom(false);
        //绘制背景阴影
        horizontalBarChart.setDrawBarShadow(false);
        horizontalBarChart.setDrawValueAboveBar(false);
        horizontalBarChart.setHighlightFullBarEnabled(false);
        horizontalBarChart.getAxisLeft().setEnabled(false);
        // Fit-bars mode is switched on for the horizontal chart, in addition to the explicit X
        // bounds set below.
        horizontalBarChart.setFitBars(true);
        //右侧Y轴
        YAxis rightAxis = horizontalBarChart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisLineColor(UIUtils.getColor(R.color.chart_line_color));
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        rightAxis.setTextSize(9f);
        rightAxis.setAxisLineWidth(1f);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawZeroLine(false);
        LargeValueFormatter rightFormatter = new LargeValueFormatter(TextUtils.isEmpty(data.SuffixLeft)?"":data.SuffixLeft);
        rightAxis.setValueFormatter(rightFormatter);
        //设置最小值
        rightAxis.setAxisMinimum(0f);
        // Together with the zero minimum above, no space is added below zero, so bars start right
        // at the axis.
        rightAxis.setSpaceMin(0f);
        horizontalBarChart.getAxisLeft().setAxisMinimum(0f);
        //X轴设置
        //获取X轴的数组，为了交给xAxisFormatter进行处理
        String[] xAxisValues = data.xAxis;
        // The maximum of length - 0.5 here and the -0.5 minimum below are set before the data.
        // getBarDate later replaces both for a single series (-0.225 to xMax + 0.225) and only the
        // maximum for several series (xMax + 1).
        XAxis xAxis = horizontalBarChart.getXAxis();
        //X轴最大值
        xAxis.setAxisMaximum(xAxisValues.length-0.5f);
        AxisValueFormatter xAxisFormatter = new AxisValueFormatter(xAxisValues);
        formatXAsixDate(data, xAxis);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.chart_line_color));
        xAxis.setTextSize(9f);
        if(1 == style) {
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
        }
        xAxis.setAxisMinimum(-0.5f);
        // The label count set next comes after formatXAsixDate, so all labels are requested even
        // when an empty label made formatXAsixDate cap the count at 5.
        xAxis.setYOffset(0f);
        //设置X轴标签数量
        xAxis.setLabelCount(xAxisValues.length,false);
        //Marker视图
        setMarkView(mContext,horizontalBarChart);
        Legend l = horizontalBarChart.getLegend();
        //是否显示图例
        l.setEnabled(!scrollable);
        if (1 == style){
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }else{
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        }
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        l.setDrawInside(false);
        //图例形状
        l.setForm(Legend.LegendForm.SQUARE);
        //图例大小
        l.setFormSize(9f);
        //图例文字大小
        l.setTextSize(11f);
        //图例与X轴间距
        l.setXEntrySpace(4f);
        //X轴,左右Y轴线条颜色
        if (styleBuilder != null && styleBuilder.lineColor != 0) {
            xAxis.setGridColor(styleBuilder.lineColor);
            rightAxis.setAxisLineColor(styleBuilder.lineColor);
            rightAxis.setGridColor(styleBuilder.lineColor);
        } else {
            xAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
            rightAxis.setAxisLineColor(UIUtils.getColor(R.color.chart_line_color));
            rightAxis.setGridColor(UIUtils.getColor(R.color.chart_line_color));
        }
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            l.setTextColor(styleBuilder.textColor);
            xAxis.setTextColor(styleBuilder.textColor);
            rightAxis.setTextColor(styleBuilder.textColor);
        } else {
            l.setTextColor(Color.WHITE);
            xAxis.setTextColor(Color.WHITE);
            rightAxis.setTextColor(Color.WHITE);
        }
        // Shares getBarDate with the vertical bar chart, so only series typed 00 or 14 appear.
        BarData barData = getBarDate(data,horizontalBarChart,styleBuilder);
        horizontalBarChart.setData(barData);
        //最大显示值自动增大10%
        rightAxis.setAxisMaximum(rightAxis.getAxisMaximum() * 1.1f);
        // Redraws the chart after the 10% lift of the right axis.
        horizontalBarChart.invalidate();
    }

    /**
     * 链表
     */
    private View getChainForm(ChartCommonData data, CardStyleBuilder styleBuilder) {
        // Builds a table: a left column of row headers in ll_table_yxis, stacked with dividers,
        // and a TableLayout with one title row plus one row per X label. Column widths come from
        // the series count through the cell helpers.
        View convertView = View.inflate(mContext, R.layout.item_chain_form,null);
        List<ChartYAxis> yAxis = data.yAxis;
        LinearLayout llTableYAsix = (LinearLayout)convertView.findViewById(R.id.ll_table_yxis);
        TableLayout tlValue = (TableLayout)convertView.findViewById(R.id.tl_value);
        TableRow titleRow = getTableRow();
        titleRow.setBackgroundColor(UIUtils.getColor(R.color.table_title_bg_color));
        // The header cell of the row-header column. Its width and the divider width both depend on
        // the series count, so the left column lines up with the table rows.
        TextView tvYAxis = getYAxisView("日期",yAxis == null ? 0 : yAxis.size(), styleBuilder);
        tvYAxis.setTextColor(UIUtils.getColor(R.color.table_title_text_color));
        tvYAxis.setBackgroundColor(UIUtils.getColor(R.color.table_title_bg_color));
        llTableYAsix.addView(tvYAxis);
        View shorterLine = getLineView(yAxis == null ? 0 : yAxis.size());
        llTableYAsix.addView(shorterLine);
        boolean noData = false;
        if (yAxis != null && yAxis.size()>0) {
            for (ChartYAxis chartYAxis : yAxis) {
                TextView tvTitle = getTitleView(chartYAxis.yAxisLabel, yAxis.size(), styleBuilder);
                titleRow.addView(tvTitle);
                // A series labelled 暂无数据 marks an empty card: the title row is still added, and
                // the method returns before any data rows are built.
                if ("暂无数据".equals(chartYAxis.yAxisLabel)) {
                    noData = true;
                }
            }
            tlValue.addView(titleRow);
            if (noData) {
                return convertView;
            }
        }
        // With no X labels, only the header row and header cell exist.
        String[] xAxisValues = data.xAxis;
        if (xAxisValues != null && xAxisValues.length > 0) {
            for (int j = 0; j < xAxisValues.length; j++) {
                TableRow tblRow = getTableRow();
                tvYAxis = getYAxisView(xAxisValues[j],yAxis == null ? 0 : yAxis.size(),styleBuilder);
                llTableYAsix.addView(tvYAxis);
                shorterLine = getLineView(yAxis == null ? 0 : yAxis.size());
                llTableYAsix.addView(shorterLine);
                if (yAxis != null && yAxis.size()>0) {
                    for (ChartYAxis chartYAxis : yAxis) {
                        if (chartYAxis != null) {
                            String[] yAxisValues = chartYAxis.yAxisValues;
                            // A series whose value count differs from the label count adds no cell
                            // to any row, so rows can be shorter than the title row.
                            if (yAxisValues != null && yAxisValues.length == xAxisValues.length) {
                                TextView tvValue = getTableView(chartYAxis.yAxisValues[j],yAxis.size(),styleBuilder);
                                tblRow.addView(tvValue);
                            }
                        }
                    }
                }
                // Each data row is added after its cells, one row per X label, in label order.
                tlValue.addView(tblRow);
            }
        }
        return convertView;
    }

    /**
     * 格式化X轴时间
     */
    private void formatXAsixDate(ChartCommonData data, XAxis xAxisSettings) {
        // Changes data.xAxis in place, so every later reader of the array sees the rewritten
        // labels. The array must be non-null.
        String[] xAxisValues = data.xAxis;
        for (int i = 0; i < xAxisValues.length; i++) {
            String xAxisValue = xAxisValues[i];
            //判断X轴数据规则，若为时间格式，转换为周几
            if (TextUtils.isEmpty(xAxisValue)) {
                // An empty or null label becomes "" and tilts labels 45 degrees with at most 5
                // labels: 8 labels give a count of 5, while 3 labels keep 3.
                xAxisValues[i] = "";
                xAxisSettings.setLabelRotationAngle(45);
                xAxisSettings.setLabelCount(xAxisValues.length<=5?xAxisValues.length:5, false);
            }else{
                if (FormatUtils.isDate(xAxisValue)) {
                    // Labels that FormatUtils.isDate accepts are parsed with the pattern
                    // yyyy-MM-dd and replaced by the result of DateUtils.stringToWeekDay.
                    xAxisValues[i] = DateUtils.stringToWeekDay(xAxisValues[i],"yyyy-MM-dd");
                }
            }
        }
    }

    /**
     * 创建表格内TextView
     */
    private TextView getTableView(String text,int seriesTotal,CardStyleBuilder styleBuilder) {
        TextView tvValue = new TextView(mContext);
        //占位一个TableRow
        if (seriesTotal <= 3) {
            // For up to 3 series the width is split evenly over the series plus the row-header
            // column. With a stored width of 1020 px, dip2px(10) = 30 and 2 series, each cell is
            // (1020 - 60) / 3 = 320 px. More series switch to MATCH_PARENT with weight 1.
            int itemWidth = (screenWidth - UIUtils.dip2px(10) *2)/(seriesTotal+1);
            tvValue.setLayoutParams(new TableRow.LayoutParams(itemWidth, UIUtils.getDimens(R.dimen.table_sync_height),1f));
        }else{
            tvValue.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getDimens(R.dimen.table_sync_height),1f));
        }
        tvValue.setGravity(Gravity.CENTER);
        //文字与边缘的内边距
        tvValue.setPadding(UIUtils.dip2px(10),0,UIUtils.dip2px(10),0);
        // One line per cell keeps every row at the fixed table_sync_height.
        tvValue.setMaxLines(1);
        tvValue.setTextSize(12);
        tvValue.setText(text);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            tvValue.setTextColor(styleBuilder.textColor);
        } else {
            tvValue.setTextColor(Color.WHITE);
        }
        return tvValue;
    }

    /**
     * Row-header cell. For up to 3 series it uses the same width rule as the data cells; with more
     * series it uses the fixed table_item_width.
     */
    private TextView getYAxisView(String text,int seriesTotal, CardStyleBuilder styleBuilder) {
        TextView tvYAxis = new TextView(mContext);
        if (seriesTotal <= 3) {
            int itemWidth = (screenWidth - UIUtils.dip2px(10) *2)/(seriesTotal+1);
            tvYAxis.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, UIUtils.getDimens(R.dimen.table_sync_height)));
        }else{
            tvYAxis.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getDimens(R.dimen.table_item_width), UIUtils.getDimens(R.dimen.table_sync_height)));
        }
        tvYAxis.setGravity(Gravity.CENTER);
        tvYAxis.setPadding(UIUtils.dip2px(5),0,UIUtils.dip2px(5),0);
        tvYAxis.setMaxLines(1);
        tvYAxis.setTextSize(12);
        tvYAxis.setText(text);
        if (styleBuilder != null && styleBuilder.textColor != 0) {
            tvYAxis.setTextColor(styleBuilder.textColor);
        } else {
            tvYAxis.setTextColor(Color.WHITE);
        }
        return tvYAxis;
    }

    /**
     * Divider placed under each row-header cell. It matches that cell's width and uses
     * table_divider_size for its height.
     */
    private View getLineView(int seriesTotal) {
        View shorterLine0 = new View(mContext);
        if (seriesTotal <= 3) {
            int itemWidth = (screenWidth - UIUtils.dip2px(10) *2)/(seriesTotal+1);
            shorterLine0.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, UIUtils.getDimens(R.dimen.table_divider_size)));
        }else{
            shorterLine0.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getDimens(R.dimen.table_item_width), UIUtils.getDimens(R.dimen.table_divider_size)));
        }
        shorterLine0.setBackgroundColor(UIUtils.getColor(R.color.gray_line_color));
        return shorterLine0;
    }

    /**
     * 创建表格标题TextView
     */
    private TextView getTitleView(String text,int seriesTotal,CardStyleBuilder styleBuilder) {
        // Title cells share getTableView's width rule but always use the title text colour,
        // whatever the style says.
        TextView tvTitle = new TextView(mContext);
        //占位一个TableRow
        if (seriesTotal <= 3) {
            int itemWidth = (screenWidth - UIUtils.dip2px(10) *2)/(seriesTotal+1);
            tvTitle.setLayoutParams(new TableRow.LayoutParams(itemWidth, UIUtils.getDimens(R.dimen.table_sync_height),1f));
        }else{
            tvTitle.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getDimens(R.dimen.table_sync_height),1f));
        }
        tvTitle.setGravity(Gravity.CENTER);
        //文字与边缘的内边距
        tvTitle.setPadding(UIUtils.dip2px(10),0,UIUtils.dip2px(10),0);
        tvTitle.setTextSize(12);
        tvTitle.setText(text);
        tvTitle.setMaxLines(1);
        tvTitle.setTextColor(UIUtils.getColor(R.color.table_title_text_color));
        return tvTitle;
    }

    /**
     * A new row with TableLayout params, no divider drawable and its cells centred vertically.
     */
    private TableRow getTableRow() {
        TableRow tlRow = new TableRow(mContext);
        tlRow.setLayoutParams(new TableLayout.LayoutParams());
        tlRow.setDividerDrawable(null);
        tlRow.setGravity(Gravity.CENTER_VERTICAL);
        tlRow.setOrientation(LinearLayout.HORIZONTAL);
        return tlRow;
    }

    /**
     * 标记视图
     */
    private void setMarkView(Context context, Chart chart) {
        // Each chart gets its own marker view. setChartView gives the marker a reference to the
        // chart, which MPAndroidChart markers use to stay within the chart's bounds.
        MyMarkerView markerView = new MyMarkerView(context, R.layout.custom_marker_view);
        markerView.setChartView(chart);
        chart.setMarker(markerView);
    }
}
