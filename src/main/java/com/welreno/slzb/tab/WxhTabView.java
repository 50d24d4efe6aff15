/*
 * One bottom-bar cell inflated from wxh_tab_view, holding a pressed image and an unpressed image,
 * a red dot and a number label. The selected state lives only in which image is visible, so
 * setPress writes it and isPress reads it back. WxhTabHost keeps a count as a string in the red
 * dot's view tag.
 */
package com.welreno.slzb.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WxhTabView extends RelativeLayout {

    private ImageView mPressIv;
    private ImageView mUnPressIv;
    private ImageView mRedPointIv;// 红点
    private TextView mNumTv;// 文字
    public WxhTabView(Context context) {
        this(context, null);
    }

    public WxhTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WxhTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.wxh_tab_view, this, true);
        mPressIv = (ImageView) findViewById(R.id.tab_press_iv);
        mUnPressIv = (ImageView) findViewById(R.id.tab_unpress_iv);
        mRedPointIv = (ImageView) findViewById(R.id.tab_red_iv);
        mNumTv = (TextView) findViewById(R.id.tab_num_tv);
    }

    /** 设置未选择控件的图片. */
    public void setUnPressImageResource(int resId) {
        mUnPressIv.setImageResource(resId);
    }

    /** 设置已选择控件的图片. */
    public void setPressImageResource(int resId) {
        mPressIv.setImageResource(resId);
    }

    /**
     * The String overloads pass a URL to the Universal Image Loader singleton, which fills the
     * view when loading finishes rather than at once.
     */
    public void setUnPressImageResource(String imgurl) {
        ImageLoader.getInstance().displayImage(imgurl, mUnPressIv);
    }

    public void setPressImageResource(String imgurl) {
        ImageLoader.getInstance().displayImage(imgurl, mPressIv);
    }

    public void setPointVisible(boolean visible) {
        if (visible)
            mRedPointIv.setVisibility(View.VISIBLE);
        else
            mRedPointIv.setVisibility(View.GONE);
    }

    /**
     * Above 99, shows the icon_me_spot background with no text. From 1 to 99, shows the number on
     * red_point_bg. At 0 or less, hides the label. For example, 150 shows only the icon and 7
     * shows "7".
     */
    public void setNumTv(int num) {
        if (num > 99) {
            mNumTv.setVisibility(View.VISIBLE);
            mNumTv.setBackgroundResource(R.mipmap.icon_me_spot);
            mNumTv.setText("");
        } else if (num > 0) {
            mNumTv.setBackgroundResource(R.drawable.red_point_bg);
            mNumTv.setVisibility(View.VISIBLE);
            mNumTv.setText(num + "");
        } else
            mNumTv.setVisibility(View.GONE);
    }

    /** 设置比较控件的状态, true表示已经选择, false表示未选择. */
    public void setPress(boolean isPress) {
        if (isPress) {
            mPressIv.setVisibility(View.VISIBLE);
            mUnPressIv.setVisibility(View.INVISIBLE);
        } else {
            mPressIv.setVisibility(View.INVISIBLE);
            mUnPressIv.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPress() {
        return mPressIv.getVisibility() == View.VISIBLE ? true : false;
    }

    public boolean isPointVisible() {
        return mRedPointIv.getVisibility() == View.VISIBLE ? true : false;
    }

    public void setPointTag(String id) {
        mRedPointIv.setTag(id);
    }

    /**
     * Returns "" when no tag was set, which WxhTabHost reads as no count.
     */
    public String getPointTag() {
        if (mRedPointIv.getTag() != null)
            return mRedPointIv.getTag().toString();
        return "";
    }
}
