/*
 * Draws a gradient progress arc over a grey background arc, with optional scale labels, tick marks
 * and up to three centred text lines. Layout is fixed at construction: initCofig reads XML
 * attributes, then initView builds the arc rectangle, centre, paints and default scale, and
 * onMeasure reports a size from the same diameter, margins and widths. Values reach the drawing
 * only through currentAngle. setCurrentValues maps a value with angleScale, and setData maps an
 * amount onto the scale built from a CircleModel. Both hand the target angle to a ValueAnimator
 * that updates currentAngle while onDraw keeps redrawing.
 */
package com.welreno.slzb.util.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CircleModel;
import com.welreno.slzb.dataobject.ReportRangObj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 带刻度的渐变圆弧进度条
 */
public class ColorArcProgressBar extends View {
    /**
     * Diameter of the arc's centre line in pixels; bgRect and the centre are computed from it once
     * in initView.
     */
    private int diameter = dipToPx(210);
    private RectF bgRect; // 外层大圆弧的矩形

    /**
     * Degrees of arc per unit of value, sweepAngle / maxValues; for example 270 / 60 gives 4.5
     * degrees per unit.
     */
    private float angleScale; // 角度比例
    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 starts at the lower left and a 270 sweep
     * ends at the lower right, leaving the bottom open.
     */
    private float startAngle = 135; // 第一个圆弧的起始角度

    private float sweepAngle = 270; // 第一个圆弧的扫过角度

    private float currentAngle = 0; // 当前进度对应的角度
    private boolean isNeedTitle;
    private boolean isNeedContent;
    private boolean isNeedUnit; // 是否需要单位
    private boolean isNeedDial; // 是否需要刻度

    private float bgArcWidth = dipToPx(2); // 外弧的宽度
    private float progressWidth = dipToPx(10); // 进度弧的宽度
    private int aniSpeed = 1000; // 进度条动画时间
    private float centerX, centerY; // 圆心

    /**
     * initCofig replaces this with three attribute colours, so this four-entry default is used
     * only by the one-argument constructor.
     */
    private int[] colors = new int[]{0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFF0000}; // 渐变颜色

    private float maxValues = 60; // 角度最大获取值
    private float curValues = 0; // 提供设置当前进度

    private float lastAngle; // 上次画过的角度

    private Paint allArcPaint;
    private Paint progressPaint;
    private ValueAnimator progressAnimator;
    private PaintFlagsDrawFilter mDrawFilter;
    // 画刻度
    private Paint degreePaint;
    private float outMargin = dipToPx(12);
    private final int DEGREE_PROGRESS_DISTANCE = dipToPx(30); // 刻度范围与圆环的距离
    private String titleString; // 中间的标题
    private String hintString; // 提示信息
    private String contentString; // 中间的内容
    private Paint outTextPaint;

    private int curRange; // 当前的范围；
    /**
     * Scale boundaries in units of ten thousand; the first is 0, values of 999999 or more are
     * labelled as infinity, and n boundaries give n-1 equal angular steps.
     */
    private List<Long> mValue = new ArrayList<>(); // 刻度值
    private Paint vTextPaint, hintPaint, titlePaint;
    private String textColor = "#929292";
    private String bgArcColor = "#eeeeee";
    private float contentSize = sp2px(40); // 设置内容尺寸
    private float hintSize = sp2px(12); // 设置提示文本尺寸
    private float titleSize = sp2px(12); // 设置标题尺寸

