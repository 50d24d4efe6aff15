/*
 * Builds a toast whose view is a centred white 14sp TextView on a rounded dark background,
 * replacing the platform's default toast layout.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.util.image.DisplayUtil;

/**
 * 自定义样式的 Toast：白字、半透明黑色圆角底
 */
public class MyToast extends Toast {

    public MyToast(Context context) {
        super(context);
    }

    /**
     * Because it is static with the same parameters, this hides Toast.makeText, so
     * MyToast.makeText returns the styled toast instead of a plain one.
     */
    public static MyToast makeText(Context context, CharSequence text, int duration) {
        MyToast toast = new MyToast(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int paddingH = DisplayUtil.dip2px(context, 16);
        int paddingV = DisplayUtil.dip2px(context, 10);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        GradientDrawable background = new GradientDrawable();
        // 0xCC is the alpha byte, giving black at about 80 percent opacity; padding and corner
        // radius go through DisplayUtil.dip2px.
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtil.dip2px(context, 6));
        textView.setBackgroundDrawable(background);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }
}
