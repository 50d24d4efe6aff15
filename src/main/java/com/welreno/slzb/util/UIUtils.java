/*
 * Static helpers for Android UI code: resource lookups, view inflation, dp and px conversion,
 * window metrics and two small date-string routines. Every resource and inflation helper reaches
 * resources through getContext(), which returns MySiluApp.getContext(), so they use that context
 * rather than an Activity's. getWindowSize alone takes an Activity, and the date routines need no
 * context.
 */
package com.welreno.slzb.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welreno.slzb.util.storage.MySiluApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UIUtils {

    /**
     * 获取上下文
     *
     * @return 返回初始化的上下文
     */
    public static Context getContext() {
        return MySiluApp.getContext();
    }

    /**
     * 获取xml视图
     *
     * @param id xml的id
     * @return View对象
     */
    public static View inflate(int id) {
        //上下文，XML，父控件
        return View.inflate(getContext(), id, null);
    }

    /**
     * 获取资源的对象
     *
     * @return 资源对象
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int stringId) {
        return getResources().getString(stringId);
    }

    public static int getColor(int colorId) {
        // Uses Resources.getColor(int) without a theme; getColorNew goes through ContextCompat,
        // which picks the right call for the running API level.
        return getResources().getColor(colorId);
    }

    public static int getColorNew(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }


    /**
     * Same lookup as getColorStateList below; both return the resource's ColorStateList.
     */
    public static ColorStateList getColorSelector(int colorId) {
        return getResources().getColorStateList(colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return getResources().getDrawable(drawableId);
    }

    public static Drawable getDrawableNew(int drawableId) {
        // A null theme means theme attributes referenced inside the drawable are not resolved.
        return ResourcesCompat.getDrawable(getResources(), drawableId, null);
    }

    // 将dp转化为px

    /**
     * 根据像素密度转换像素
     *
     * @param pixel dp值
     * @return px值
     */
    public static int dip2px(int pixel) {

        // density is the display's dp scale; for density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        float density = getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values.
        return (int) (pixel * density + 0.5);
    }

    /**
     * 根据像素密度转换像素
     *
     * @param pixelValue px值
     * @return dp值
     */

    public static int px2dip(int pixelValue) {

        final float scale = getResources().getDisplayMetrics().density;
        // Inverse step: 28 px at density 2.75 is about 10.18 + 0.5, cast to 10 dp.
        return (int) (pixelValue / scale + 0.5);
    }


    public static ColorStateList getColorStateList(int colorId) {
        return getResources().getColorStateList(colorId);
    }

    /**
     * 获取字符串组
     *
     * @param arrayId 字符串组的id
     * @return 字符串组
     */
    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels and keeps a non-zero dimension at
     * least one pixel.
     */
    public static int getDimens(int pixelId) {
        // 返回具体像素值
        return getResources().getDimensionPixelSize(pixelId);
    }


    public static String formatDate(String date) {
        String longTime = "";
        // Input is epoch milliseconds as a decimal string; null or empty gives an empty string,
        // while non-numeric text throws NumberFormatException from Long.valueOf, which nothing
        // here catches.
        if (!TextUtils.isEmpty(date)) {
            // Formatted in the device's default time zone, so "0" prints the local time of the
            // epoch, e.g. 1970-01-01 08:00 at UTC+8.
            longTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(date)));
        }
        return longTime;
    }


    public static DisplayMetrics getWindowSize(Activity activity){
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // A fresh DisplayMetrics is filled from the default display on each call, so the caller
        // may keep or modify it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * 传入时间格式 yyyy-MM-dd 或 yyyy/MM/dd，
     * 前者早于后者返回1，否则返回-1，解析失败返回0
     */
    public static int compare_date(String oneTime, String twoTime) {

        SimpleDateFormat sdf1=null;
        SimpleDateFormat sdf2=null;
        // The format is picked per argument by its separator, with '-' checked first; a string
        // with neither leaves its formatter null.
        if(oneTime.contains("-")){
            sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        }else if(oneTime.contains("/")){
            sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        }

        if(twoTime.contains("-")){
            sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        }else if(twoTime.contains("/")){
            sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        }

        try {
            // A null formatter throws NullPointerException inside the try, which the catch turns
            // into 0; before() is strict, so equal dates return -1. Example: 2024-01-02 against
            // 2024/01/03 returns 1.
            if (sdf1.parse(oneTime).before(sdf2.parse(twoTime))) {
                return 1;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }
}
