/*
 * Turns the push service's broadcasts into calls on the CIMEventListener methods that subclasses
 * implement, matching each intent action to one callback and unpacking its extra. A network-change
 * broadcast with a connected network also starts CIMPushService, so a dropped connection can be
 * re-established before the NetworkInfo is passed on.
 */
package com.welreno.slzb.netty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;

/**
 * 接收 CIMPushService 发出的广播（消息、应答、连接状态）和网络变化，分发到 CIMEventListener 的各个方法。
 */
public abstract class CIMEventBroadcastReceiver extends BroadcastReceiver implements CIMEventListener {

	/**
	 * Context of the latest broadcast, kept so subclass callbacks triggered by it can use it.
	 */
	protected Context context;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;
		String action = intent.getAction();
		if (CIMConstant.IntentAction.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// Extras are read with the same keys CIMPushService used when broadcasting; a missing
			// extra reaches the listener as null.
			onMessageReceived((Message) intent.getSerializableExtra(CIMPushService.EXTRA_MESSAGE));
		} else if (CIMConstant.IntentAction.ACTION_REPLY_RECEIVED.equals(action)) {
			onReplyReceived((ReplyBody) intent.getSerializableExtra(CIMPushService.EXTRA_REPLY_BODY));
		} else if (CIMConstant.IntentAction.ACTION_CONNECTION_SUCCESSED.equals(action)) {
			onConnectionSuccessed(intent.getBooleanExtra(CIMPushService.EXTRA_AUTO_BIND, false));
		} else if (CIMConstant.IntentAction.ACTION_CONNECTION_FAILED.equals(action)) {
			onConnectionFailed((Exception) intent.getSerializableExtra(CIMPushService.EXTRA_EXCEPTION));
		} else if (CIMConstant.IntentAction.ACTION_CONNECTION_CLOSED.equals(action)) {
			onConnectionClosed();
		} else if (CIMConstant.IntentAction.ACTION_NETWORK_CHANGED.equals(action)) {
			ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// 网络恢复时让服务检查连接，断开的会重新连上
			if (info != null && info.isConnected()) {
				try {
					ctx.startService(new Intent(ctx, CIMPushService.class));
				} catch (IllegalStateException e) {
					// 应用在后台时不能启动服务，回到前台后由界面重新连接
					e.printStackTrace();
				}
			}
			// Called for every network change, with null when no network is active.
			onNetworkChanged(info);
		}
	}
}
