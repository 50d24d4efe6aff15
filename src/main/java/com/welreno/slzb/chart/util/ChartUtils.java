/*
 * Configures MPAndroidChart views of eight kinds (bar, pie, line, radar, combined, scatter, bubble
 * and stacked horizontal bar) from one ChartCommonData object. Each public setter sets styling,
 * axes and legend, and most also attach a marker through setMarkView. Each then hands the data to
 * a matching builder and installs the result. Builders read category labels from mapdata.xAxis and
 * one series per ChartYAxis in mapdata.yAxis, parse each string value with Float.valueOf and use
 * the value's array index as its x position. Series colors come from ColorTemplate arrays by
 * series index, and getBarDataSet and getLineDataSet are shared between the single-type charts and
 * the combined chart.
 */
package com.welreno.slzb.chart.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.welreno.slzb.R;
import com.welreno.slzb.chart.custom.AxisValueFormatter;
import com.welreno.slzb.chart.custom.MyLargeValueFormatter;
import com.welreno.slzb.chart.custom.MyMarkerView;
import com.welreno.slzb.chart.entity.ChartCommonData;
import com.welreno.slzb.chart.entity.ChartYAxis;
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
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every member is static, so one chart's configuration never carries over to
 * another apart from the objects each call creates.
 */
public class ChartUtils {

    /**
     * 柱状图
     */
    public static void setBarChartByData(Context context, BarChart mChart, ChartCommonData mapdata) {
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(true);
        mChart.setMaxVisibleValueCount(200);
        mChart.setPinchZoom(true);
        mChart.setDrawGridBackground(false);
        //自定义Mark基本信息
        setMarkView(context,mChart);
        // xAxis must be non-null, because its length sizes the label count below; a null array
        // throws NullPointerException there.
        String[] monName = mapdata.xAxis;
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(monName);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(axisValueFormatter);
        // Caps the label count at five without forcing it: 3 categories give 3 labels, and 12 give
        // at most 5, with the library choosing which.
        xAxis.setLabelCount(monName.length <= 5 ? monName.length : 5,false);//设置X轴显示多少个
        // Half a unit of padding on each side keeps the bars at x = 0 and x = n-1 from being
        // clipped at the chart edges.
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        int alowermainYValue = mapdata.lowerLimit;
        int amainYValue =mapdata.upperLimit;
        YAxis leftAxis = mChart.getAxisLeft();
        // An empty or null SuffixLeft falls back to "￥", so every axis label carries a suffix even
        // when none is supplied.
        leftAxis.setValueFormatter(new LargeValueFormatter(TextUtils.isEmpty(mapdata.SuffixLeft)?"￥":mapdata.SuffixLeft));//设置左边显示值的格式化显示方式
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Pinning the minimum at 0 keeps bars rising from the baseline instead of letting the
        // library start the axis above zero.
        leftAxis.setAxisMinimum(0f);//设置Y轴最小值
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setValueFormatter(new LargeValueFormatter(TextUtils.isEmpty(mapdata.SuffixRight)?"￥":mapdata.SuffixRight));//设置右边显示值的格式化显示方式
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        mChart.setData(getBarDate(mapdata));
        mChart.invalidate();
    }

    /**
     * Builds one bar set per series, colored BAR_CHART_COLORS[i]; more series than that array
     * holds throws ArrayIndexOutOfBoundsException. A null or empty yAxis yields a BarData with no
     * sets.
     */
    public static BarData getBarDate(ChartCommonData mapdata){
        List<ChartYAxis> ychardata = mapdata.yAxis;
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        if(ychardata != null && ychardata.size() > 0){
            //有多条数据线
            for (int i = 0;i < ychardata.size(); i++) {//确定条数
                ChartYAxis chartYAxis = ychardata.get(i);
                BarDataSet barDataSet = getBarDataSet(ColorTemplate.BAR_CHART_COLORS[i], chartYAxis);
                dataSets.add(barDataSet);
            }
        }
        BarData data = new BarData(dataSets);
        if(dataSets.size() > 1){
            // Several series are set side by side in groups one unit wide, each centered on its
            // x label, with 0.06 between groups and 0.02 between bars.
            data.setBarWidth((1f - 0.06f) / dataSets.size() - 0.02f);
            // Starting the first group at -0.5 makes group i span [i - 0.5, i + 0.5]. groupBars
            // rewrites each entry's x, so it must run after the width is set.
            data.groupBars(-0.5f, 0.06f, 0.02f);
        }
        data.setValueFormatter(new MyLargeValueFormatter());
        data.setValueTextSize(10f);//柱状数字显示大小
        return data;
    }

