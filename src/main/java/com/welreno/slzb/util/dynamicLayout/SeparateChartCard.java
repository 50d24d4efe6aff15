/*
 * Builds a card with a title bar and a row that holds a chart on the left and a value-and-label
 * view beside it, both from the first detail entry. getSeparateChartCard returns the bare
 * container when the list is empty, or when the first entry has no chart data. Otherwise it adds
 * the title first, then the row. The card's toggle listener is hooked to the title last.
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
 * 图表与数值分开布局。包含标题栏。
 */
public class SeparateChartCard extends BaseChartCard {

    public SeparateChartCard(Context mContext, WxhStorage wxhStorage, boolean isSimple) {
        super(mContext, wxhStorage, isSimple);
    }

    /**
     * 图表与数值分开布局。包含标题栏。
     */
    public View getSeparateChartCard(Card card, CardStyleBuilder builder) {
        View view = View.inflate(mContext, R.layout.card_container_layout, null);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // 横排布局
        LinearLayout ll_center_screen_hor = getHorizontalLinearLayout();
        List<CardDetail> configdetail = card.getConfigdetail();
        // A null or empty detail list returns the inflated container with nothing in it.
        if (configdetail == null || configdetail.size() <= 0) {
            return view;
        }
        CardDetail cardDetail = configdetail.get(0);
        ChartCommon chartCommon = cardDetail.getJsondata();
        // If the first entry lacks ChartCommon or its data, the container is returned empty. Later
        // entries are ignored.
        if (chartCommon != null && chartCommon.data != null) {
            //图片url
            List<CardListImg> listimg = cardDetail.getListimg();
            String imgUrl;
            if (listimg != null && listimg.size() > 0) {
                imgUrl = myapp.getImageAddress() + listimg.get(0).getImgurl();
            } else {
                imgUrl = "";
            }

            String title = chartCommon.data.title;
            String[] xAxis = chartCommon.data.xAxis;
            // The title gets "(first至last)" only when there are at least two labels and both ends
            // pass FormatUtils.isDate.
            if(xAxis != null && xAxis.length > 1 && FormatUtils.isDate(xAxis[0]) && FormatUtils.isDate(xAxis[xAxis.length-1])){
                title = title + " (" + xAxis[0] + "至" + xAxis[xAxis.length-1] + ")";
            }
            // The title view is added without a null check, before the row, so it appears on top.
            View title_view = getTitleView(title, builder);
            ll_container.addView(title_view);
            // The row is given the full screen width, with height wrapping its children.
            ll_center_screen_hor.setLayoutParams(getLinearLayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            // 图表布局
            View view_left = factory.getChartByType(chartCommon, isSimple, 0, builder, imgUrl);
            if (view_left != null) {
                // The chart size is computed with integer math. For screenWidth 1080 it is
                // 1080/3×2 = 720 px plus 10dp wide, and 1080 px plus 20dp tall.
                view_left.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 1 / 3 * 2 + UIUtils.dip2px(10),
                        screenWidth + UIUtils.dip2px(20)));
                ll_center_screen_hor.addView(view_left);
            }
            // 数值布局
            ll_center_screen_hor.addView(getValueAndLabels2View(chartCommon, builder));

            // 添加布局
            ll_container.addView(ll_center_screen_hor);
            // The listener is attached only after the title and row are in place.
            setToggleListener(title_view, card);
        }
        return view;
    }
}
