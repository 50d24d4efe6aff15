/*
 * On every ACTION_TIME_TICK broadcast, which the system sends once a minute, scans the running
 * services for the push service's class name and calls WxhStorage.getInstance().isLogin() when it
 * is not found.
 */
package com.welreno.slzb.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 每分钟检查一次推送服务是否在运行
            if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningServiceInfo> runningService = myManager
                        .getRunningServices(Integer.MAX_VALUE);
                boolean isservice = false;
                // The loop keeps scanning after a match; only the final boolean is used.
                for (int i = 0; i < runningService.size(); i++) {
                    if ("com.welreno.gongjiangyun.util.nettypust.NettyService".equals(runningService.get(i).service.getClassName())) {
                        isservice = true;
                    }
                }
                if(!isservice){
                    WxhStorage.getInstance().isLogin();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
