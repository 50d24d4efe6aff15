package com.welreno.slzb.chart.custom;

import android.content.Context;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Marker of the line and bar charts: shows the touched entry's y value (up to two decimals, with
 * thousands separators) centred above the point.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;

    private DecimalFormat format = new DecimalFormat("#,##0.##");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
