/*
 * Keeps a process-wide list of CIMEventListener objects and passes each push event to all of them.
 * Registration and removal lock on the class. Each notify method iterates over a snapshot, so the
 * callbacks run outside the lock.
 */
package com.welreno.slzb.netty;

import android.content.Context;
import android.net.NetworkInfo;

import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送事件的监听者列表：CustomCIMMessageReceiver 收到广播后通过这里转给各个界面。
 */
public class CIMListenerManager {

	/**
	 * Static, so a registration outlives any single activity and stays until removeMessageListener
	 * is called.
	 */
	private static final List<CIMEventListener> cimListeners = new ArrayList<CIMEventListener>();

	public static synchronized void registerMessageListener(CIMEventListener listener, Context context) {
		// Duplicates are skipped, so registering twice still gives one callback per event.
		if (!cimListeners.contains(listener)) {
			cimListeners.add(listener);
		}
	}

	public static synchronized void removeMessageListener(CIMEventListener listener) {
		cimListeners.remove(listener);
	}

	// 通知时复制一份，监听者在回调里注册或移除不影响本次遍历
	private static synchronized List<CIMEventListener> listeners() {
		return new ArrayList<CIMEventListener>(cimListeners);
	}

	public static void notifyOnNetworkChanged(NetworkInfo info) {
		// A listener that throws ends the loop, and the listeners after it miss this event.
		for (CIMEventListener listener : listeners()) {
			listener.onNetworkChanged(info);
		}
	}

	public static void notifyOnConnectionSuccessed(boolean autoBind) {
		for (CIMEventListener listener : listeners()) {
			listener.onConnectionSuccessed(autoBind);
		}
	}

	public static void notifyOnConnectionFailed(Exception e) {
		for (CIMEventListener listener : listeners()) {
			listener.onConnectionFailed(e);
		}
	}

	public static void notifyOnConnectionClosed() {
		for (CIMEventListener listener : listeners()) {
			listener.onConnectionClosed();
		}
	}

	public static void notifyOnMessageReceived(Message message) {
		for (CIMEventListener listener : listeners()) {
			listener.onMessageReceived(message);
		}
	}

	public static void notifyOnReplyReceived(ReplyBody body) {
		for (CIMEventListener listener : listeners()) {
			listener.onReplyReceived(body);
		}
	}
}
