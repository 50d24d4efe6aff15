/*
 * Checks whether the push service is running and calls WxhStorage.getInstance().isLogin() when it
 * is not. It is triggered by the custom "com.welreno.gongjiangyun.send" action or by
 * ACTION_USER_PRESENT, which the system sends when the user unlocks the device.
 */
package com.welreno.slzb.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

public class RestartServiceReceiver extends BroadcastReceiver {


    /**
     * The field is overwritten on every broadcast and read only within the same onReceive call.
     */
    private String action = null;

    @Override

    public void onReceive(Context context, Intent intent) {


        action = intent.getAction();
        try {
            // The constant is placed first in each comparison, so a null action just skips the
            // check instead of throwing.
            if ("com.welreno.gongjiangyun.send".equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {

                //判断推送服务是否已启动
                ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningServiceInfo> runningService = myManager
                        .getRunningServices(Integer.MAX_VALUE);
                boolean isservice = false;
                // Any matching entry sets the flag; later entries cannot clear it.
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
