/*
 * Runs as a started service that does no work itself and only logs its start and stop. Returning
 * START_STICKY asks the system to recreate it after the process is killed.
 */
package com.welreno.slzb.umengmessage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.umeng.message.common.UmLog;

/**
 * 由推送命令 "appName:startService" 启动、"appName:stopService" 停止的常驻服务：运行期间保持应用进程
 * 存活以便及时收到通知，被系统回收后自动重启（START_STICKY）。
 */
public class NotificationService extends Service {
    private static final String TAG = NotificationService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to the service; it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UmLog.d(TAG, "NotificationService started");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        UmLog.d(TAG, "NotificationService stopped");
        super.onDestroy();
    }
}
