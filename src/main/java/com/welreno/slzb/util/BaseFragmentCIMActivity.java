/*
 * Activity base that subscribes itself to CIM connection and message events for as long as it is
 * alive. It registers in onCreate and again in onRestart, and removes itself in both finish and
 * onDestroy. Every event callback is an empty default, so subclasses override only the ones they
 * need and must supply getActivityName.
 */
package com.welreno.slzb.util;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.welreno.slzb.netty.CIMEventListener;
import com.welreno.slzb.netty.CIMListenerManager;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;

/**
 * 监听CIM事件的Activity
 *
 */
public abstract class BaseFragmentCIMActivity extends SurveyFragmentFinalActivity implements CIMEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate, so the base class setup is done before any
        // event can arrive.
        CIMListenerManager.registerMessageListener(this, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the listener in finish stops events as soon as the screen starts closing.
        // onDestroy removes it again in case finish was never called.
        CIMListenerManager.removeMessageListener(this);
        Log.i(getActivityName(), "------onDestroy------");
    }

    @Override
    public void onDestroy() {
        CIMListenerManager.removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Registering again here lets a restarted activity receive events once more after finish
        // has removed it.
        CIMListenerManager.registerMessageListener(this, this);
    }

    @Override
    public void onConnectionSuccessed(boolean reconnection) {
    }

    @Override
    public void onConnectionFailed(Exception e) {
    }

    @Override
    public void onConnectionClosed() {
    }

    @Override
    public void onMessageReceived(Message message) {
    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {
    }
    @Override
    public void onNetworkChanged(NetworkInfo info) {

    }

    @Override
    public abstract String getActivityName();
}
