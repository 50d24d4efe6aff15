/*
 * Horizontal row widget with a left icon and label taken from XML attributes, plus an optional
 * right text, a count badge and a public right-arrow image that callers can reach directly. The
 * constructor reads the styled attributes, inflates the row layout into this view and then binds
 * the children; the setters update the row afterwards.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;

public class WxhHRelativeLayout extends RelativeLayout{

    private ImageView iv;
    private TextView tv;
    private TextView rightTv;
    private TextView numTv;
    private CharSequence text;
    private Drawable drawable;
    public ImageView arrImg;

    public WxhHRelativeLayout(Context context) {
        this(context, null);
    }

    public WxhHRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WxhHRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WxhHRelativeLayout);
        // index 1: text, index 0: drawable
        text = a.getText(R.styleable.WxhHRelativeLayout_wxh_text);
        // A missing text attribute is shown as an empty label.
        if (text == null) {
            text = "";
        }
        Drawable background = a.getDrawable(R.styleable.WxhHRelativeLayout_wxh_image);
        // The wxh_image attribute is required. Without it, construction throws RuntimeException;
        // this includes the one-argument constructor, which passes no attributes.
        if (background != null) {
            drawable = background;
        } else {
            throw new RuntimeException("图像资源为空");
        }
        // The layout is attached to this view, and the findViewById lookups that follow depend on
        // this inflation happening first.
        LayoutInflater.from(context).inflate(R.layout.wxh_horizatal_view, this, true);

        tv = (TextView) findViewById(R.id.left_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        numTv = (TextView) findViewById(R.id.num_tv);
        iv = (ImageView) findViewById(R.id.left_iv);
        arrImg = (ImageView) findViewById(R.id.right_arrow);

        tv.setText(text);
        if (null != drawable){
            iv.setImageDrawable(drawable);
        }
        // The TypedArray is released only after its values have been read, and must not be used
        // afterwards.
        a.recycle();
    }

    public void setTextViewText(String string){
        tv.setText(string);
    }

    public void setRightViewText(String string){
        // Null or empty text hides the right label instead of showing a blank one.
        if (TextUtils.isEmpty(string)){
            rightTv.setVisibility(View.GONE);
        }else{
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(string);
        }
    }

    /**
     * A null or empty count is treated as 0. Above 99 the badge shows only the spot icon with no
     * number ("150" shows the spot). From 1 to 99 it shows the number on a red background ("5").
     * Zero or negative hides the badge, and text that is not an integer throws
     * NumberFormatException.
     */
    public void setNumViewText(String numStr){

        String num = "0";

        if(!TextUtils.isEmpty(numStr)) {
            num = numStr;
        }
        if (Integer.valueOf(num) > 99){
            numTv.setVisibility(View.VISIBLE);
            numTv.setBackgroundResource(R.mipmap.icon_me_spot);
            numTv.setText("");
        }else if (Integer.valueOf(num) > 0){
            numTv.setVisibility(View.VISIBLE);
            numTv.setBackgroundResource(R.drawable.red_point_bg);
            numTv.setText(num);
        }else {
            numTv.setVisibility(View.GONE);
        }
    }
}