    public ColorArcProgressBar(Context context) {
        super(context, null);
        initView();
    }


    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initCofig(context, attrs);
        initView();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCofig(context, attrs);
        initView();
    }

    /**
     * 初始化自定义属性
     */
    @SuppressWarnings("deprecation")
    private void initCofig(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        int color1 = array.getColor(R.styleable.ColorArcProgressBar_front_color1, 0xFF00FF00); // 默认为绿色
        // Colours 2 and 3 fall back to colour 1, so setting only one colour gives a single-colour
        // gradient.
        int color2 = array.getColor(R.styleable.ColorArcProgressBar_front_color2, color1);
        int color3 = array.getColor(R.styleable.ColorArcProgressBar_front_color3, color1);

        colors = new int[]{color1, color2, color3}; // 得到颜色值
        sweepAngle = array.getInteger(R.styleable.ColorArcProgressBar_total_engle, 270);
        bgArcWidth = array.getDimension(R.styleable.ColorArcProgressBar_back_width, dipToPx(2));
        progressWidth = array.getDimension(R.styleable.ColorArcProgressBar_front_width, dipToPx(10));
        isNeedTitle = array.getBoolean(R.styleable.ColorArcProgressBar_is_need_title, false);
        isNeedContent = array.getBoolean(R.styleable.ColorArcProgressBar_is_need_content, false);
        isNeedUnit = array.getBoolean(R.styleable.ColorArcProgressBar_is_need_unit, false);
        isNeedDial = array.getBoolean(R.styleable.ColorArcProgressBar_is_need_dial, false);
        hintString = array.getString(R.styleable.ColorArcProgressBar_string_unit);
        contentString = array.getString(R.styleable.ColorArcProgressBar_string_content);
        titleString = array.getString(R.styleable.ColorArcProgressBar_string_title);
        curValues = array.getFloat(R.styleable.ColorArcProgressBar_current_value, 0); // 当前值
        maxValues = array.getFloat(R.styleable.ColorArcProgressBar_max_value, 60); // 最大值

        // setMaxValues runs first, so setCurrentValues clamps and scales with the maximum read here.
        setMaxValues(maxValues);
        setCurrentValues(curValues);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Labels need room on both sides but only once vertically, since the arc is open at the
        // bottom. For example, at density 1: width 210 + 60 + 24 + 10 = 304, height 274.
        int width = (int) (diameter + (DEGREE_PROGRESS_DISTANCE * 2) + (outMargin * 2) + progressWidth);
        int height = (int) (diameter + DEGREE_PROGRESS_DISTANCE + (outMargin * 2) + progressWidth);
        setMeasuredDimension(width, height);
    }

    /**
     * 初始化UI
     */
    private void initView() {

        // 整个弧的大小矩形
        bgRect = new RectF();
        // The arc stroke is inset by the margin, half the stroke width and the label distance; at
        // density 1 that is 12 + 5 + 30 = 47, so bgRect runs from 47 to 257.
        bgRect.top = outMargin + (progressWidth / 2) + DEGREE_PROGRESS_DISTANCE;
        bgRect.left = outMargin + (progressWidth / 2) + DEGREE_PROGRESS_DISTANCE;
        bgRect.right = diameter + (outMargin + (progressWidth / 2) + DEGREE_PROGRESS_DISTANCE);
        bgRect.bottom = diameter + (outMargin + (progressWidth / 2) + DEGREE_PROGRESS_DISTANCE);

        // 圆心
        centerX = (diameter + (DEGREE_PROGRESS_DISTANCE * 2) + (outMargin * 2) + progressWidth) / 2;
        centerY = (diameter + (DEGREE_PROGRESS_DISTANCE * 2) + (outMargin * 2) + progressWidth) / 2;

        // 刻度
        degreePaint = new Paint();
        degreePaint.setColor(Color.parseColor(textColor));

        // 圆弧
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);
        allArcPaint.setStyle(Paint.Style.STROKE);
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(Color.parseColor(bgArcColor));
        allArcPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角

        // 设置渐变色
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(0xFF00FF00);

        // 内容
        vTextPaint = new Paint();
        vTextPaint.setTextSize(contentSize);
        vTextPaint.setColor(Color.parseColor(textColor));
        vTextPaint.setTextAlign(Paint.Align.CENTER);

        // 外文本
        outTextPaint = new Paint();
        outTextPaint.setTextSize(sp2px(12));
        outTextPaint.setColor(Color.parseColor(textColor));
        outTextPaint.setTextAlign(Paint.Align.CENTER);

        // 提示文本
        hintPaint = new Paint();
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(Color.parseColor(textColor));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        // 标题
        titlePaint = new Paint();
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(Color.parseColor(textColor));
        titlePaint.setTextAlign(Paint.Align.CENTER);

        // 抗锯齿
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The gradient is built once from colors and the centre; onDraw only rotates it.
        sweepGradient = new SweepGradient(centerX, centerY, colors, null); // 设置渐变颜色
        rotateMatrix = new Matrix();

        // 默认刻度值
        mValue.add(0L);
        mValue.add(3L);
        mValue.add(6L);
        mValue.add(9L);
        mValue.add(12L);
        mValue.add(15L);
        mValue.add(999999999L);
        // Six steps of 3 up to 18 match the default boundaries. This runs after initCofig, so it
        // replaces any max_value attribute and the angleScale derived from it.
        setMaxValues(18);
    }

    private SweepGradient sweepGradient;
    private Matrix rotateMatrix;

    @Override
    protected void onDraw(Canvas canvas) {

        // 没有刻度值时不绘制
        if (mValue.isEmpty())
            return;
        canvas.setDrawFilter(mDrawFilter); // 设置抗锯齿

        // 画最底下的背景灰色弧
        canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);

        // 画刻度，每次传入的刻度不同，画的时候需要计算角度（2）
        if (isNeedDial) {
            int count = mValue.size() - 1;
            // The seven default values give count 6 and 45 degrees per step.
            float perAngle = 270f / count; // 每一个角度的角度间隔
            for (int i = 0; i < mValue.size(); i++) {
                Rect rect = new Rect();
                String s;
                // 999999 or more shows "+ ∞", 0 shows bare, and anything else gets a "w" suffix
                // for ten thousand.
                if (mValue.get(i) >= 999999) {
                    s = "+ ∞";
                } else if (mValue.get(i) == 0) {
                    s = String.valueOf(mValue.get(i));
                } else {
                    s = String.valueOf(mValue.get(i)) + "w";
                }
                outTextPaint.getTextBounds(s, 0, s.length(), rect);
                // 旋转坐标系
                canvas.rotate(45 + i * perAngle);
                // 向上搬运，再旋转
                canvas.translate(0, centerX - (DEGREE_PROGRESS_DISTANCE * 2 / 3));
                canvas.rotate(-(45 + i * perAngle));

                // Adding half the text height moves the baseline down so the label is centred near
                // the offset point rather than sitting above it.
                canvas.drawText(s, centerX, centerY + rect.height() / 2, outTextPaint);

                // 重新旋转
                canvas.rotate(45 + i * perAngle);
                // Undoes the shift in the same rotated frame, so each label starts from the
                // unshifted canvas.
                canvas.translate(0, -(centerX - (DEGREE_PROGRESS_DISTANCE * 2 / 3)));
                canvas.rotate(-(45 + i * perAngle));
            }
            // 画弧圈上的刻度线条（3）
            canvas.rotate(-135, centerX, centerY);
            for (int i = 0; i < mValue.size() - 1; i++) {
                // Each tick is a 3dp line from the outer edge of the progress stroke toward the
                // centre; the canvas rotation moves it around the arc.
                canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2, centerX, centerY - diameter / 2 - progressWidth / 2 + dipToPx(3), degreePaint);
                canvas.rotate(perAngle, centerX, centerY);
            }
            // count * perAngle is 270, so this returns the canvas to zero rotation.
            canvas.rotate(-135, centerX, centerY);
        }

        // 渐变圆弧
        rotateMatrix.setRotate(130, centerX, centerY);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        // currentAngle is the sweep from startAngle, so 0 draws nothing and sweepAngle fills the
        // arc.
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);
        // 需要内容
        if (isNeedContent && !TextUtils.isEmpty(contentString)) {
            // Text lines are placed from contentSize: content slightly below centre, unit three
            // quarters of it below, title two thirds of it above.
            canvas.drawText(contentString, centerX, centerY + contentSize / 4, vTextPaint);
        }
        // 需要单位
        if (isNeedUnit && !TextUtils.isEmpty(hintString)) {
            canvas.drawText(hintString, centerX, centerY + contentSize * 3 / 4, hintPaint);
        }
        // 需要标题
        if (isNeedTitle && !TextUtils.isEmpty(titleString)) {
            canvas.drawText(titleString, centerX, centerY - contentSize * 2 / 3, titlePaint);
        }
        // Requests another frame after every draw; the animator's listener does not invalidate, so
        // its new currentAngle values appear through this loop.
        invalidate();
    }

    /**
     * 设置最大值
     */
    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        this.angleScale = sweepAngle / maxValues;
    }

    /**
     * 设置当前值
     */
    public void setCurrentValues(float currentValues) {
        if (currentValues > maxValues) {
            currentValues = maxValues;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        this.curValues = currentValues;
        // The animation starts from the angle on screen, even if a previous animation is midway.
        lastAngle = currentAngle;

        // 已经进幅设置 防止百分比过低，看不到
        if (this.angleScale * this.curValues < 0.1 && this.curValues != 0) {
            setAnimation(lastAngle, (float) 0.1, aniSpeed);
        } else {
            setAnimation(lastAngle, currentValues * angleScale, aniSpeed);
        }
    }

    /**
     * 设置圆弧的宽度
     */
    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
    }

    /**
     * 设置进度的宽度
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * 设置单位提示信息
     */
    public void setUnit(String hintString) {
        this.hintString = hintString;
        invalidate();
    }

    /**
     * 设置中间内容
     */
    public void setContentString(String contentString) {
        this.contentString = contentString;
        invalidate();
    }

    /**
     * 设置中间内容和内容2
     */
    public void setCenterString(String hintString, String contentString) {
        this.hintString = hintString;
        this.contentString = contentString;
        invalidate();
    }

    /**
     * 设置直径
     */
    public void setDiameter(int diameter) {
        this.diameter = dipToPx(diameter);
    }

    private void setTitle(String title) {
        this.titleString = title;
    }

    private void setIsNeedTitle(boolean isNeedTitle) {
        this.isNeedTitle = isNeedTitle;
    }

    private void setIsNeedUnit(boolean isNeedUnit) {
        this.isNeedUnit = isNeedUnit;
    }

    private void setIsNeedDial(boolean isNeedDial) {
        this.isNeedDial = isNeedDial;
    }

    public void setCurRange(int curRange) {
        this.curRange = curRange;
    }

    /**
     * 设置动画
     */
    private void setAnimation(float last, float current, int length) {
        // Each frame writes the animated angle into currentAngle and derives curValues back
        // through angleScale.
        progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
                curValues = currentAngle / angleScale;
            }
        });
        progressAnimator.start();
    }


    /**
     * dp转px
     *
     * @param dpVal
     * @return
     */
    private int dipToPx(float dpVal) {
        // Rounds half away from zero; for example, 2dp at density 2.75 is 5.5 + 0.5 = 6.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f * (dpVal >= 0 ? 1 : -1));
    }

    /**
     * sp转px
     *
     * @param spValue
     * @return
     */
    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Rounds with +0.5 using the font-scaled density, so text sizes follow the user's font
        // size setting.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 设置数据
     */
    public void setData(CircleModel model, String current) {
        // Only a nonempty list rebuilds the scale. Otherwise mValue and the labels stay as they
        // were, and no animation starts.
        List<ReportRangObj> list = model.getList();
        if (list != null && list.size() > 0) {
            mValue.clear();
            mValue.add(0L);
            int count = 0; // 第几个范围内
            for (int i = 0; i < list.size(); i++) {
                String rangeEnd = list.get(i).getRangend();
                // 转为BigDecimal，单位为万
                BigDecimal big = new BigDecimal(Double.toString(Double.valueOf(rangeEnd) / 10000))
                        .setScale(0, BigDecimal.ROUND_HALF_UP);
                // mValue[i] is range i's lower boundary and mValue[i + 1] its upper one, because 0
                // was added first.
                mValue.add(Long.valueOf(big.toString()));
                // A range matches when start <= current < end. If no range matches, count stays 0
                // and the first range is used for the angle.
                if (Double.valueOf(list.get(i).getRangend()) > Double.valueOf(current) && Double.valueOf(list.get(i).getRangestart()) <= Double.valueOf(current)) {
                    setUnit("才可获" + list.get(i).getRate() + "%奖金");
                    if (big.longValue() > 999999) {
                        // The lower bound comes from mValue[i]; an upper bound over 999999 is
                        // shown as open-ended, and the first range (lower bound 0) shows only its
                        // upper bound.
                        setContentString(mValue.get(i).toString() + "w—+∞");
                    } else if (mValue.get(i) == 0) {
                        setContentString(big.longValue() + "w");
                    } else {
                        setContentString(mValue.get(i).toString() + "w—" + big.longValue() + "w");
                    }
                    count = i;
                }
            }
            // Unlike the rounded boundaries, the current amount keeps two decimals in
            // ten-thousands, so progress moves within a step.
            BigDecimal big2 = new BigDecimal(Double.toString(Double.valueOf(current) / 10000))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);

            // 已经过的余度算出来
            float newStart = Float.valueOf(String.valueOf(big2.floatValue() - mValue.get(count))) / Float.valueOf(String.valueOf(mValue.get(count + 1) - mValue.get(count)));
            // 本期余度的角度
            float currentAngle = (sweepAngle / (mValue.size() - 1)) * (count + newStart);
            // 已经进幅设置 防止百分比过低，看不到
            if (currentAngle < 0.1 && big2.floatValue() > 0) {
                currentAngle = (float) 0.1;
            }
            // Starts from lastAngle, which only setCurrentValues updates.
            setAnimation(lastAngle, currentAngle, aniSpeed);
            invalidate();
        }
    }

}
