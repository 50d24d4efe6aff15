/*
 * Reports whether a service with the given fully qualified class name is in the system's list of
 * running services. A missing ActivityManager, a null list or a null component name all count as
 * not running.
 */
package com.welreno.slzb.umengmessage;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 推送命令用到的小工具。
 */
public class Helper {

    /**
     * 判断某个服务（类的全名）是否正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry, but on recent Android versions the list holds
        // only this app's own services.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
