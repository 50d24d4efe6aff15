// Stand-in for the Umeng push SDK's UmengMessageService (com.umeng.message): the service a push
// message is handed to, as the intent extra "body" (the message JSON). PushAgent.deliver starts it
// with a message; an intent sent to it is passed to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
