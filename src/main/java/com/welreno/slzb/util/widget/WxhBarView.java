/*
 * Draws one stacked vertical bar centred in the view, with a legend label under it and a total
 * above it. Each string in the model's value list becomes one segment, scaled against maxValue and
 * stacked upward in list order. The setData overloads build the model from statistics objects and
 * then call onDataChanged, which invalidates the view so onDraw repaints it. maxValue starts at
 * 8000; call setMaxValue before drawing to change the scale.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welreno.slzb.dataobject.BarModel;
import com.welreno.slzb.dataobject.CashStatisticObj;
import com.welreno.slzb.dataobject.TeamSalesObj;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.image.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WxhBarView extends View {
    private float maxValue;
    private float maxHeight;
    /**
     * Smallest height in pixels for a segment: any positive value that scales below 2 px is still
     * drawn 2 px tall so it stays visible.
     */
    private float minHeight = 2;

    private Paint barPaint;
    private Paint textPaint;
    private Rect barRect;
    private int barItemWidth;//柱子宽

    private int topMargin;
    private int bottomMargin;
    private int textSize;

    private String totalValue;

    /**
     * Segment i is drawn in mBarColors[i], so the value list must not be longer than this array:
     * four colours by default, three after the cash overload.
     */
    private int [ ] mBarColors =  new int[] { 0xFFFD7E62, 0xFFFFB565, 0xFF13C8BA, 0xFF4990E2};
    private BarModel mItem;

    public WxhBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint = new Paint();
        textPaint = new Paint();
        barRect = new Rect(0, 0, 0, 0);
        barItemWidth = dp2px(20);
        maxValue = 8000;
        textSize = DisplayUtil.sp2px(getResources(), 10);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#929292"));
        textPaint.setAntiAlias(true);
        topMargin = DisplayUtil.dip2px(getResources(), 8);
        bottomMargin = DisplayUtil.dip2px(getResources(), 8);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no model or an empty value list nothing is drawn at all, including the total text.
        if (null == mItem || mItem.getValue().isEmpty()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Pixel height left for the bar after both margins and two text lines, one for the legend
        // and one for the total; for example, height 200 with 8 px margins and textSize 30 leaves
        // 200 - 16 - 60 = 124.
        maxHeight = height - topMargin - bottomMargin - textSize * 2;

        // The bar is barItemWidth wide and centred. Its base sits one text line plus bottomMargin
        // above the view's bottom, and top starts equal to bottom, so if no value is positive the
        // total is drawn just above the base.
        barRect.right = width / 2 + barItemWidth / 2;
        barRect.left = width / 2 - barItemWidth / 2;
        barRect.bottom = height - textSize - bottomMargin;
        barRect.top = barRect.bottom;

        for (int i = 0; i < mItem.getValue().size(); i++) {
            barPaint.setColor(mBarColors[i]);
            float progress;
            if (!TextUtils.isEmpty(mItem.getValue().get(i))) {
                // Thousands separators are stripped before parsing, so "1,600" with maxHeight 124
                // and maxValue 8000 gives 124 * 1600 / 8000 = 24.8 px. Text that is not numeric
                // throws NumberFormatException.
                progress = maxHeight * Float.parseFloat(mItem.getValue().get(i).replace(",","")) / maxValue;
            } else {
                progress = 0f;
            }

            if (progress > 0) {
                // Each drawn segment's top becomes the next segment's bottom, which stacks the
                // segments upward. The int cast truncates 24.8 to 24. Zero or negative values are
                // skipped and leave the base where it is.
                barRect.top = barRect.bottom - (int) ((progress < minHeight) ? minHeight : progress);
                canvas.drawRect(barRect, barPaint);
                barRect.bottom = barRect.top;
            }
        }

        if (!TextUtils.isEmpty(mItem.getLegendLabel())){
            // The legend is centred horizontally, with its baseline a third of a text size above
            // the bottom edge.
            canvas.drawText(mItem.getLegendLabel(), width / 2 - textPaint.measureText
                    (mItem.getLegendLabel()) / 2, height - textSize / 3, textPaint);
        }
        // After the loop barRect.top is the top of the highest segment, so the total is drawn
        // centred, topMargin above it.
        canvas.drawText(totalValue, width / 2 - textPaint.measureText(totalValue) /
                2, barRect.top - topMargin, textPaint);
    }

    private int dp2px(int dp) {

        float density = getContext().getResources().getDisplayMetrics().density;

        // Rounds half away from zero; for example, 20 dp at density 2.625 gives 52.5 + 0.5,
        // truncated to 53.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public void setMaxValue(String maxValue) {
        // Throws NumberFormatException if the text is not a number.
        this.maxValue = Float.valueOf(maxValue);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setData(BarModel item) {
        mItem = item;
        onDataChanged();
    }

    public void setData(CashStatisticObj obj, String string) {
        // The cash data has three parts (own, partner, shared goods), so the palette is cut to
        // three colours; the new palette stays in place for later setData calls.
        mBarColors = new int[] {0xFFFD7E62, 0xFF13C8BA, 0xFF4990E2};
        mItem = new BarModel();
        totalValue = obj.getTotal();
        List<String> value = new ArrayList<>();
        value.add(obj.getOwn());
        value.add(obj.getPartner());
        value.add(obj.getSharegoods());
        mItem.setValue(value);

        String etime = obj.getEtime();
        // For period type "year", "month" or "week" the legend reads 本年, 本月 or 本周 when etime falls
        // in the current period, and obj's own label otherwise. A past week gets obj's label only
        // when stime is non-empty. An empty etime or any other period type sets no legend, so
        // onDraw skips it.
        if(!TextUtils.isEmpty(etime)){
            if ("year".equals(string)){
                if (TimeUtils.IsCurrentYear(etime)){
                    mItem.setLegendLabel("本年");
                }else {
                    mItem.setLegendLabel(obj.getLegendLabel());
                }
            }else if ("month".equals(string)){
                if (TimeUtils.IsCurrentMonth(etime)){
                    mItem.setLegendLabel("本月");
                }else {
                    mItem.setLegendLabel(obj.getLegendLabel());
                }
            }else if ("week".equals(string)){
                String stime = obj.getStime();
                if (TimeUtils.IsCurrentWeek(etime)){
                    mItem.setLegendLabel("本周");
                }else if (!TextUtils.isEmpty(stime)){
                    mItem.setLegendLabel(obj.getLegendLabel());
                }
            }
        }
        onDataChanged();
    }


    public void setData(TeamSalesObj obj) {
        mItem = new BarModel();
        totalValue = obj.getTeamtotal();
        List<String> value = new ArrayList<>();
        value.add(obj.getOwn());
        value.add(obj.getOnelevel());
        value.add(obj.getTwolevel());
        value.add(obj.getOtherlevel());
        mItem.setValue(value);

        String etime = obj.getEtime();
        // The legend is 本月 for the current month and otherwise the month text that TimeUtils
        // derives from etime.
        if(!TextUtils.isEmpty(etime)){
            if (TimeUtils.IsCurrentMonth(etime)){
                mItem.setLegendLabel("本月");
            }else {
                mItem.setLegendLabel(TimeUtils.getMonth(etime));
            }
        }
        onDataChanged();
    }



    /**
     * Every setData overload ends here so the new model is drawn; subclasses may override it.
     */
    protected void onDataChanged() {
        invalidate();
    }

}
