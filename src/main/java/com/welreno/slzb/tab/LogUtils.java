/*
 * Sends every log call to android.util.Log under the one fixed tag "LogUtils", with the caller's
 * tag folded into the message as "tag-->msg", so all output can be filtered by a single tag.
 */
package com.welreno.slzb.tab;

import android.util.Log;

public class LogUtils {

    /**
     * Compile-time switch: when false, every method below does nothing.
     */
    private static final boolean LOGGER = true;
    private static final String TAG = "LogUtils";

    public static void v(String tag, String msg) {
        if (LOGGER) {
            Log.v(TAG, tag + "-->" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGGER) {
            Log.d(TAG, tag + "-->" + msg);
        }
    }

    /**
     * This overload logs msg as it is, with no "-->" prefix.
     */
    public static void i(String msg) {
        if (LOGGER) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGGER) {
            Log.i(TAG, tag + "-->" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGGER) {
            Log.w(TAG, tag + "-->" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGGER) {
            Log.e(TAG, tag + "-->" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (LOGGER) {
            Log.e(TAG, tag + "-->" + msg, throwable);
        }
    }

}
