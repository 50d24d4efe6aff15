/*
 * Reports whether a network connection is up: it asks the system connectivity service for the
 * active network and answers false when the service or the active network is missing.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /** 是否有可用的网络连接 */
    public static boolean networkAvalide(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
