/*
 * Wraps one LocationClient that is created with the default options. Listeners are added and
 * removed through it. start and stop check isStarted under objLock, so repeated calls do nothing.
 * setLocationOption stops a running client before swapping the options and does not restart it, so
 * a caller must call start again to get new fixes.
 */
package com.welreno.slzb.util.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务：全应用共用一个 LocationClient，由 MySiluApp 创建。
 */
public class LocationService {

    private final LocationClient client;
    /**
     * Built once by getDefaultLocationClientOption and returned as the same object afterwards.
     * Changes a caller makes to it affect every later use.
     */
    private LocationClientOption mOption;
    /**
     * Guards client creation and the isStarted checks in start and stop.
     */
    private final Object objLock = new Object();

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            client = new LocationClient(locationContext);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    /**
     * A null listener is rejected with false; any other listener is registered and true is
     * returned.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // The client is stopped first so the new options take effect at the next start.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认定位参数：高精度、百度经纬度坐标、单次定位、需要地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(0);
            mOption.setIsNeedAddress(true);
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    public void start() {
        // The lock stops two concurrent start calls from both passing the isStarted check.
        synchronized (objLock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
