/*
 * Builds a card that stacks two charts vertically under the first entry's title. getJointChartCard
 * inflates the shared container and walks card.getConfigdetail(), working out each entry's type,
 * title and image URL. The first entry supplies the title row and an upper chart, fixed at half
 * the screen width in height. The second supplies a taller lower chart and is the point where the
 * vertical column is attached. This means a card with one entry shows only its title.
 */
package com.welreno.slzb.util.dynamicLayout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.chart.entity.ChartCommon;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.dataobject.CardStyleBuilder;
import com.welreno.slzb.util.FormatUtils;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/**
 * 两个图表上下布局
 */
public class JointChartCard extends BaseChartCard {

    public JointChartCard(Context context, WxhStorage wxhStorage, boolean isSimple) {
        super(context, wxhStorage, isSimple);
    }

    /**
     * 获取两个图表上下布局
     */
    public View getJointChartCard(Card card, CardStyleBuilder builder) {
        View view = View.inflate(mContext, R.layout.card_container_layout, null);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // The container takes full width and wraps its height to the title and the chart column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_container.setLayoutParams(params);
        // Vertical column that receives both charts. It is added to the container only in case 1.
        LinearLayout ll_center_screen_ver = getVerticalLinearLayout();
        ChartCommon chartCommon;
        String imgUrl;
        List<CardDetail> configdetail = card.getConfigdetail();
        // A null or empty list leaves the container empty.
        if (configdetail != null && configdetail.size() > 0) {
            for (int i = 0; i < configdetail.size(); i++) {
                CardDetail cardDetail = configdetail.get(i);
                chartCommon = cardDetail.getJsondata();
                // 图表类型
                String chartType = "";
                // 标题
                String title = "";
                //图片url
                List<CardListImg> listimg = cardDetail.getListimg();
                // Only the first image is used, joined onto myapp.getImageAddress(). Otherwise an
                // empty URL is passed.
                if (listimg != null && listimg.size() > 0) {
                    imgUrl = myapp.getImageAddress() + listimg.get(0).getImgurl();
                } else {
                    imgUrl = "";
                }
                if (chartCommon != null) {
                    if (chartCommon.data != null) {
                        chartType = chartCommon.data.type;
                        title = chartCommon.data.title;
                        title = chartCommon.data.title;
                        String[] xAxis = chartCommon.data.xAxis;
                        // The date range is appended when there are at least two labels and both
                        // the first and last pass FormatUtils.isDate. For four labels, xAxis[0]
                        // and xAxis[3] form "(first至last)".
                        if(xAxis != null && xAxis.length > 1 && FormatUtils.isDate(xAxis[0]) && FormatUtils.isDate(xAxis[xAxis.length-1])){
                            title = title + " (" + xAxis[0] + "至" + xAxis[xAxis.length-1] + ")";
                        }
                    }
                }
                switch (i) {
                    case 0: {
                        // The title comes only from the first entry, passed as a one-element
                        // array. The second entry's title is never shown.
                        View titleView = getTitleByTypeAndTitles(chartType, new String[]{title}, builder);
                        View viewchart = getChartViewByCount(chartCommon, chartType, 1, 1, builder, i, imgUrl);
                        if (titleView != null) {
                            ll_container.addView(titleView);
                            // The toggle listener is attached only when a title view exists, and
                            // the title is added to the container before the column.
                            setToggleListener(titleView, card);
                        }
                        if (viewchart != null) {
                            LinearLayout.LayoutParams layoutParamsChart = (LinearLayout.LayoutParams) viewchart.getLayoutParams();
                            // The height is set on the existing params before addView. For
                            // example, screenWidth 1080 gives 540 px. This assumes
                            // getChartViewByCount returned LinearLayout params.
                            layoutParamsChart.height = screenWidth * 1 / 2;
                            ll_center_screen_ver.addView(viewchart);
                        }
                    }
                    break;
                    case 1: {
                        // The second chart is requested with the same count of 1, but with 2 in
                        // the position where the first chart passed 1.
                        View viewchart2 = getChartViewByCount(chartCommon, chartType, 1, 2, builder, i, imgUrl);
                        if (viewchart2 != null) {
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewchart2.getLayoutParams();
                            // Integer arithmetic runs left to right, so the value truncates before
                            // doubling. For example, screenWidth 1000 gives 1000/3 = 333, then ×2
                            // = 666, plus 20dp in pixels.
                            params2.height = screenWidth * 1 / 3 * 2 + UIUtils.dip2px(20);
                            ll_center_screen_ver.addView(viewchart2);
                        }
                        // The column is attached only here. With a single entry, its chart is
                        // built but never shown.
                        ll_container.addView(ll_center_screen_ver);
                    }
                    break;
                }
            }
        }
        return view;
    }
}