    /**
     * 饼状图
     */
    public static void setPieChartByData(Context context, PieChart mChart, ChartCommonData mapdata) {
        // Slices are labelled as shares of the total, and PercentFormatter in setPieData appends
        // the percent sign; values 30 and 10 show as 75 and 25.
        mChart.setUsePercentValues(true);//是否显示百分比
        mChart.getDescription().setEnabled(true);
        //设置饼形图table位置边距
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setCenterText(mapdata.subTitle);
        mChart.setDrawHoleEnabled(true);
        //自定义Mark基本信息
        setMarkView(context,mChart);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        // The transparent ring at 61 sits just outside the 58 hole (both percent of the pie
        // radius), leaving a thin translucent band around the centre text.
        mChart.setTransparentCircleRadius(61f);
        mChart.setHoleRadius(58f);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        // Taps don't highlight slices, so a tap doesn't bring up the marker attached above.
        mChart.setHighlightPerTapEnabled(false);
        setPieData(context,mChart,mapdata);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(12f);
    }

    /**
     * Uses only the first series; a null or empty yAxis leaves the chart's data untouched and
     * skips the redraw.
     */
    public static void setPieData(Context context,PieChart mChart,ChartCommonData mapdata){

        String[] pieValue = mapdata.xAxis;
        List<ChartYAxis> ychardata = mapdata.yAxis;
        if(ychardata != null && ychardata.size() > 0){
            ChartYAxis chartYAxis = ychardata.get(0);
            String[] values = chartYAxis.yAxisValues;
            String yAxisLabel = chartYAxis.yAxisLabel;
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            // Entry count follows xAxis, not the values array: values must hold at least as many
            // strings as there are labels or indexing throws. Labels {"A","B"} with values
            // {"30","10"} give slices 30/"A" and 10/"B".
            for (int i = 0; i < pieValue.length; i++)
                yVals.add(new PieEntry(Float.valueOf(values[i]),
                        pieValue[i % pieValue.length],
                        UIUtils.getDrawable(R.drawable.comment_rate_star_small)));

            PieDataSet dataSet = new PieDataSet(yVals, yAxisLabel);
            // Each entry carries a star icon, but icons are switched off here, so it is never
            // drawn.
            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(3f);
            dataSet.setIconsOffset(new MPPointF(0, 40));
            dataSet.setSelectionShift(5f);
            // add a lot of colors
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            mChart.setData(data);
            // undo all highlights
            mChart.highlightValues(null);
            mChart.invalidate();
        }
    }

