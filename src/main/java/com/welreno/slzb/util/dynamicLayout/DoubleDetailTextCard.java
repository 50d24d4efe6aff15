/*
 * Builds a card that lays out two value-analysis views side by side, under one shared title row.
 * getDoubleDetailTextCard inflates the shared container and walks card.getConfigdetail(). For
 * every entry that has data, it overwrites the chart type with "15" before the type is read, and
 * it derives the title and image URL. It then asks getChartViewByCount for each view with a count
 * of 2. The title is built from both collected titles, and the row is attached, only when the
 * second entry is reached.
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
 * 两个数值分析横排布局
 */
public class DoubleDetailTextCard extends BaseChartCard {

    public DoubleDetailTextCard(Context mContext, WxhStorage wxhStorage, boolean isSimple) {
        super(mContext, wxhStorage, isSimple);
    }

    /**
     * 获取两个数值分析横排布局
     */
    public View getDoubleDetailTextCard(Card card, CardStyleBuilder builder) {
        View view = View.inflate(mContext, R.layout.card_container_layout, null);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // Full width with wrapped height, so the card grows with the title and the row of two
        // views.
        ll_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Horizontal row that holds the left and right views.
        LinearLayout ll_center_screen_hor = getHorizontalLinearLayout();
        // 卡片居中布局
        ll_center_screen_hor.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
        String[] titles = new String[2];
        String imgUrl;
        ChartCommon chartCommon;
        List<CardDetail> configdetail = card.getConfigdetail();
        // An empty or null list returns only the container. A single entry never reaches case 1,
        // so the row and title are never attached.
        if (configdetail != null && configdetail.size() > 0) {
            for (int i = 0; i < configdetail.size(); i++) {
                CardDetail cardDetail = configdetail.get(i);
                chartCommon = cardDetail.getJsondata();
                // 图表类型
                String chartType = "";
                String title = "";
                //图片url
                List<CardListImg> listimg = cardDetail.getListimg();
                // The first image URL is prefixed with myapp.getImageAddress(). An entry without
                // images passes an empty string.
                if (listimg != null && listimg.size() > 0) {
                    imgUrl = myapp.getImageAddress() + listimg.get(0).getImgurl();
                } else {
                    imgUrl = "";
                }
                if (chartCommon != null) {
                    if (chartCommon.data != null) {
                        // The type is overwritten before it is read, so every entry with data is
                        // built as type "15" whatever the card supplied. The change stays on the
                        // entry's ChartCommon object.
                        chartCommon.data.type = "15";
                        chartType = chartCommon.data.type;
                        title = chartCommon.data.title;
                        String[] xAxis = chartCommon.data.xAxis;
                        // A range suffix is added only for two or more labels whose first and last
                        // both pass FormatUtils.isDate. With three labels, xAxis[0] and xAxis[2]
                        // are shown as "(first至last)".
                        if(xAxis != null && xAxis.length > 1 && FormatUtils.isDate(xAxis[0]) && FormatUtils.isDate(xAxis[xAxis.length-1])){
                            title = title + " (" + xAxis[0] + "至" + xAxis[xAxis.length-1] + ")";
                        }
                    }
                }
                // Indices beyond 1 fall through the switch without adding views.
                switch (i) {
                    case 0:
                        titles[0] = title;

                        // The left view is added directly. Its title waits in titles[0] until the
                        // second entry arrives.
                        View view_doublr_left = getChartViewByCount(chartCommon, chartType, 2, 0, builder, i, imgUrl);
                        if (view_doublr_left != null) {
                            ll_center_screen_hor.addView(view_doublr_left);
                        }
                        break;
                    case 1:
                        // The shared title uses both titles and the second entry's type, which is
                        // "15" whenever that entry had data.
                        titles[1] = title;
                        // 标题
                        View view_title_right = getTitleByTypeAndTitles(chartType, titles, builder);
                        View view_doublr_right = getChartViewByCount(chartCommon, chartType, 2, 0, builder, i, imgUrl);
                        if (view_doublr_right != null) {
                            // The 10dp left margin is set on the params object before addView, so
                            // the row lays it out. This assumes the returned view already carries
                            // LinearLayout params.
                            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) view_doublr_right.getLayoutParams();
                            layoutParamsRight.leftMargin = UIUtils.dip2px(10);
                            ll_center_screen_hor.addView(view_doublr_right);
                        }
                        // Adding the title first places it above the row. The toggle listener is
                        // attached only when a title view exists.
                        if (view_title_right != null) {
                            ll_container.addView(view_title_right);
                            setToggleListener(view_title_right, card);
                        }
                        ll_container.addView(ll_center_screen_hor);
                        break;
                }

            }
        }

        return view;
    }
}
