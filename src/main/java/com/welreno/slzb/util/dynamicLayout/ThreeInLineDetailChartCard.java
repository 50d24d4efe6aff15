/*
 * Builds a card without a title that lays out three chart-and-detail views in one horizontal row.
 * getThreeInLineDetailChartCard walks card.getConfigdetail(), reads each entry's chart type and
 * image URL, and builds each view with getChartAndDetail using count 3. Before the center view is
 * built, it rewrites the y-axis values of any y-axis of type "12" in the second entry. The row is
 * attached to the container only when the third entry is reached.
 */
package com.welreno.slzb.util.dynamicLayout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.chart.entity.ChartCommon;
import com.welreno.slzb.chart.entity.ChartYAxis;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.dataobject.CardStyleBuilder;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/**
 * 三个数值分三个图表横排布局。不含标题
 */
public class ThreeInLineDetailChartCard extends BaseChartCard {

    public ThreeInLineDetailChartCard(Context mContext, WxhStorage wxhStorage, boolean isSimple) {
        super(mContext, wxhStorage, isSimple);
    }

    /**
     * 获取三个数值分三个图表横排布局
     */
    public View getThreeInLineDetailChartCard(Card card, CardStyleBuilder builder) {
        View view = View.inflate(mContext, R.layout.card_container_layout, null);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);

        // This row holds the left, center and right views.
        LinearLayout ll_center_screen_hor = getHorizontalLinearLayout();
        // 卡片居中布局
        ll_center_screen_hor.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
        String imgUrl;
        ChartCommon chartCommon;
        List<CardDetail> configdetail = card.getConfigdetail();
        // A null or empty list returns the bare container.
        if (configdetail != null && configdetail.size() > 0) {
            for (int i = 0; i < configdetail.size(); i++) {
                CardDetail cardDetail = configdetail.get(i);
                chartCommon = cardDetail.getJsondata();
                // 图表类型
                String chartType = "";
                //图片url
                List<CardListImg> listimg = cardDetail.getListimg();
                // Only the first image is used, prefixed with myapp.getImageAddress(). Otherwise
                // an empty URL is passed.
                if (listimg != null && listimg.size() > 0) {
                    imgUrl = myapp.getImageAddress() + listimg.get(0).getImgurl();
                } else {
                    imgUrl = "";
                }
                // Only the type is read. No title is taken, because this card has no title row.
                if (chartCommon != null) {
                    if (chartCommon.data != null) {
                        chartType = chartCommon.data.type;
                    }
                }
                // Indices past 2 are read but add nothing.
                switch (i) {
                    case 0:

                        // getChartAndDetail is used instead of getChartViewByCount, with count 3
                        // for all three views.
                        View view_left = getChartAndDetail(chartCommon, chartType, 3, 3, builder, i, imgUrl);
                        if (view_left != null) {
                            ll_center_screen_hor.addView(view_left);
                        }
                        break;
                    case 1:
                        // 类型为 12 的Y轴固定取值
                        if (chartCommon != null && chartCommon.data != null && chartCommon.data.yAxis != null) {
                            List<ChartYAxis> yAxis = chartCommon.data.yAxis;
                            // Each matching y-axis gets its yAxisValues replaced with the
                            // two-element array. This happens before getChartAndDetail reads them,
                            // and it persists on the entry's data. It applies only to the entry at
                            // index 1.
                            for (int j = 0; j < yAxis.size(); j++) {
                                ChartYAxis chartYAxis = yAxis.get(j);
                                if ("12".equals(chartYAxis.type)) {
                                    chartYAxis.yAxisValues = new String[]{"5", "5"};
                                }
                            }
                        }
                        View view_center = getChartAndDetail(chartCommon, chartType, 3, 3, builder, i, imgUrl);
                        if (view_center != null) {
                            // A 10dp left margin is written into the existing LinearLayout params
                            // before addView. The right view below gets the same gap.
                            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) view_center.getLayoutParams();
                            layoutParamsRight.leftMargin = UIUtils.dip2px(10);
                            ll_center_screen_hor.addView(view_center);
                        }
                        break;
                    case 2:

                        View view_right = getChartAndDetail(chartCommon, chartType, 3, 3, builder, i, imgUrl);
                        if (view_right != null) {
                            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) view_right.getLayoutParams();
                            layoutParamsRight.leftMargin = UIUtils.dip2px(10);
                            ll_center_screen_hor.addView(view_right);
                        }
                        // The row is attached only here, so a card with fewer than three entries
                        // shows nothing.
                        ll_container.addView(ll_center_screen_hor);
                        break;
                }
            }
        }
        return view;
    }
}
