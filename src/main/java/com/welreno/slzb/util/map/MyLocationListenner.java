package com.welreno.slzb.util.map;

import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.util.storage.WxhStorage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位回调：把收到的经纬度记入当前位置与全局存储。
 */
public class MyLocationListenner implements BDLocationListener {

    private WxhStorage myapp;

    public MyLocationListenner(WxhStorage myapp) {
        this.myapp = myapp;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
            return;
        }
        CurrentLocation.latitude = location.getLatitude();
        CurrentLocation.longitude = location.getLongitude();
        myapp.setLatitude(location.getLatitude());
        myapp.setLongitude(location.getLongitude());
    }
}
