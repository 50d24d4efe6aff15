/*
 * Application subclass that stores itself in a static field, then sets up HTTPDNS, one shared
 * LocationService, Universal Image Loader, Fresco, xUtils, the analytics scenario and the push
 * agent with its intent service. getContext returns null and getShare fails until onCreate has
 * run, and WxhStorage reaches preferences through getContext. The push methods need mPushAgent,
 * which is also set only in onCreate.
 */
package com.welreno.slzb.util.storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.welreno.slzb.service.MyPushIntentService;
import com.welreno.slzb.util.map.LocationService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化全局上下文、HTTPDNS、定位服务、图片加载、xUtils、友盟推送与统计。
 */
public class MySiluApp extends Application {

    /** HTTPDNS 账号 */
    private static final String HTTPDNS_ACCOUNT_ID = "100000";

    /**
     * Set in onCreate and never cleared.
     */
    private static MySiluApp instance;

    /**
     * Public and static, so other code reads the HTTPDNS service directly; it is null until
     * onCreate.
     */
    public static HttpDnsService httpdns;

    /**
     * Public field; screens reach the shared location service through the application object.
     */
    public LocationService locationService;

    private PushAgent mPushAgent;
    /**
     * Holds strong references until removeActivity is called, so each added activity should be
     * removed when it is destroyed.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getContext already works for code that runs during the
        // setup below.
        instance = this;
        // HTTPDNS 解析服务
        httpdns = HttpDns.getService(getApplicationContext(), HTTPDNS_ACCOUNT_ID);
        // 百度定位服务
        locationService = new LocationService(getApplicationContext());
        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        Fresco.initialize(this);
        // xUtils
        x.Ext.init(this);
        // 友盟统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 友盟推送
        mPushAgent = PushAgent.getInstance(this);
        // Push messages are delivered to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    public static Context getContext() {
        return instance;
    }

    /** 全局的 "perference" 存储 */
    public static SharedPreferences getShare() {
        // This is the same file name as WxhStorage's PREFERENCES_NAME, so both read and write the
        // same keys.
        return instance.getSharedPreferences("perference", Context.MODE_PRIVATE);
    }

    public PushAgent getmPushAgent() {
        return mPushAgent;
    }

    /** 友盟推送注册得到的设备 token */
    public String getDeviceToken() {
        return mPushAgent.getRegistrationId();
    }

    /** 打开或关闭友盟推送 */
    public void setPushEnable(boolean enable) {
        if (enable) {
            mPushAgent.enable();
        } else {
            mPushAgent.disable();
        }
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
