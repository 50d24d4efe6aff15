/*
 * Builds Android view trees for chart cards. Each builder creates LinearLayouts, gets a chart view
 * from the shared MultiChartFactory, and sizes it from screenWidth. It then adds a title, detail
 * rows, or value and label columns taken from the ChartCommon data. A shown value is the sum of
 * one y-axis series' string entries, formatted by FormatUtils.largeValueFormat. Colors come from
 * CardStyleBuilder.chartColors when that array is non-empty, else from
 * ColorTemplate.GREEN_STYLE_COLORS. Title views can carry a toggle that either collapses the chart
 * body or hands a Card to the OnDataChangeListener registered through setListener.
 */
package com.welreno.slzb.util.dynamicLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.chart.MultiChartFactory;
import com.welreno.slzb.chart.entity.ChartCommon;
import com.welreno.slzb.chart.entity.ChartCommonData;
import com.welreno.slzb.chart.entity.ChartYAxis;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardStyleBuilder;
import com.welreno.slzb.util.FormatUtils;
import com.welreno.slzb.util.ScreenUtils;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

/**
 * @Desc 基类
 */
public class BaseChartCard {

    /**
     * Context used to create and inflate every view built here.
     */
    protected Context mContext;
    /**
     * Created once in the constructor and reused by every builder, so a chart is always requested
     * through this one instance.
     */
    protected MultiChartFactory factory;
    protected WxhStorage myapp;
    /**
     * Passed to the factory by getChartViewByCount; getSeparateViewWithTitle takes its own
     * isSimple parameter, which hides this field inside that method.
     */
    protected boolean isSimple;
    /**
     * Width in pixels available to a card row: screen width less dip2px(10) on each side. Every
     * chart width and height here is derived from it.
     */
    protected int screenWidth;

    public BaseChartCard(Context mContext, WxhStorage myapp, boolean isSimple) {
        this.mContext = mContext;
        this.isSimple = isSimple;
        this.myapp = myapp;

        factory = new MultiChartFactory(mContext);
        // Example: on a 1080-pixel-wide screen where dip2px(10) returns 30, screenWidth = 1080 -
        // 60 = 1020.
        screenWidth = ScreenUtils.getScreenWidth(mContext) - UIUtils.dip2px(10) * 2;

    }

