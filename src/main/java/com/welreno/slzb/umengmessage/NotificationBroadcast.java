/*
 * Receives the broadcast sent when a custom notification is clicked or swiped away. It rebuilds
 * the push message from its JSON extra and reports the click or dismissal to Umeng's UTrack
 * statistics.
 */
package com.welreno.slzb.umengmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 自定义通知的回调：MyPushIntentService 把消息原文（"MSG"）和动作（"ACTION"：10 点击，11 删除）放进
 * PendingIntent，这里据此向友盟统计上报。
 */
public class NotificationBroadcast extends BroadcastReceiver {
    public static final String EXTRA_KEY_ACTION = "ACTION";
    public static final String EXTRA_KEY_MSG = "MSG";
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;
    private static final String TAG = NotificationBroadcast.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_KEY_MSG);
        // A missing ACTION extra yields -1, which reaches the default branch and reports nothing.
        int action = intent.getIntExtra(EXTRA_KEY_ACTION, -1);
        try {
            // The JSON is parsed before the action is checked, so a missing or malformed MSG extra
            // throws here and is only logged by the catch below.
            UMessage msg = new UMessage(new JSONObject(message));
            switch (action) {
                case ACTION_CLICK:
                    UmLog.d(TAG, "click notification");
                    UTrack.getInstance(context).trackMsgClick(msg);
                    break;
                case ACTION_DISMISS:
                    UmLog.d(TAG, "dismiss notification");
                    UTrack.getInstance(context).trackMsgDismissed(msg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }
}
