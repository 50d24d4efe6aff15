/*
 * Keeps a process-wide stack of activities that callers register. It closes every registered
 * instance of one activity class on request and prunes entries that are already finishing along
 * the way. It also checks whether a service is running, by class name.
 */
package com.welreno.slzb.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：按类关闭已打开的页面
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 添加 Activity 到栈 */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 结束指定类名的 Activity（已结束的一并移出栈） */
    public void finishActivity(Class<?> cls) {
        // Removal goes through the iterator, so the stack can shrink inside the loop without a
        // ConcurrentModificationException. The class match is exact, so subclasses are left alone.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                iterator.remove();
            } else if (activity.isFinishing()) {
                iterator.remove();
            }
        }
    }

    /** 判断服务是否在运行 */
    public static boolean isServiceWorked(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests the whole list, and each entry is matched by its exact class
        // name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
