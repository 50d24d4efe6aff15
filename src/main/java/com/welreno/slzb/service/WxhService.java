/*
 * Background service that, when a "channelDisconnected" NettyMessageEvent arrives while the
 * network is available, polls the server's checkOfbiz endpoint every 30 seconds through a Handler.
 * A "heartbeat" reply stops the polling; any other successful reply posts a "loginagain" event and
 * polling continues. The service stays registered on EventBus from onCreate to onDestroy, and
 * onDestroy also cancels a pending poll.
 */
package com.welreno.slzb.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.NetWorkUtil;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class WxhService extends Service {
    
    private RealTimeHandler realTimeHandler = new RealTimeHandler();
    /**
     * Non-null exactly while a poll loop is scheduled; this is the guard that keeps a second
     * disconnect from starting a second loop.
     */
    private RealTimeLocRunnable realTimeLocRunnable = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }
    
    public void onEventMainThread(Event.NettyMessageEvent event) {
        if (event.getTag().equals("channelDisconnected")) {
            // Without network the event is ignored, so a later disconnect event is needed to start
            // polling.
            if (!NetWorkUtil.networkAvalide(this)) {
                return;
            }
            LogUtils.e("service", "onEventMainThread");
            if (realTimeLocRunnable == null) {
                LogUtils.e("service", "startRealTimeLoc");
                startRealTimeLoc(30);
            }
        }
    }
    
    private void startConnect() {
        
        String url = WxhStorage.getInstance().getIpaddress3() + "/api/general/checkOfbiz";
        RequestParams params = new RequestParams();
        params.put("sessionId", WxhStorage.getInstance().getSessionId());
        LogUtils.e("service", "startConnect");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtils.e("service", "onSuccess" + s);
                // Only "heartbeat" ends the loop; any other body posts "loginagain" on every poll
                // until it does, and a failure neither stops nor posts, leaving the next try 30
                // seconds later.
                if ("heartbeat".equals(s)) {
                    stopRealTimeLoc();
                }else {
                    Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                    event.setTag("loginagain");
                    EventBus.getDefault().post(event);
                }
            }
            
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("service", "onFailure");
            }
        });
    }
    
    public void startRealTimeLoc(int interval) {
        // Overwrites the field, so callers check that realTimeLocRunnable is null first, as
        // onEventMainThread does; post runs the first check at once.
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }
    
    public void stopRealTimeLoc() {
        if (realTimeHandler != null && realTimeLocRunnable != null) {
            // Removing the callback cancels only the pending delayed run, and clearing the field
            // lets a later disconnect start a new loop.
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
            realTimeLocRunnable = null;
        }
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopRealTimeLoc();
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Adds no behaviour; created with the default constructor while the service is built, it runs
     * its callbacks on the main thread's Looper.
     */
    static class RealTimeHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    
    class RealTimeLocRunnable implements Runnable {
        private int interval = 0;//单位秒
        
        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }
        
        @Override
        public void run() {
            startConnect();
            // Reschedules right after the request is sent, not after its reply; the interval is in
            // seconds, so 30 becomes 30000 ms.
            realTimeHandler.postDelayed(this, interval * 1000);
        }
    }
}
