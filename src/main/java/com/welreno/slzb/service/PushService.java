/*
 * Turns the Bundle sent by MyPushIntentService into a status-bar notification whose tap broadcasts
 * the whole bundle, under "bundle", to NotificationReceiver. The sound comes from a stored
 * setting. System notices each get a random notification id, so they stack, while every other
 * notification reuses id 0 and replaces the previous one.
 */
package com.welreno.slzb.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.welreno.slzb.R;
import com.welreno.slzb.receiver.NotificationReceiver;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.Random;

public class PushService extends IntentService {
    /**
     * Android creates services through a public no-argument constructor, so this one must stay.
     */
    public PushService() {
        super("");
    }
    
    public PushService(String name) {
        super(name);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String content = bundle.getString("content","");
            NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, NotificationReceiver.class);
            notificationIntent.putExtra("bundle", bundle);
            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
            // not overwrite the extras of an earlier notification's tap intent.
            Random random = new Random(System.nanoTime());
            int requestCode = random.nextInt();
            final PendingIntent pIntent = PendingIntent.getBroadcast(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            //设置标题
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("新丝路云桥")
                    .setTicker("新丝路云桥有新信息")
                    .setContentIntent(pIntent).setContentText(content)
                    .setAutoCancel(true).setSmallIcon(R.mipmap.app_icon);
            //获取声音类型
            Uri uri = getSound(this);
            if (uri != null) {
                builder.setSound(uri);
            }
            if ("sysnotification".equals(  bundle.getString("type",""))) {
                // The same random value doubles as the notification id, so each system notice
                // stays as its own entry.
                nManager.notify(requestCode, builder.build());
            } else {
                nManager.notify(0, builder.build());
            }
        }
    }
    
    /**
     * Maps the stored values "1" to "4" to bundled raw sounds; any other value, including none,
     * returns null and the notification gets no custom sound.
     */
    private Uri getSound(Context context) {
        Uri uri = null;
        String soudFile = WxhStorage.getInstance().getSoundFileName();
        //beep bell
        if ("1".equals(soudFile)) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.beep);
        } else if ("2".equals(soudFile)) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.cave);
        } else if ("3".equals(soudFile)) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bell);
        } else if ("4".equals(soudFile)) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.beep2);
        }
        return uri;
    }
}
