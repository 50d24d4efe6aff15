// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message). The push service is not here:
// the device registers nothing (getRegistrationId() is empty). Aliases are kept per type, so
// addAlias/removeAlias succeed and answer their callback with success. The service class given for
// push messages is kept; deliver(body) plays the push service's part for one message, starting
// that service with the message JSON as the intent extra "body".
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();

    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private Context context;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Marks the app as started for push statistics; nothing is sent. */
    public void onAppStart() {
    }

    /** Turns push on; with no push service here there is nothing to turn on. */
    public void enable() {
    }

    /** Turns push off; with no push service here there is nothing to turn off. */
    public void disable() {
    }

    /** The app's service for push messages; deliver starts it per message. */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
        pushIntentServiceClass = clazz;
    }

    /** A push message arrives (its JSON as the push service sends it): the app's service is started with it. */
    public void deliver(String body) {
        context.startService(new Intent(context, pushIntentServiceClass).putExtra("body", body));
    }

    public String getRegistrationId() {
        return "";
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            if (set == null) {
                set = new HashSet<String>();
                aliases.put(type, set);
            }
            set.add(alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, "");
        }
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            if (set != null) {
                set.remove(alias);
            }
        }
        if (callBack != null) {
            callBack.onMessage(true, "");
        }
    }
}
