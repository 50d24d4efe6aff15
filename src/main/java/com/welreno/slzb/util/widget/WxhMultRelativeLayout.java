/*
 * Row widget with a point icon, a description text, a main text and a right arrow. initView
 * inflates the row before the XML attributes are read, so the child views exist when the icon and
 * texts are applied. Public setters change the texts and the arrow's visibility later.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;

public class WxhMultRelativeLayout extends RelativeLayout {

	private ImageView mPointIv;
	private TextView mDescribeTv;
	private TextView mMainTv;
	private ImageView mArrowIv;

	public WxhMultRelativeLayout(Context context) {
		this(context, null);
	}

	public WxhMultRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WxhMultRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Must come before the attribute reads, because setImageDrawable and setText use the views
		// that initView finds.
		initView(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WxhMultRelativeLayout);

		// index 1: point drawable, index 0: describe text, index 2: main text
		Drawable background = a.getDrawable(R.styleable.WxhMultRelativeLayout_point_image);
        // The point_image attribute is required; without it, and always with the one-argument
        // constructor, construction throws RuntimeException.
        if (background != null) {
        	setImageDrawable(background);
        } else {
        	throw new RuntimeException("图像资源为空");
        }

		// A missing text attribute yields null, which TextView shows as empty text.
		CharSequence describeTv = a.getText(R.styleable.WxhMultRelativeLayout_describe_text);
		mDescribeTv.setText(describeTv);

		CharSequence mainTv = a.getText(R.styleable.WxhMultRelativeLayout_main_text);
		mMainTv.setText(mainTv);

		a.recycle();
	}

	private void initView(Context context){
		View.inflate(context, R.layout.wxh_mult_relative_view, this);
		mPointIv = (ImageView) findViewById(R.id.point_iv);
		mDescribeTv = (TextView) findViewById(R.id.describe_tv);
		mMainTv = (TextView) findViewById(R.id.main_tv);
		mArrowIv = (ImageView) findViewById(R.id.right_arrow);
	}

	private void setImageDrawable(Drawable drawable){
		mPointIv.setImageDrawable(drawable);
	}

	public void setText(String mainText){
		mMainTv.setText(mainText);
	}

	public void setDesText(String desText) {
		mDescribeTv.setText(desText);
	}

	/**
	 * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setArrowVisible(int visible){
		mArrowIv.setVisibility(visible);
	}

}
