/*
 * Holds the string constants the push client shares: request keys put into SentBody, reply codes
 * compared with ReplyBody, and broadcast actions that the service sends and the receiver matches.
 */
package com.welreno.slzb.netty.constant;

/**
 * 推送连接用到的常量：请求键、应答码和事件广播的 action（与 AndroidManifest 中
 * CustomCIMMessageReceiver 的 intent-filter 一致）。
 */
public class CIMConstant {

	public static class ReturnCode {
		/**
		 * Compared with ReplyBody codes; only this code on a bind reply sets STATE_BIND in the
		 * service.
		 */
		public static final String CODE_200 = "200";
		public static final String CODE_404 = "404";
		public static final String CODE_500 = "500";
	}

	public static class RequestKey {
		// 绑定账号，data: account, deviceId, channel
		public static final String CLIENT_BIND = "client_bind";
		// 获取离线消息，data: account
		public static final String CLIENT_OFFLINE_MESSAGE = "client_get_offline_message";
		// 发送消息，data: content, type, sender, receiver, groupName, groupId, mid, filename, msgType ...
		public static final String CLIENT_SEND_MESSAGE = "client_send_message";
	}

	public static class IntentAction {
		public static final String ACTION_MESSAGE_RECEIVED = "com.welreno.slzb.cim.MESSAGE_RECEIVED";
		public static final String ACTION_REPLY_RECEIVED = "com.welreno.slzb.cim.REPLY_RECEIVED";
		public static final String ACTION_CONNECTION_SUCCESSED = "com.welreno.slzb.cim.CONNECTION_SUCCESSED";
		public static final String ACTION_CONNECTION_FAILED = "com.welreno.slzb.cim.CONNECTION_FAILED";
		public static final String ACTION_CONNECTION_CLOSED = "com.welreno.slzb.cim.CONNECTION_CLOSED";
		/**
		 * The system's connectivity-change action, not one the push service sends; it drives the
		 * reconnect in CIMEventBroadcastReceiver.
		 */
		public static final String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
	}
}
