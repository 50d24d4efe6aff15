// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message). The push service is not here:
// the device registers nothing (getRegistrationId() is empty) and no message is ever delivered.
// Aliases are kept per type, so addAlias/removeAlias succeed and answer their callback with
// success. The service class given for push messages is kept.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();

    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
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

    /** The app's service for push messages (a real push service would start it per message). */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
        pushIntentServiceClass = clazz;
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
