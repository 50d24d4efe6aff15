// Stand-in for the Umeng push SDK's UmLog (com.umeng.message.common): logging, handed on to
// android.util.Log.
package com.umeng.message.common;

import android.util.Log;

public class UmLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
