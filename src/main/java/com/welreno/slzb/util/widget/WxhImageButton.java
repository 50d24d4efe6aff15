/*
 * Button widget inflated from a layout that holds an icon, a label and a count badge. The icon and
 * label come from XML attributes when the widget is built, and the setters can replace them later.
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

public class WxhImageButton extends RelativeLayout {
	private ImageView iv;
	private TextView tv;
	private TextView numTv;
	//文本
	private CharSequence text;
	//图片资源
	private Drawable drawable;

	/**
	 * Passing null attributes means no image is found, so this constructor always ends in the
	 * RuntimeException below.
	 */
	public WxhImageButton(Context context) {
		this(context, null);
	}

	public WxhImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WxhImageButton);
        // index 1: text, index 0: drawable
        text = a.getText(R.styleable.WxhImageButton_wxh_text);
        if(text == null){
        	text = "";
        }
        // An image attribute is required; without it construction fails with RuntimeException.
        Drawable background = a.getDrawable(R.styleable.WxhImageButton_wxh_image);
        if (background != null) {
        	drawable = background;
        } else {
        	throw new RuntimeException("图像资源为空");
        }
        // The child lookups below need this inflation to run first.
        LayoutInflater.from(context).inflate(R.layout.wxh_image_btn_view, this, true);
        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);

		numTv = (TextView) findViewById(R.id.num_tv);
		
      	 tv.setText(text);
      	 if(null != drawable){
      		 iv.setImageDrawable(drawable);
      	 }
      	 a.recycle();
	}

	public void setImageResource(int resource){
		iv.setImageResource(resource);
	}

	public void setTextViewText(String string){
		tv.setText(string);
	}

	/**
	 * A null or empty count becomes 0. Above 99 the badge shows only the spot icon, from 1 to 99
	 * it shows the number on a red background, and 0 or less hides it. Text that is not an integer
	 * throws NumberFormatException.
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