    /**
     * 普通折线图
     */
    public static void setLineChartByData(Context context, LineChart mChart, ChartCommonData mapdata) {
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        //是否可以拖拽
        mChart.setDragEnabled(true);
        //是否可以缩放
        mChart.setScaleEnabled(true);
        //自定义Mark基本信息
        setMarkView(context,mChart);
        mChart.setPinchZoom(true);//是否x,y轴同时缩放,默认为false
        String[] monName = mapdata.xAxis;
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(monName);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴显示在底部
        xAxis.setDrawGridLines(false);//不显示网格
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(axisValueFormatter);
        // Same capped label count as the bar chart: at most five labels, fewer when there are
        // fewer categories.
        xAxis.setLabelCount(monName.length <= 5 ? monName.length : 5,false);//设置X轴显示多少个
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter(TextUtils.isEmpty(mapdata.SuffixLeft)?"￥":mapdata.SuffixLeft));
        // Draws the left grid as 10-pixel dashes separated by 10-pixel gaps, with no phase offset.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawLimitLinesBehindData(true);//在线上画一条警戒线
        mChart.getLegend().setForm(Legend.LegendForm.LINE);//设置线说明形状
        mChart.setData(getLineDate(context,mChart,mapdata));
        mChart.invalidate();
    }

    /**
     * One line per series, colored LINE_CHART_COLORS[i]; as with bars, more series than colors
     * throws. The chart parameter is not read.
     */
    public static LineData getLineDate(Context context,LineChart mChart, ChartCommonData mapdata){
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        List<ChartYAxis> ychardata = mapdata.yAxis;
        if(ychardata != null && ychardata.size() > 0){
            //有多条数据线
            for (int i = 0;i < ychardata.size(); i++) {//确定有几条线
                ChartYAxis chartYAxis = ychardata.get(i);
                LineDataSet lineDataSet = getLineDataSet(context,ColorTemplate.LINE_CHART_COLORS[i],chartYAxis);
                dataSets.add(lineDataSet);
            }
        }
        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        data.setValueFormatter(new MyLargeValueFormatter());
        return data;
    }


    /**
     * 雷达图
     */
    public static void setRadarChartByData(Context context, RadarChart mChart, ChartCommonData mapdata) {
        mChart.setWebLineWidth(1f);//主网格线的粗细
        mChart.setWebColor(Color.LTGRAY);//主网格线的颜色
        mChart.setWebLineWidthInner(1f);//内网格线的粗细
        mChart.setWebColorInner(Color.LTGRAY);//内网格线的颜色
        mChart.setWebAlpha(100);//网格线的透明度
        //自定义Mark基本信息
        setMarkView(context,mChart);
        //加载动画
        mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad,Easing.EasingOption.EaseInOutQuad);
        String[] weekperName = mapdata.xAxis;
        AxisValueFormatter mAxisValueFormatter = new AxisValueFormatter(weekperName);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(mAxisValueFormatter);
        xAxis.setTextColor(Color.WHITE);
        // Zero spacing, unlike the bar charts' half unit, because radar categories sit on spokes
        // rather than along a line.
        xAxis.setSpaceMin(0f);
        xAxis.setSpaceMax(0f);
        xAxis.setLabelCount(weekperName.length <= 5? weekperName.length : 5,false);
        YAxis yAxis = mChart.getYAxis();
        yAxis.setTextSize(9f);
        yAxis.setTextColor(Color.WHITE);
        yAxis.setDrawLabels(true);
        // The radar's single value axis reads Suffix, not SuffixLeft/SuffixRight, and falls back
        // to "￥" when it is empty.
        yAxis.setValueFormatter(new LargeValueFormatter(TextUtils.isEmpty(mapdata.Suffix)?"￥":mapdata.Suffix));
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.WHITE);
        setRadarData(mChart,mapdata);
        // Tells the chart its data changed, so it recomputes ranges before drawing; setRadarData
        // has already invalidated when data exists.
        mChart.notifyDataSetChanged();
    }

    public static void setRadarData(RadarChart mChart,ChartCommonData mapdata ){

        ArrayList<IRadarDataSet> dataSets = new ArrayList<IRadarDataSet>();
        List<ChartYAxis> ychardata = mapdata.yAxis;
        if(ychardata != null && ychardata.size() > 0){
            for (int i = 0;i < ychardata.size(); i++) {//确定有几条线
                // A new entry list per series; RadarEntry takes only a value, so a value's spoke
                // is its index in yAxisValues.
                ArrayList<RadarEntry> entries0 = new ArrayList<RadarEntry>();
                ChartYAxis chartYAxis = ychardata.get(i);
                String yAxisLabel = chartYAxis.yAxisLabel;
                String[] values = chartYAxis.yAxisValues;
                for (int k = 0; k < values.length; k++){
                    entries0.add(new RadarEntry(Float.valueOf(values[k])));
                }
                RadarDataSet radarDataSet = new RadarDataSet(entries0, yAxisLabel);
                // Line and fill share BAR_CHART_COLORS[i]. With fill alpha 180 of 255, overlapping
                // series stay partly visible through one another.
                radarDataSet.setColor(ColorTemplate.BAR_CHART_COLORS[i]);
                radarDataSet.setFillColor(ColorTemplate.BAR_CHART_COLORS[i]);
                radarDataSet.setDrawFilled(true);//设置绘制填充
                radarDataSet.setFillAlpha(180);//设置填充透明度
                radarDataSet.setLineWidth(2f);//设置填充线宽
                radarDataSet.setDrawHighlightCircleEnabled(true);//是否启用绘制要突出显示的目标圆圈
                radarDataSet.setDrawHighlightIndicators(false);//如果未启用绘制高亮圆圈，则可禁用高亮线
                dataSets.add(radarDataSet);
            }
            RadarData radarData = new RadarData(dataSets);
            radarData.setValueTextSize(8f);//设置数值的文本大小。
            // With drawing of values off, the text size and color set around this line have no
            // visible effect unless values are turned back on.
            radarData.setDrawValues(false);//绘制数值
            radarData.setValueTextColor(Color.WHITE);//设置数值的文本颜色。
            mChart.setData(radarData);
            mChart.invalidate();
        }
    }

    /**
     * 自定义图形图
     */
    public static void setCombinedChartByData(Context context, CombinedChart mChart, ChartCommonData mapdata) {
        String[] weekperName = mapdata.xAxis;
        mChart.getDescription().setEnabled(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        //自定义Mark基本信息
        setMarkView(context,mChart);
        // draw bars behind lines
        mChart.setDrawOrder(new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });
        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        l.setDrawInside(false);
        String unit = mapdata.SuffixLeft;
        // Both y axes get formatters because getBarDataSet binds bars to the left axis and
        // getLineDataSet binds lines to the right. The left suffix labels the bar units and the
        // right suffix labels the line units.
        mChart.getAxisRight().setValueFormatter(new LargeValueFormatter(TextUtils.isEmpty(mapdata.SuffixRight)?"￥":mapdata.SuffixRight));
        mChart.getAxisLeft().setValueFormatter(new LargeValueFormatter(TextUtils.isEmpty(mapdata.SuffixLeft)?"￥":mapdata.SuffixLeft));
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(true);//是否绘制轴线
        xAxis.setDrawGridLines(false);//是否绘制网格线
        xAxis.setValueFormatter(new AxisValueFormatter(weekperName));
        CombinedData combinedData = getCombinedData(context,mapdata);
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        xAxis.setLabelCount(weekperName.length <= 5? weekperName.length : 5,false);
        mChart.setData(combinedData);
        mChart.invalidate();
    }
    /**
     * Returns an empty CombinedData when yAxis is null or empty; the formatter is then not set
     * either.
     */
    public static CombinedData getCombinedData(Context context ,ChartCommonData mapdata){
        CombinedData data = new CombinedData();
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        ArrayList<IBarDataSet> dataSetsBar = new ArrayList<IBarDataSet>();
        List<ChartYAxis> ychardata = mapdata.yAxis;
        if(ychardata != null && ychardata.size() > 0){

            for (int i = 0;i < ychardata.size(); i++){
                ChartYAxis chartYAxis = ychardata.get(i);
                // Series whose type is neither "00" nor "02", including null, are skipped
                // silently.
                String type = chartYAxis.type;
                /**
                 * "00"：柱状图
                 * "02"：折线图
                 */
                if("02".equals(type)){//折线图
                    // Colors index by how many sets of the same kind exist so far, so line and bar
                    // palettes each start at 0. Types ["00","02","00"] give bar colors 0 and 1 and
                    // line color 0.
                    LineDataSet mLineSet = getLineDataSet(context,ColorTemplate.LINE_CHART_COLORS[dataSets.size()],chartYAxis);
                    dataSets.add(mLineSet);
                }else if("00".equals(type)){
                    BarDataSet mBarSet = getBarDataSet(ColorTemplate.BAR_CHART_COLORS[dataSetsBar.size()],chartYAxis);
                    dataSetsBar.add(mBarSet);
                }
            }if (dataSets.size() > 0){
                data.setData(new LineData(dataSets));
            }
            if (dataSetsBar.size() > 0){
               BarData barData = new BarData(dataSetsBar);
                // Width 0.45 with two bar sets makes each group 2 × (0.45 + 0.02) + 0.06 = 1.0 x
                // units wide; a single bar set stays ungrouped, centred on its index.
                barData.setBarWidth(0.45f);
                if(dataSetsBar.size() > 1){
                    //把所有系列数据放到一起
                    barData.groupBars(0f, 0.06f, 0.02f);
                }
                data.setData(barData);
            }
            data.setValueFormatter(new MyLargeValueFormatter());
        }
        return data;
    }
    /**
     * Each value becomes BarEntry(index, value). A null value throws NullPointerException, and a
     * non-numeric one throws NumberFormatException, which aborts the whole chart setup.
     */
    private static BarDataSet getBarDataSet(int colors, ChartYAxis chartYAxis) {
        String yAxisLabel = chartYAxis.yAxisLabel;
        String[] yaxisdata = chartYAxis.yAxisValues;
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        for (int i = 0; i < yaxisdata.length; i++){
            float val = Float.valueOf(yaxisdata[i]);
            values.add(new BarEntry(i,val));
        }
        BarDataSet barDataSet = new BarDataSet(values, yAxisLabel);
        barDataSet.setDrawValues(true);//显示顶部文本
        barDataSet.setDrawIcons(false);//不显示Icons
        // Bars scale against the left axis; in the combined chart this separates them from lines,
        // which use the right axis.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);//设置条形的方位，更对于Y轴
        barDataSet.setColor(colors);//设置条形颜色
        return barDataSet;
    }

    private static LineDataSet getLineDataSet(Context context, int colors, ChartYAxis chartYAxis) {
        String yAxisLabel = chartYAxis.yAxisLabel;
        String[] yaxisdata = chartYAxis.yAxisValues;
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < yaxisdata.length; i++){
            float val = Float.valueOf(yaxisdata[i]);
            // The per-entry star icon is loaded but not drawn, since icons are disabled on the set
            // below.
            values.add(new Entry(i,val,UIUtils.getResources().getDrawable(R.drawable.comment_rate_star_small)));
        }
        LineDataSet mLineSet = new LineDataSet(values,yAxisLabel);
        mLineSet.setDrawIcons(false);//不显示图标
        mLineSet.setColor(colors);//折线颜色
        mLineSet.setCircleColor(colors);//设置折线上节点的颜色
        mLineSet.setCircleColorHole(Color.WHITE);//设置折线上节点内部中心颜色
        mLineSet.setLineWidth(1.5f);//折线粗细
        mLineSet.setCircleRadius(2.5f);//曲线上圆点大小
        mLineSet.setValueTextSize(9f);//折线上的数字大小
        mLineSet.setDrawFilled(false);//设置是否绘制填充,默认为false
        mLineSet.setDrawValues(true);//设置是否绘制文本
        mLineSet.setFormLineWidth(1f);//设置宽度
        // Lines scale against the right axis, independently of bars on the left, so the two value
        // ranges in a combined chart don't distort each other.
        mLineSet.setAxisDependency(YAxis.AxisDependency.RIGHT);//轴依赖
        // The dash effect applies only to the legend form, not to the plotted line.
        mLineSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f,5f},0f));//设置虚线标签效果
        mLineSet.setFormSize(15f);
        // The fill drawable or color takes effect only if filling is turned on; the set is created
        // with filling off.
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_red);
            mLineSet.setFillDrawable(drawable);
        }
        else {
            mLineSet.setFillColor(Color.BLACK);
        }
        return mLineSet;
    }

    /**
     * 散点图
     */
    public static void setScatterChartByData(Context context, ScatterChart mChart, ChartCommonData mapdata) {
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(true);
        //高亮判定的最大距离
        mChart.setMaxHighlightDistance(50f);
        mChart.setDragEnabled(true);
        //自定义Mark基本信息
        setMarkView(context,mChart);
        mChart.setScaleEnabled(true);
        mChart.setMaxVisibleValueCount(200);
        mChart.setPinchZoom(true);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXOffset(5f);
        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown, and the x axis gets no label formatter, so it shows numeric
        // indices 0, 1, 2.
        rightAxis.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        xAxis.setDrawGridLines(false);
        mChart.setData(getScatterData(mapdata));
        mChart.invalidate();

    }

    /**
     * Builds one square-marker set per series from index/value pairs, colored BAR_CHART_COLORS[i];
     * an empty or null yAxis gives ScatterData with no sets.
     */
    private static ScatterData getScatterData(ChartCommonData mapdata){
        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        List<ChartYAxis> ychardata = mapdata.yAxis;
        if(ychardata != null && ychardata.size() > 0){
            //有多条数据线
            for (int i = 0;i < ychardata.size(); i++) {//确定条数
                ChartYAxis chartYAxis = ychardata.get(i);
                String[] values = chartYAxis.yAxisValues;
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                for (int k = 0; k < values.length; k++){
                    float val = Float.valueOf(values[k]);
                    yVals.add(new Entry(k,val));
                }
                ScatterDataSet set = new ScatterDataSet(yVals, chartYAxis.yAxisLabel);
                set.setScatterShape(ScatterChart.ScatterShape.SQUARE);//散点形状
                set.setColor(ColorTemplate.BAR_CHART_COLORS[i]);//散点颜色
                set.setScatterShapeSize(8f);//散点大小
                dataSets.add(set);
            }
        }
        ScatterData data = new ScatterData(dataSets);
        return data;
    }

    /**
     * 气泡图
     */
    public static void setBubbleChartByData(Context context, final BubbleChart mChart, ChartCommonData mapdata) {
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        //自定义Mark基本信息
        setMarkView(context,mChart);
        mChart.setScaleEnabled(true);
        mChart.setMaxVisibleValueCount(200);
        mChart.setPinchZoom(true);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        YAxis leftAxis = mChart.getAxisLeft();
        // Thirty percent headroom above and below the data keeps large bubbles at the extremes
        // from being cut off.
        leftAxis.setSpaceTop(30f);
        leftAxis.setSpaceBottom(30f);
        leftAxis.setDrawZeroLine(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setSpaceMax(0.5f);
        xAxis.setSpaceMin(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setData(getBubbleData(mapdata));
        mChart.invalidate();
    }

	private static BubbleData getBubbleData(ChartCommonData mapdata) {
		ArrayList<IBubbleDataSet> dataSets = new ArrayList<IBubbleDataSet>();
		List<ChartYAxis> ychardata = mapdata.yAxis;
		if(ychardata != null && ychardata.size() > 0){
			//有多条数据线
			for (int i = 0;i < ychardata.size(); i++) {//确定条数
				ArrayList<BubbleEntry> yVals = new ArrayList<BubbleEntry>();
				ChartYAxis chartYAxis = ychardata.get(i);
				String[] values = chartYAxis.yAxisValues;
				for (int k = 0; k < values.length; k++){
					// The parsed value serves as both y and bubble size, so "40" becomes a bubble
					// at height 40 with size 40, and larger values draw larger bubbles.
					yVals.add(new BubbleEntry(k,Float.valueOf(values[k]),Float.valueOf(values[k]), UIUtils.getDrawable(R.drawable.comment_rate_star_small)));
				}
				BubbleDataSet set = new BubbleDataSet(yVals, chartYAxis.yAxisLabel);
				set.setDrawIcons(false);
				// Alpha 130 of 255 makes bubbles semi-transparent so overlaps stay visible.
				set.setColor(ColorTemplate.LINE_CHART_COLORS[i], 130);
				set.setDrawValues(true);
				dataSets.add(set);
			}
		}
		BubbleData data = new BubbleData(dataSets);
		// Applies to every set in the data, overriding the true set on each bubble set, so values
		// end up hidden.
		data.setDrawValues(false);
		return data;
	}

	/**
	 * 堆积条形图（负数）
	 */
	public static void setStackedNegativeByData(Context context, final HorizontalBarChart mChart, ChartCommonData mapdata) {
		String[] chartXAData = mapdata.xAxis;
		mChart.setDrawGridBackground(false);
		mChart.getDescription().setEnabled(false);
		mChart.setPinchZoom(false);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setHighlightFullBarEnabled(false);
		// The horizontal bar chart plots values on its right axis, so the left one is hidden.
		mChart.getAxisLeft().setEnabled(false);
		int axismax = 25;
		int axismin = -25;
		YAxis rightAxis = mChart.getAxisRight();
		// The value range is fixed at -25 to 25 regardless of the data, so stack segments beyond
		// ±25 run past the axis range.
		rightAxis.setAxisMaximum(axismax);
		rightAxis.setAxisMinimum(axismin);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawZeroLine(true);
		rightAxis.setTextSize(9f);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setTextSize(9f);
		xAxis.setAxisMinimum(0f);
		xAxis.setAxisMaximum(110f);
		xAxis.setCenterAxisLabels(true);
		xAxis.setLabelCount(chartXAData.length <= 5? chartXAData.length : 5,false);
		// A granularity of 10 over the fixed 0–110 range keeps label steps at multiples of 10,
		// even with fewer categories.
		xAxis.setGranularity(10f);
		mChart.setData(getStackedNegative(mapdata));
		mChart.invalidate();
	}

	/**
	 * Transposes the input into one stacked bar per category, with stack j taken from series j.
	 * Labels {"a","b"} with series {"-5","-8"} and {"6","9"} give BarEntry(0, [-5, 6]) and
	 * BarEntry(1, [-8, 9]). Each series needs at least as many values as there are labels.
	 */
	private static BarData getStackedNegative(ChartCommonData mapdata) {
		String[] chartXAData = mapdata.xAxis;
		List<ChartYAxis> ychardata = mapdata.yAxis;
		String[] chartLegendNames = null;
		//判断输入数组不为空，如果有一个为空返回空数组图
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		// If either array is missing or empty, the set is built with no entries and no stack
		// labels instead of failing.
		if(chartXAData != null && chartXAData.length > 0 && ychardata != null && ychardata.size() > 0){
			//初始化legend名字
			chartLegendNames = new String[ychardata.size()];
			//定X轴集合
			for (int i = 0; i < chartXAData.length; i++) {//按X轴数目循环
				//循环Y轴集合获得结果
				float[] vals = new float[ychardata.size()];
				for (int j = 0; j < ychardata.size(); j++) {
					ChartYAxis chartYAxis = ychardata.get(j);
					vals[j] = Float.valueOf(chartYAxis.yAxisValues[i]);
					// Legend names are gathered only on the first category pass, one per series,
					// in series order.
					if(i == 0){
						chartLegendNames[j] = chartYAxis.yAxisLabel;
					}
				}
				entries.add(new BarEntry(i,vals));
			}
		}
		BarDataSet mbarSet = new BarDataSet(entries,mapdata.labelText);
		mbarSet.setDrawIcons(false);//不显示线上面的图标
		mbarSet.setValueTextSize(7f);//设置线上面的字号
		mbarSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
		// Two colors are given; stack segments beyond the second reuse them by index modulo two.
		mbarSet.setColors(new int[] { Color.rgb(67, 67, 72), Color.rgb(124, 181, 236) });
		//这个是设置legend颜色和legend标签的，数组长度需要与堆叠数目一致。如果堆叠的bar中出现了空对象不会出现在Legend中，这一点需要注意。
		if(chartLegendNames != null)
		mbarSet.setStackLabels(chartLegendNames);
		BarData d = new BarData(mbarSet);
		// A width of 0.85 leaves a 0.15-unit gap between neighbouring bars.
		d.setBarWidth(0.85f);//设置bar宽度
		return d;
	}



	/**
	 * Creates a new marker for each chart. setChartView links the marker back to this chart before
	 * setMarker installs it.
	 */
	private static void setMarkView(Context context, Chart mChart) {
        MyMarkerView mv = new MyMarkerView(context, R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);
    }
}
