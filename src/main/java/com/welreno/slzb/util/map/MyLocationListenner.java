/*
 * Handles each location callback. A null location, or one whose fix type is not usable, is dropped
 * before anything changes. Otherwise the coordinates are written to the static CurrentLocation and
 * the WxhStorage instance, and only then is the event posted, so subscribers already see the new
 * coordinates.
 */
package com.welreno.slzb.util.map;

import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import de.greenrobot.event.EventBus;

/**
 * 定位回调：把收到的经纬度记入当前位置与全局存储，再以 "onLocationSuccess" 事件送出地址
 * （addressStr 为市区，detailsAddressStr 为详细地址），发布页显示它，主页随之停止定位。
 */
public class MyLocationListenner implements BDLocationListener {

    private WxhStorage myapp;

    public MyLocationListenner(WxhStorage myapp) {
        this.myapp = myapp;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        int locType = location.getLocType();
        // Only GPS, network, offline and cache fixes carry usable coordinates. Any other type
        // returns before anything is written or posted.
        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
            return;
        }
        CurrentLocation.latitude = location.getLatitude();
        CurrentLocation.longitude = location.getLongitude();
        myapp.setLatitude(location.getLatitude());
        myapp.setLongitude(location.getLongitude());
        Event.LocationEvent event = new Event.LocationEvent();
        // The two parts are joined with no separator; a null city or district appears as the text
        // "null".
        event.addressStr = location.getCity() + location.getDistrict();
        event.detailsAddressStr = location.getAddrStr();
        event.setTag("onLocationSuccess");
        // The event goes to the default EventBus, which delivers it to every subscriber registered
        // for LocationEvent.
        EventBus.getDefault().post(event);
    }
}