    /**
     * Returns the factory's chart for this data with LinearLayout params picked by type. Width is
     * always screenWidth / displayStyle, so displayStyle is the number of charts sharing a row and
     * must not be 0, or the division throws ArithmeticException.
     */
    protected View getChartViewByCount(ChartCommon chartCommon, String type, int displayStyle, int dataIndex, CardStyleBuilder cardStyleBuilder, int colorCount, String pieLabel) {
        LinearLayout.LayoutParams lp = null;
        View view = factory.getChartByType(chartCommon, isSimple, dataIndex, cardStyleBuilder, pieLabel);
        // Type "08" also gets a solid background taken from the palette at colorCount, so
        // colorCount must lie within that array. Weight 1 lets several such charts share the row's
        // leftover space.
        if ("08".equals(type)) {
            if (cardStyleBuilder != null && cardStyleBuilder.chartColors != null && cardStyleBuilder.chartColors.length > 0) {
                view.setBackgroundColor(cardStyleBuilder.chartColors[colorCount]);
            } else {
                view.setBackgroundColor(ColorTemplate.GREEN_STYLE_COLORS[colorCount]);
            }
            lp = getLinearLayoutParams(screenWidth / displayStyle, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else if ("09".equals(type)) {
            // Type "09" keeps the computed width but lets its height follow its content, with no
            // weight.
            lp = getLinearLayoutParams(screenWidth / displayStyle, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if ("13".equals(type)) {
            // Type "13" uses a 4:3 box. With screenWidth 1020 and displayStyle 2 the width is 510
            // and the height is 510 * 3 / 4 = 382 after integer division.
            lp = getLinearLayoutParams(screenWidth / displayStyle, screenWidth / displayStyle * 3 / 4);
        } else if ("15".equals(type) || "16".equals(type)) {
            // Types "15" and "16" are sized like "08" but keep the factory's background.
            lp = getLinearLayoutParams(screenWidth / displayStyle, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else {
            // Every other type reads chartCommon.data.xAxis here, so data must be non-null on this
            // path.
            String[] xAxisValues = chartCommon.data.xAxis;
            boolean hasEmptyLabel = false;
            if (xAxisValues != null && xAxisValues.length > 0) {
                for (int i = 0; i < xAxisValues.length; i++) {
                    String text = xAxisValues[i];
                    if (TextUtils.isEmpty(text)) {
                        hasEmptyLabel = true;
                    }
                }
            }
            // One null or empty x label is enough to switch to a tall chart: screen height minus
            // dip2px(180). Otherwise the chart uses a 5:3 box, e.g. 1020 / 1 = 1020 wide and 1020
            // * 3 / 5 = 612 high.
            if (hasEmptyLabel) {
                lp = getLinearLayoutParams(screenWidth / displayStyle, ScreenUtils.getScreenHeight(mContext) - UIUtils.dip2px(180));
            } else {
                lp = getLinearLayoutParams(screenWidth / displayStyle, screenWidth / displayStyle * 3 / 5);
            }
        }
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Builds a centered column: the data title, then the sized chart, then the per-item detail
     * rows from addDetails. The column has wrap-content width and weight 1, so several of these
     * can split one horizontal row.
     */
    public View getChartAndDetail(ChartCommon chartCommon, String type, int displayStyle, int dataIndex, CardStyleBuilder cardStyleBuilder, int colorCount, String pieLabel) {

        LinearLayout mainLinearLayout = getVerticalLinearLayout();// 新建的LinearLayout为主要页面布局
        mainLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams chartParentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mainLinearLayout.setLayoutParams(chartParentLayoutParams);

        View titleView = getTitleView(chartCommon.data.title);
        mainLinearLayout.addView(titleView);

        View mChartView = getChartViewByCount(chartCommon, type, displayStyle, dataIndex, cardStyleBuilder, colorCount, pieLabel);

        // The cast holds because getChartViewByCount assigns LinearLayout.LayoutParams on every
        // branch. The 10dp top margin is added afterwards so the per-type sizing stays untouched.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChartView.getLayoutParams();
        params.topMargin = UIUtils.dip2px(10);
        mChartView.setLayoutParams(params);
        mainLinearLayout.addView(mChartView);
        // Called after the chart is added, so the detail rows appear below it in the column.
        addDetails(chartCommon, mainLinearLayout, cardStyleBuilder); // 添加明细

        return mainLinearLayout;
    }

    /**
     * 返回标题
     */
    private View getTitleView(String str) {
        // Plain 14sp centered title used by getChartAndDetail. It differs from the inflated
        // getTitleView(String, CardStyleBuilder), whose layout holds the toggle views.
        TextView titleTv = new TextView(mContext);
        titleTv.setText(str);
        titleTv.setTextSize(14);
        titleTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleTv.setTextColor(UIUtils.getColor(R.color.card_title_color));

        return titleTv;
    }

    /**
     * 添加明细
     */
    private void addDetails(ChartCommon chartCommon, LinearLayout mLinearLayout, CardStyleBuilder cardStyleBuilder) {

        // Rows are added only when data.type is "11", "01" or "12"; any other type leaves the
        // column with just its title and chart. chartCommon.data is read before the type checks,
        // so it must be non-null.
        ChartCommonData data = chartCommon.data;
        // 设置标题和内容的边距
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Type "11" adds one row per y-axis series of type "11", labelled with the series label.
        // The row's value is the sum of that series' entries.
        if ("11".equals(data.type)) {

            if (data != null) {

                if (data.yAxis != null && data.yAxis.size() > 0) {
                    List<ChartYAxis> yAxis = data.yAxis;
                    for (int i = 0; i < yAxis.size(); i++) {

                        ChartYAxis chartYAxis = yAxis.get(i);
                        if ("11".equals(chartYAxis.type)) {

                            // Every entry must parse with Float.valueOf: a non-numeric string
                            // throws NumberFormatException and a null entry throws. The array
                            // itself must be non-null.
                            String[] yAxisValues = chartYAxis.yAxisValues;
                            String label = chartYAxis.yAxisLabel;

                            View detailView = View.inflate(mContext, R.layout.item_chart_details, null);
                            TextView tv_label = (TextView) detailView.findViewById(R.id.tv_label);
                            TextView tv_value = (TextView) detailView.findViewById(R.id.tv_value);

                            // A null or empty label shows as empty text rather than a lone ":".
                            String tempLabel = TextUtils.isEmpty(label) ? "" : label + ":";
                            tv_label.setText(tempLabel);

                            // Example: entries {"1.5", "2", "3"} sum to 6.5, which is then passed
                            // to largeValueFormat.
                            double sumValue = 0;
                            for (int j = 0; j < yAxisValues.length; j++) {
                                sumValue += Float.valueOf(yAxisValues[j]);
                            }
                            String display = FormatUtils.largeValueFormat(sumValue);
                            tv_value.setText(display);

                            // i counts positions in the whole yAxis list, not just matched series.
                            // Only the series at list position 0 gets palette color 0 and an 8dp
                            // margin; every other row gets 5dp.
                            if (0 == i) {
                                if (cardStyleBuilder != null && cardStyleBuilder.chartColors != null && cardStyleBuilder.chartColors.length > 0) {
                                    tv_value.setTextColor(cardStyleBuilder.chartColors[0]);
                                } else {
                                    tv_value.setTextColor(ColorTemplate.GREEN_STYLE_COLORS[0]);
                                }

                                params.topMargin = UIUtils.dip2px(8);
                            } else {
                                params.topMargin = UIUtils.dip2px(5);
                            }
                            detailView.setLayoutParams(params);
                            mLinearLayout.addView(detailView);
                        }
                    }
                }

            }

        } else if ("01".equals(data.type) || "12".equals(data.type)) {

            // Types "01" and "12" add one row per x-axis label. The row's value is the entry at
            // the same position i from a y series of type "01" or "12" whose length equals the x
            // axis length.
            String[] xAxisValues = data.xAxis;
            List<ChartYAxis> yAxis = data.yAxis;

            if (xAxisValues != null && xAxisValues.length > 0) {
                for (int i = 0; i < xAxisValues.length; i++) {

                    View detailView = View.inflate(mContext, R.layout.item_chart_details, null);
                    TextView tv_label = (TextView) detailView.findViewById(R.id.tv_label);
                    TextView tv_value = (TextView) detailView.findViewById(R.id.tv_value);

                    tv_label.setText(xAxisValues[i] + ":");

                    // When several series match, each one rewrites the value text, so the last
                    // matching series in the list is the one shown. If none match, tv_value keeps
                    // whatever the inflated layout gives it. These entries are parsed with
                    // Double.valueOf.
                    if (yAxis != null && yAxis.size() > 0) {
                        for (int j = 0; j < yAxis.size(); j++) {
                            ChartYAxis chartYAxis = yAxis.get(j);
                            String type = chartYAxis.type;
                            String[] yAxisValues = chartYAxis.yAxisValues;

                            if (("01".equals(type) || "12".equals(type)) && yAxisValues.length == xAxisValues.length) {

                                for (int i1 = 0; i1 < yAxisValues.length; i1++) {
                                    tv_value.setText(FormatUtils.largeValueFormat(Double.valueOf(yAxisValues[i])));
                                }
                            }
                        }

                    }

                    // The first x label's row gets palette color 0 and an 8dp top gap; later rows
                    // get 5dp.
                    if (0 == i) {
                        if (cardStyleBuilder != null && cardStyleBuilder.chartColors != null && cardStyleBuilder.chartColors.length > 0) {
                            tv_value.setTextColor(cardStyleBuilder.chartColors[0]);
                        } else {
                            tv_value.setTextColor(ColorTemplate.GREEN_STYLE_COLORS[0]);
                        }

                        params.topMargin = UIUtils.dip2px(8);
                    } else {
                        params.topMargin = UIUtils.dip2px(5);
                    }
                    detailView.setLayoutParams(params);
                    mLinearLayout.addView(detailView);
                }
            }
        }

    }

    /**
     * Sets chartCommon.data.type to "12" on the caller's object before building. It then lays out
     * a ring chart column and an area chart column side by side, each with its series labels
     * beneath.
     */
    protected View getCyclicAndAreaView(ChartCommon chartCommon, boolean isBig, CardStyleBuilder cardStyleBuilder, String centerValue) {

        // 圆圈类型默认为 12 包含圆点和面积图
        chartCommon.data.type = "12";

        LinearLayout mainLinearLayout = getHorizontalLinearLayout(); // 新建的LinearLayout为主要页面布局
        mainLinearLayout.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(10), UIUtils.dip2px(15), UIUtils.dip2px(10));
        mainLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 圆环
        View mPieChart = factory.getChartByType(chartCommon, isBig, 0, cardStyleBuilder, centerValue);
        // The ring is a square one third of screenWidth, e.g. 1020 / 3 = 340 pixels a side.
        LinearLayout.LayoutParams pieParams = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
        mPieChart.setLayoutParams(pieParams);

        // 面积图
        View areaChartView = factory.getAreaChart(chartCommon, true, 0, cardStyleBuilder);
        // The area chart fills the width left of the row and matches the ring's height, so both
        // charts line up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 3);
        areaChartView.setLayoutParams(params);

        // 添加带有圆点面积图
        addLebelView(chartCommon.data, mainLinearLayout, mPieChart, areaChartView);
        return mainLinearLayout;
    }

    /**
     * Puts the ring and the area chart in separate vertical columns. A series of type "12" adds
     * its label under the ring and type "10" under the area chart; labels of other types are not
     * shown.
     */
    private void addLebelView(ChartCommonData data, LinearLayout mLayout, View mPieChart, View areaChartView) {

        // 显示圆点和面积图
        LinearLayout cyclicLayout = getVerticalLinearLayout();
        LinearLayout areaLayout = getVerticalLinearLayout();

        cyclicLayout.addView(mPieChart);
        areaLayout.addView(areaChartView);

        if (data.yAxis != null && data.yAxis.size() > 0) {
            List<ChartYAxis> yAxis = data.yAxis;
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                if ("12".equals(chartYAxis.type)) {
                    cyclicLayout.addView(getLabelView(chartYAxis.yAxisLabel));
                } else if ("10".equals(chartYAxis.type)) {
                    areaLayout.addView(getLabelView(chartYAxis.yAxisLabel));
                }

            }
        }
        cyclicLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 20dp gap between the ring column and the area column.
        params.leftMargin = UIUtils.dip2px(20);
        areaLayout.setLayoutParams(params);

        mLayout.addView(cyclicLayout);
        mLayout.addView(areaLayout);
    }


    /**
     * Each call builds its own LayoutParams, so changing one label's 5dp top margin never affects
     * another label.
     */
    private TextView getLabelView(String str) {
        TextView labelTv = new TextView(mContext);
        labelTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        labelTv.setText(str);
        labelTv.setTextColor(UIUtils.getColor(R.color.character_color8));
        labelTv.setTextSize(13);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtils.dip2px(5);
        labelTv.setLayoutParams(params);
        return labelTv;
    }

    /**
     * Builds a vertical card: an inflated title on top, then a padded horizontal body with the
     * chart and its value/label column. Tapping the title's toggle area hides or shows only the
     * body.
     */
    public View getSeparateViewWithTitle(ChartCommon chartCommon, boolean isSimple, int dataIndex, CardStyleBuilder cardStyleBuilder, String centerString) {

        LinearLayout mLinearLayout = getVerticalLinearLayout();
        LinearLayout mainLinearLayout = getHorizontalLinearLayout(); // 新建的LinearLayout为主要页面布局

        // 顶部标题
        View titleView = getTitleView(chartCommon.data.title, cardStyleBuilder);
        mLinearLayout.addView(titleView);

        mainLinearLayout.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(15), UIUtils.dip2px(15), UIUtils.dip2px(15));
        mainLinearLayout.setLayoutParams(getLinearLayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        View mChartView = factory.getChartByType(chartCommon, isSimple, dataIndex, cardStyleBuilder, centerString);
        // Square chart side of half the row plus dip2px(20); with screenWidth 1020 and dip2px(20)
        // = 60 that is 570 pixels.
        mChartView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2 + UIUtils.dip2px(20), screenWidth / 2 + UIUtils.dip2px(20)));
        if (mChartView != null) {
            mainLinearLayout.addView(mChartView);
        }

        // 添加文字
        View labelView = getValueAndLabels2View(chartCommon, cardStyleBuilder);
        mainLinearLayout.addView(labelView);

        mLinearLayout.addView(mainLinearLayout);
        // The inflated single-title layout must contain rl_toggle and iv_toggle, because
        // setToggleListener looks both up and calls methods on them.
        setToggleListener(titleView, mainLinearLayout);

        return mLinearLayout;
    }

    /**
     * Builds a column with one row per series of type "08" or "02". Each row holds the series
     * label, the summed value, and a line in the same color as the value.
     */
    public View getValueAndLabels2View(ChartCommon chartCommon, CardStyleBuilder cardStyleBuilder) {
        List<ChartYAxis> yAxis = chartCommon.data.yAxis;

        LinearLayout linearLayout = getVerticalLinearLayout();

        if (yAxis != null && yAxis.size() > 0) {

            // Starts at -1 and is incremented before use, so the first matched series uses palette
            // slot 0. The number of matched series must not exceed the palette's length.
            int index = -1;
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);

                if ("08".equals(chartYAxis.type) || "02".equals(chartYAxis.type)) {
                    index = index + 1;

                    View view = View.inflate(mContext, R.layout.item_separate_label2_layout, null);

                    String[] yAxisValues = chartYAxis.yAxisValues;

                    float value = 0;
                    for (int j = 0; j < yAxisValues.length; j++) {
                        value += Float.valueOf(yAxisValues[j]);
                    }

                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                    View viewLine = view.findViewById(R.id.view_line);

                    tv_label.setText(chartYAxis.yAxisLabel);

                    // With no builder, or a textColor of 0, the label uses -1, which as an ARGB
                    // int is opaque white.
                    int textcolor = -1;
                    if (cardStyleBuilder != null && 0 != cardStyleBuilder.textColor) {
                        textcolor = cardStyleBuilder.textColor;
                    }
                    tv_label.setTextColor(textcolor);

                    String valueFormat = FormatUtils.largeValueFormat(value);
                    tv_value.setText(valueFormat);

                    // 颜色和线条要一致
                    if (cardStyleBuilder != null && cardStyleBuilder.chartColors != null && cardStyleBuilder.chartColors.length > 0) {
                        viewLine.setBackgroundColor(cardStyleBuilder.chartColors[index]);
                        tv_value.setTextColor(cardStyleBuilder.chartColors[index]);
                    } else {
                        viewLine.setBackgroundColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
                        tv_value.setTextColor(ColorTemplate.GREEN_STYLE_COLORS[index]);
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margin depends on i, the position in the full list. Only the list's
                    // first entry gets 10dp; any later matched row gets 25dp, even if it is the
                    // first row shown.
                    if (i != 0) {
                        layoutParams.topMargin = UIUtils.dip2px(25);
                    } else {
                        layoutParams.topMargin = UIUtils.dip2px(10);
                    }
                    view.setLayoutParams(layoutParams);
                    linearLayout.addView(view);
                }

            }
        }
        // 5dp left gap separates this column from the chart beside it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UIUtils.dip2px(5);
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }

    // 圆饼样式0
    public View getCyclicSeparateView(ChartCommon chartCommon, boolean isBig, CardStyleBuilder cardStyleBuilder, String centerString) {
        LinearLayout mainLinearLayout = getHorizontalLinearLayout();// 新建的LinearLayout为主要页面布局
        mainLinearLayout.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(15), UIUtils.dip2px(15), UIUtils.dip2px(15));
        mainLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        View mChartView = factory.getChartByType(chartCommon, isBig, 0, cardStyleBuilder, centerString);
        mChartView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3));
        if (mChartView != null) {
            mainLinearLayout.addView(mChartView);
        }

