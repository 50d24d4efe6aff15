// Stand-in for the Easemob chat SDK's EMLog (com.easemob.util), as ChatCommon calls it: a debug
// line in the Android log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
