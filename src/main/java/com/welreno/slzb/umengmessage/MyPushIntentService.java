/*
 * Handles incoming push messages: it parses the JSON "body" extra into a UMessage, records a click
 * for tracking and posts a system notification. It then reads the "topic" field from the message's
 * custom JSON to start or stop NotificationService, skipping the call when the service is already
 * in the requested state. showNotification takes its title and text from the custom JSON when that
 * parses, and attaches two pending intents: a click one that opens NoticeDetailActivity and a
 * dismiss one that broadcasts to NotificationBroadcast, both carrying the raw message. Any
 * exception in onMessage is logged and swallowed, so a bad payload only ends processing early.
 */
package com.welreno.slzb.umengmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welreno.slzb.R;
import com.welreno.slzb.message.NoticeDetailActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {

        try {
            //通过"body"取得消息体
            String message = intent.getStringExtra("body");
            // A null or malformed body throws here and jumps to the catch, so no notification is
            // shown and no service is touched.
            UMessage msg = new UMessage(new JSONObject(message));

            UmLog.d(TAG, "message=" + message);    //消息体
            UmLog.d(TAG, "custom=" + msg.custom);    //自定义消息的内容
            UmLog.d(TAG, "title=" + msg.title);    //通知标题
            UmLog.d(TAG, "text=" + msg.text);    //通知内容
            System.out.println("8888888888888888888:  " + msg.custom);

            // 针对自定义消息, 调用该接口统计数据.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

            //显示通知栏
            this.showNotification(msg,context);
            //处理自定义消息
            JSONObject cObj = new JSONObject(msg.custom);
            // The notification is already posted by this point, so custom content that is not JSON
            // or has no "topic" only skips the service control and still leaves the notification
            // up.
            String messageType = cObj.getString("topic");
            UmLog.d(TAG, "topic=" + messageType);


            if (messageType != null && messageType.equals("appName:startService")) {
                // A start request for a service that is already running returns early rather than
                // calling startService again.
                if(Helper.isServiceRunning(context, NotificationService.class.getName())){
                    return;
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, NotificationService.class);
                context.startService(serviceIntent);
            }else if(messageType != null && messageType.equals("appName:stopService")){
                // A stop request is ignored when the service is not running.
                if(!Helper.isServiceRunning(context, NotificationService.class.getName()))
                {
                    return;
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, NotificationService.class);
                context.stopService(serviceIntent);
            }
        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }

    }

    private void showNotification(UMessage msg,Context context) {
        String title = msg.title;
        String content = msg.text;
        // Custom JSON overrides the standard title and text. If "sysnotititle" is present but
        // "message" is missing, the title is already replaced when getString throws, and content
        // keeps msg.text.
        if (msg.custom != null && !msg.custom.equals("")) {
            try {
                JSONObject object = new JSONObject(msg.custom);
                title = object.getString("sysnotititle");
                content =object.getString("message");
            }catch (Exception e){
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        // A message with no usable title produces no notification at all.
        if (title == null || title.equals("")) {
            return;
        }
        //新建系统消息对象
        Notification mNotification;
        //随机生成Notification的id，不覆盖原来的消息
        Random r = new Random(System.nanoTime());
        // The id is a random int, so each new notification gets a fresh id instead of reusing a
        // fixed one.
        int notifyId = r.nextInt();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Any notifications this app posted earlier are removed before the new one is shown.
        mNotificationManager.cancelAll();
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setContentTitle("新丝路云桥")
                .setContentText(title+" "+content)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_icon)
                .setAutoCancel(true);

        mNotification = mBuilder.getNotification();
        PendingIntent contentIntent = this.getClickPendingIntent(this,msg);
        // The dismiss intent reports the user swiping the notification away, and the click intent
        // reports a tap.
        mNotification.deleteIntent = getDismissPendingIntent(this, msg);
        mNotification.contentIntent = contentIntent;
        // 通知振动、闪光灯、声音全部启用
        mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        mNotificationManager.notify(notifyId, mNotification);

    }


    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeDetailActivity.class);
        intent.putExtra("MSG", msg.getRaw().toString());
        intent.putExtra("ACTION", 10);//点击通知
        intent.putExtra("tag","openHY");
        // The request code comes from the current time, and FLAG_CANCEL_CURRENT replaces any
        // pending intent that has the same code.
        return PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra("MSG", msg.getRaw().toString());
        intent.putExtra("ACTION", 11);//删除通知
        // Adding 1 keeps this request code from matching the click intent's code when both are
        // built in the same millisecond.
        return PendingIntent.getBroadcast(context, (int)System.currentTimeMillis()+1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
