/*
 * Text view with a 2dp bar along its bottom edge. The bar takes the golden color when the view is
 * selected and is transparent when it is not. Bottom padding is enlarged by the bar height so text
 * stays clear of the bar, and each selection change recolors the paint and requests a redraw.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.welreno.slzb.R;

public class UnderlineTextView extends TextView {
    private final Paint mPaint = new Paint();
    private int mUnderlineHeight = 0;
    private int mLineColor = 0;

    public UnderlineTextView(Context context, AttributeSet attrs,
            int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs);
    }

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Converts 2dp to pixels; for example, this gives 6 pixels at density 3.
        mUnderlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UnderlineTextView);
        mLineColor = a.getColor(R.styleable.UnderlineTextView_line_color, Color.TRANSPARENT);
        // The paint starts transparent, so the bar is invisible until the view is selected.
        mPaint.setColor(Color.TRANSPARENT);
        a.recycle();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Each padding call after init gains the bar height at the bottom. For example, a bottom
        // of 10 with a 6-pixel bar stores 16.
        super.setPadding(left, top, right, bottom + mUnderlineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the last mUnderlineHeight rows of the view, which the extra bottom padding keeps
        // free of text.
        canvas.drawRect(0, getHeight() - mUnderlineHeight, getWidth(),
                getHeight(), mPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        // The previous state is read before super changes it, so the color only changes on an
        // actual transition. Repeating the same value triggers no recolor or redraw.
        boolean select = isSelected();
        super.setSelected(selected);
        if (select != selected) {
            if (selected) {
                drawLineBlack();
            } else {
                drawLineWhite();
            }
        }
    }

    private void drawLineWhite() {
        mPaint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    private void drawLineBlack() {
        mPaint.setColor(getResources().getColor(R.color.golden));
        invalidate();
    }

}
