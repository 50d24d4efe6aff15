/*
 * Marker drawn over a highlighted chart entry. refreshContent writes the entry's Y value, rounded
 * to a whole number and followed by " %", into the layout's tvContent. It does this before calling
 * the superclass, which lays out the marker.
 */
package com.welreno.slzb.chart.custom;

import android.content.Context;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class RadarMarkerView extends MarkerView{
    private  TextView tvContent;

    private DecimalFormat format = new DecimalFormat("##0");

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent=(TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(format.format(e.getY())+" %");// 设置内容
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally and lifts it 10 px above the point; with width 100 and
        // height 40 the offset is (-50, -50).
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }
}
