/*
 * Builds a card showing one chart with its title above it, both taken from the first detail entry.
 * getSingleChartCard inflates the shared container, derives the type, the title (with a date range
 * when the axis ends are dates) and the image URL, then gets the title from
 * getTitleByTypeAndTitles and the chart from getChartViewByCount with count 1. If the list is
 * empty, or the entry has no chart data, it returns the empty container.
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
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/**
 * 图表布局。含标题
 */
public class SingleChartCard extends BaseChartCard{

    public SingleChartCard(Context mContext, WxhStorage wxhStorage, boolean isSimple) {
        super(mContext, wxhStorage, isSimple);
    }


    /**
     * 获取图表布局。含标题
     */
    public View getSingleChartCard(Card card, CardStyleBuilder builder) {
        View view = View.inflate(mContext, R.layout.card_container_layout, null);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        List<CardDetail> configdetail = card.getConfigdetail();
        // Empty or null detail lists return the bare container right away.
        if (configdetail == null || configdetail.size() <= 0) {
            return view;
        }
        CardDetail cardDetail = configdetail.get(0);
        ChartCommon chartCommon = cardDetail.getJsondata();
        if (configdetail != null && configdetail.size() > 0) {
            if(chartCommon != null){
                if(chartCommon.data != null){
                    //图片url
                    List<CardListImg> listimg = cardDetail.getListimg();
                    String imgUrl;
                    // Only the first image is used, prefixed with myapp.getImageAddress().
                    // Otherwise the URL is empty.
                    if (listimg != null && listimg.size() > 0) {
                        imgUrl = myapp.getImageAddress() + listimg.get(0).getImgurl();
                    } else {
                        imgUrl = "";
                    }
                    // The chart type decides both the title style and the chart view below.
                    String type = chartCommon.data.type;
                    String title = chartCommon.data.title;
                    String[] xAxis = chartCommon.data.xAxis;
                    // With two or more labels whose first and last pass FormatUtils.isDate, the
                    // title ends with "(first至last)". With six labels these are xAxis[0] and
                    // xAxis[5].
                    if(xAxis != null && xAxis.length > 1 && FormatUtils.isDate(xAxis[0]) && FormatUtils.isDate(xAxis[xAxis.length-1])){
                        title = title + " (" + xAxis[0] + "至" + xAxis[xAxis.length-1] + ")";
                    }
                    // 标题
                    View view_title_right = getTitleByTypeAndTitles(type, new String[]{title}, builder);

                    // This is called with count 1, index 0 and position 0, so later entries in the
                    // list are never drawn.
                    View view_chart = getChartViewByCount(chartCommon, type, 1, 0, builder, 0, imgUrl);
                    // The title is added before the chart so that it sits on top, and it gets the
                    // toggle listener only if it is non-null.
                    if (view_title_right != null) {
                        ll_container.addView(view_title_right);
                        setToggleListener(view_title_right, card);
                    }
                    if (view_chart != null){
                        ll_container.addView(view_chart);
                    }
                }
            }
        }
        return view;
    }
}
