// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): the callback
// that LocationClient calls with each location it reports.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
