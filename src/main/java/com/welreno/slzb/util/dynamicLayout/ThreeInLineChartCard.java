/*
 * Builds a card with three value-analysis views in one horizontal row and a shared title above
 * them. getThreeInLineChartCard walks card.getConfigdetail(), reading each entry's type, title and
 * image URL. It asks getChartViewByCount for each view with count 3. Titles are collected into a
 * three-slot array, and the title row and chart row are attached only when the third entry is
 * handled. Fewer than three entries therefore leave the container empty.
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
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/**
 * 三个数值分析横排布局。含标题
 */
public class ThreeInLineChartCard extends BaseChartCard{
    public ThreeInLineChartCard(Context mContext, WxhStorage wxhStorage, boolean isSimple) {
        super(mContext, wxhStorage, isSimple);
    }

    /**
     * 获取三个数值分析横排布局
     */
    public View getThreeInLineChartCard(Card card, CardStyleBuilder builder) {
        View view = View.inflate(mContext, R.layout.card_container_layout, null);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // This row receives all three views.
        LinearLayout ll_center_screen_hor = getHorizontalLinearLayout();
        // 卡片居中布局
        ll_center_screen_hor.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10), UIUtils.dip2px(10));
        // Three slots, one per entry. They are passed together to getTitleByTypeAndTitles at index
        // 2.
        String[] titles = new String[3];
        String imgUrl;
        ChartCommon chartCommon;
        List<CardDetail> configdetail = card.getConfigdetail();
        // With a null or empty list, the bare container is returned.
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
                // The first image's URL is joined onto myapp.getImageAddress(). An entry without
                // images passes an empty string.
                if (listimg != null && listimg.size() > 0) {
                    imgUrl = myapp.getImageAddress() + listimg.get(0).getImgurl();
                } else {
                    imgUrl = "";
                }
                // Titles here are used as they are, without the x-axis date-range suffix that the
                // two-chart cards add.
                if (chartCommon != null) {
                    if (chartCommon.data != null) {
                        chartType = chartCommon.data.type;
                        title = chartCommon.data.title;
                    }
                }
                // Only indices 0 to 2 add views. Later entries are read but ignored.
                switch (i) {
                    case 0:
                        titles[0] = title;
                        // Each of the three views is requested with count 3 and the same 3 in the
                        // following argument, differing only by index.
                        View view_doublr_left = getChartViewByCount(chartCommon, chartType, 3, 3, builder, i, imgUrl);
                        if (view_doublr_left != null) {
                            ll_center_screen_hor.addView(view_doublr_left);
                        }
                        break;
                    case 1:
                        titles[1] = title;
                        View view_doublr_center = getChartViewByCount(chartCommon, chartType, 3, 3, builder, i, imgUrl);
                        if (view_doublr_center != null) {
                            // The center and right views get a 10dp left margin, set on their
                            // existing params before addView. This assumes getChartViewByCount
                            // supplied LinearLayout params.
                            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) view_doublr_center.getLayoutParams();
                            layoutParamsRight.leftMargin = UIUtils.dip2px(10);
                            ll_center_screen_hor.addView(view_doublr_center);
                        }
                        break;
                    case 2:
                        titles[2] = title;
                        // 标题
                        View view_title_right = getTitleByTypeAndTitles(chartType, titles, builder);

                        View view_doublr_right = getChartViewByCount(chartCommon, chartType, 3, 3, builder, i, imgUrl);
                        if (view_doublr_right != null) {
                            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) view_doublr_right.getLayoutParams();
                            layoutParamsRight.leftMargin = UIUtils.dip2px(10);
                            ll_center_screen_hor.addView(view_doublr_right);
                        }
                        // The title is added before the row so it sits on top. The toggle listener
                        // is attached only when the title exists.
                        if (view_title_right != null) {
                            ll_container.addView(view_title_right);
                            setToggleListener(view_title_right, card);
                        }
                        // The row is attached only here. With one or two entries, the views
                        // already built are never shown.
                        ll_container.addView(ll_center_screen_hor);
                        break;
                }
            }
        }
        return view;
    }
}