        addValueAndLabelsView(chartCommon, mainLinearLayout, cardStyleBuilder);

        return mainLinearLayout;
    }

    /**
     * Builds two parallel columns, values and labels, from the series of type "08". Row k of one
     * column belongs with row k of the other.
     */
    private void addValueAndLabelsView(ChartCommon chartCommon, LinearLayout mLinearLayout, CardStyleBuilder cardStyleBuilder) {

        List<ChartYAxis> yAxis = chartCommon.data.yAxis;

        LinearLayout pieValueLayout = getVerticalLinearLayout();
        LinearLayout pieLabelLayout = getVerticalLinearLayout();

        if (yAxis != null && yAxis.size() > 0) {
            int index = 0;

            for (int i = 0; i < yAxis.size(); i++) {

                ChartYAxis chartYAxis = yAxis.get(i);

                if ("08".equals(chartYAxis.type)) {

                    View view = View.inflate(mContext, R.layout.item_separate_label_layout, null);

                    String[] yAxisValues = chartYAxis.yAxisValues;
                    // Same parsing rule as the other sums: each entry must be numeric text.
                    float value = 0;
                    for (int j = 0; j < yAxisValues.length; j++) {
                        value += Float.valueOf(yAxisValues[j]);
                    }

                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    tv_label.setText(chartYAxis.yAxisLabel);

                    int textcolor = -1;
                    if (cardStyleBuilder != null && 0 != cardStyleBuilder.textColor) {
                        textcolor = cardStyleBuilder.textColor;
                    }
                    tv_label.setTextColor(textcolor);

                    String valueFormat = FormatUtils.largeValueFormat(value);

                    // index counts only "08" series, so the first of them gets card_value_color
                    // and the rest get character_color5.
                    TextView tv_value = getValueTextView(valueFormat, index);

                    // One LayoutParams object is given to both the value and the label of a row,
                    // so both get the same top margin and stay level. The first list entry gets no
                    // margin; later rows get 15dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        layoutParams.topMargin = UIUtils.dip2px(15);
                    }

                    tv_value.setLayoutParams(layoutParams);
                    view.setLayoutParams(layoutParams);

                    pieValueLayout.addView(tv_value);
                    pieLabelLayout.addView(view);

                    index = index + 1;
                }

            }
        }

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.leftMargin = UIUtils.dip2px(20);
        // Right gravity aligns values of different widths on their right edge, next to the label
        // column.
        pieValueLayout.setGravity(Gravity.RIGHT);
        pieValueLayout.setLayoutParams(valueParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = UIUtils.dip2px(5);
        pieLabelLayout.setLayoutParams(labelParams);

        mLinearLayout.addView(pieValueLayout);
        mLinearLayout.addView(pieLabelLayout);

    }

    /**
     * Horizontal row with a full circular chart that is screenWidth / 3 plus dip2px(10) on each
     * side, followed by per-series value items.
     */
    protected View getPieSeparateView(ChartCommon chartCommon, boolean isBig, CardStyleBuilder cardStyleBuilder, String centerString) {
        LinearLayout mainLinearLayout = getHorizontalLinearLayout();// 新建的LinearLayout为主要页面布局
        mainLinearLayout.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(10), UIUtils.dip2px(15), UIUtils.dip2px(10));
        mainLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        View mChartView = factory.getFullCircularChart(chartCommon, isBig, cardStyleBuilder);
        mChartView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3 + UIUtils.dip2px(10), screenWidth / 3 + UIUtils.dip2px(10)));

        addFullValueAndLabel(chartCommon.data, mainLinearLayout, mChartView);

        return mainLinearLayout;
    }

    /**
     * First pass: each series not of type "08" adds a label under the ring. The ring column joins
     * the row on the first such series. If yAxis is null or empty, or holds only "08" series, the
     * ring column is never added.
     */
    private void addFullValueAndLabel(ChartCommonData data, LinearLayout mLinearLayout, View mPieChart) {

        // 圆环
        LinearLayout pieChartLayout = getVerticalLinearLayout();

        pieChartLayout.addView(mPieChart);

        if (data.yAxis != null && data.yAxis.size() > 0) {
            List<ChartYAxis> yAxis = data.yAxis;
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                if (!"08".equals(chartYAxis.type)) {
                    pieChartLayout.addView(getLabelView(chartYAxis.yAxisLabel));
                    // a view may only be attached once
                    if (pieChartLayout.getParent() == null) {
                        mLinearLayout.addView(pieChartLayout);
                    }
                }
            }

            // Second pass: each "08" series becomes an item with weight 1, so the items split the
            // row's leftover width evenly.
            int index = 0;
            for (int i = 0; i < yAxis.size(); i++) {
                ChartYAxis chartYAxis = yAxis.get(i);
                if ("08".equals(chartYAxis.type)) {
                    View view = View.inflate(mContext, R.layout.item_full_cyclic_layout, null);

                    String[] yAxisValues = chartYAxis.yAxisValues;

                    float value = 0;
                    for (int j = 0; j < yAxisValues.length; j++) {
                        value += Float.valueOf(yAxisValues[j]);
                    }

                    TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    ImageView ivValue = (ImageView) view.findViewById(R.id.iv_value);

                    // The first "08" item gets card_value_color and the positive icon; every later
                    // one gets character_color5 and the negative icon.
                    int color = index == 0 ? R.color.card_value_color : R.color.character_color5;
                    tv_value.setTextColor(UIUtils.getColor(color));
                    String str = FormatUtils.largeValueFormat(value);
                    tv_value.setText(str);

                    tv_label.setText(chartYAxis.yAxisLabel);

                    int resId = 0 == index ? R.drawable.icon_positive_value : R.drawable.icon_negative_value;
                    ivValue.setImageResource(resId);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    params.leftMargin = UIUtils.dip2px(15);
                    view.setLayoutParams(params);
                    mLinearLayout.addView(view);
                    index = index + 1;
                }
            }
        }
    }

    /**
     * 20sp bold value text; index 0 gets card_value_color and any other index gets
     * character_color5.
     */
    public TextView getValueTextView(String valueFormat, int index) {
        TextView valueView = new TextView(mContext);
        valueView.setTextSize(20);
        valueView.setText(valueFormat);
        valueView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        int color = index == 0 ? R.color.card_value_color : R.color.character_color5;
        valueView.setTextColor(UIUtils.getColor(color));

        return valueView;
    }


    protected LinearLayout.LayoutParams getLinearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * The weight gives the view a share of the leftover space along the parent LinearLayout's
     * orientation.
     */
    protected LinearLayout.LayoutParams getLinearLayoutParams(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    public LinearLayout getVerticalLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        return linearLayout;
    }

    /**
     * Presets match-parent width and wrap-content height; callers that set their own params
     * replace these.
     */
    public LinearLayout getHorizontalLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        return linearLayout;
    }

    /**
     * 标题显示控制
     */
    protected View getTitleByTypeAndTitles(String type, String[] chartTile, CardStyleBuilder cardStyleBuilder) {
        // Type "08" never gets a title. Otherwise a null or empty array gives null, one title
        // gives the single inflated title, and two or more give the multi-title row.
        if ("08".equals(type)) {
            return null;
        }

        if (chartTile != null && chartTile.length >= 1) {
            return chartTile.length == 1 ? getTitleView(chartTile[0], cardStyleBuilder) : getMultiTitleView(chartTile, cardStyleBuilder);
        } else {
            return null;
        }
    }

    public View getTitleView(String text, CardStyleBuilder cardStyleBuilder) {
        View view = View.inflate(mContext, R.layout.item_single_title_view, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(TextUtils.isEmpty(text) ? "" : text);
        // character_color6 is used only when a builder is present and its titleColor is -1. A null
        // builder or any other titleColor gives -1, which is opaque white as an ARGB int.
        int titleColor = cardStyleBuilder != null && -1 == cardStyleBuilder.titleColor ? UIUtils.getColor(R.color.character_color6) : -1;
        tvTitle.setTextColor(titleColor);
        return view;
    }

    private TextView getTitleView() {
        // Base for each multi-title cell: white, 14sp, one line ending in an ellipsis, with 10dp
        // horizontal padding.
        TextView titleTv = new TextView(mContext);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(14);
        titleTv.setMaxLines(1);
        titleTv.setPadding(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);

        return titleTv;
    }

    public View getMultiTitleView(String[] chartTile, CardStyleBuilder cardStyleBuilder) {

        View view = View.inflate(mContext, R.layout.item_multi_title_view, null);
        LinearLayout llTitleContainer = (LinearLayout) view.findViewById(R.id.ll_title_container);

        // Nothing is added for fewer than two titles, so the inflated container stays empty.
        if (chartTile != null && chartTile.length > 1) {

            for (int i = 0; i < chartTile.length; i++) {

                TextView flowTextView = getTitleView();
                flowTextView.setText(chartTile[i]);

                int color = -1;
                // Same color rule as the single title: character_color6 only for a builder whose
                // titleColor is -1, otherwise white.
                color = cardStyleBuilder != null && -1 == cardStyleBuilder.titleColor ? UIUtils.getColor(R.color.character_color6) : color;
                flowTextView.setTextColor(color);

                // Width 0 with weight 1 makes every title an equal share of the container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                flowTextView.setLayoutParams(params);

                if (chartTile.length - 1 == 0) {
                    flowTextView.setPadding(UIUtils.dip2px(20), 0, UIUtils.dip2px(35), UIUtils.dip2px(0));
                } else if (i == 0) {
                    flowTextView.setPadding(UIUtils.dip2px(20), 0, UIUtils.dip2px(0), UIUtils.dip2px(0));
                } else if (i == chartTile.length - 1) {
                    flowTextView.setPadding(UIUtils.dip2px(5), 0, UIUtils.dip2px(35), UIUtils.dip2px(0));
                }
                llTitleContainer.addView(flowTextView);
            }

        }

        return view;
    }

    /**
     * 钻取切换
     */
    protected void setToggleListener(View titleView, final View chartView) {

        RelativeLayout rl_toggle = (RelativeLayout) titleView.findViewById(R.id.rl_toggle);
        final ImageView iv_toggle = (ImageView) titleView.findViewById(R.id.iv_toggle);

        rl_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so the
                // next tap shows the view. GONE removes the body from layout, so the card shrinks
                // to its title.
                if (chartView.getVisibility() == View.VISIBLE) {
                    chartView.setVisibility(View.GONE);
                    iv_toggle.setImageResource(R.drawable.icon_expanding);
                } else {
                    chartView.setVisibility(View.VISIBLE);
                    iv_toggle.setImageResource(R.drawable.icon_retracted);
                }
            }
        });
    }

    /**
     * The listener is read when the click happens, not when it is wired, so setListener may be
     * called after this. With no listener the tap does nothing.
     */
    protected void setToggleListener(View titleView, final Card card) {
        RelativeLayout rl_toggle = (RelativeLayout) titleView.findViewById(R.id.rl_toggle);
        rl_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.OnDataChange(card);
                }
            }
        });
    }

    /**
     * Receives the Card bound by setToggleListener(View, Card); it may be null.
     */
    protected OnDataChangeListener listener;

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangeListener {
        void OnDataChange(Card card);
    }
}
