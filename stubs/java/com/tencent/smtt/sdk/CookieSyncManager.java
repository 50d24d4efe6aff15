// Stand-in for Tencent X5's CookieSyncManager (com.tencent.smtt.sdk): handed on to
// android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    public static CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        return new CookieSyncManager();
    }
}
