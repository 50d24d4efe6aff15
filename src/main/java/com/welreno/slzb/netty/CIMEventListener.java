/*
 * Callbacks a listener implements to learn of network changes, connection success, failure or
 * closing, and incoming message and reply packets.
 */
package com.welreno.slzb.netty;

import android.net.NetworkInfo;

import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;

public interface CIMEventListener {
	// 网络状态变化触发
	public void onNetworkChanged(NetworkInfo networkInfo);

	// 连接成功
	public void onConnectionSuccessed(boolean connected);

	/** 连接失败 */
	public void onConnectionFailed(Exception e);
	public void onConnectionClosed();


	/** 接收到消息包 */
	public void onMessageReceived(Message message);
	public void onReplyReceived(ReplyBody reply);
}
