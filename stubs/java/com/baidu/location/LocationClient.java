// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), a device/service
// that is not here. start() reports one location, on the main thread, to every registered
// listener. The location comes from the setting SharedPreferences "test_sp", string keys
// "latitude" and "longitude" (decimal degrees) and, for the address, "province", "city",
// "district", "street" and "address" (the full address string). With no latitude/longitude set
// (or unparsable) the report carries the error type BDLocation.TypeCriteriaException and no
// coordinates.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation readLocation() {
        SharedPreferences setting = context.getSharedPreferences("test_sp", Context.MODE_PRIVATE);
        BDLocation location = new BDLocation();
        try {
            double latitude = Double.parseDouble(setting.getString("latitude", ""));
            double longitude = Double.parseDouble(setting.getString("longitude", ""));
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setLocType(BDLocation.TypeNetWorkLocation);
        } catch (NumberFormatException e) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        if (option == null || option.isNeedAddress()) {
            location.setAddress(setting.getString("province", null), setting.getString("city", null),
                    setting.getString("district", null), setting.getString("street", null),
                    setting.getString("address", null));
        }
        return location;
    }
}
