/*
 * Holds client-side helpers that save connection settings and the account in the "cim_push"
 * preferences, then start CIMPushService with an action naming the job. connect stores host and
 * port before the service reads them back. bindAccount and sendRequest hand over a SentBody as an
 * extra, and stop clears the account before closing. getState only reads the state the service
 * writes.
 */
package com.welreno.slzb.netty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.SentBody;
import com.welreno.slzb.util.storage.WxhStorage;

/**
 * 推送连接的入口：连接、绑定账号、发送请求和断开都交给 CIMPushService 执行。
 * 服务器地址、绑定的账号和连接状态存在 SharedPreferences "cim_push" 中，服务重启后接着用。
 */
public class CIMPushManager {

	public static WxhStorage myapp = WxhStorage.getInstance();

	// 没有绑定账号（从未绑定，或已 stop）
	public static final int STATE_NOT_BIND = 0;
	// 账号已绑定
	public static final int STATE_BIND = 1;
	// 连接不上服务器，或连接已断开
	public static final int STATE_NETWORK_FAILED = 238;

	static final String PREFERENCES_NAME = "cim_push";
	static final String KEY_HOST = "host";
	static final String KEY_PORT = "port";
	static final String KEY_ACCOUNT = "account";
	static final String KEY_STATE = "state";

	/**
	 * The application context makes every caller, activity or service, open the same preferences
	 * file.
	 */
	static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 连接服务器；已连到同一地址时不重复连接。
	 */
	public static void connect(Context context, String host, int port) {
		// commit writes synchronously, so the service sees the new host and port when it handles
		// this intent.
		preferences(context).edit().putString(KEY_HOST, host).putInt(KEY_PORT, port).commit();
		Intent intent = new Intent(context, CIMPushService.class);
		intent.setAction(CIMPushService.ACTION_CREATE_CIM_CONNECTION);
		context.startService(intent);
	}

	/**
	 * 绑定账号：服务器把发给这个账号的消息推到本连接。没有连接时先连接再绑定。
	 */
	public static void bindAccount(Context context, String account) {
		// Null, empty or whitespace-only accounts are ignored; nothing is saved or sent.
		if (account == null || account.trim().length() == 0) {
			return;
		}
		// Saved before sending so the service can rebind this account after any later reconnect.
		preferences(context).edit().putString(KEY_ACCOUNT, account).commit();
		SentBody sent = new SentBody();
		sent.setKey(CIMConstant.RequestKey.CLIENT_BIND);
		sent.put("account", account);
		sent.put("channel", "android");
		sendRequest(context, sent);
	}

	public static void sendRequest(Context context, SentBody body) {
		Intent intent = new Intent(context, CIMPushService.class);
		intent.setAction(CIMPushService.ACTION_SEND_REQUEST_BODY);
		intent.putExtra(CIMPushService.EXTRA_SENT_BODY, body);
		context.startService(intent);
	}

	/**
	 * 发送聊天消息（key client_send_message），与 sendRequest 走同一条连接。
	 */
	public static void sendMessageRequest(Context context, SentBody body) {
		sendRequest(context, body);
	}

	/**
	 * 断开连接并忘记绑定的账号，之后 getState 为 STATE_NOT_BIND，直到再次 bindAccount。
	 */
	public static void stop(Context context) {
		// The account is removed so a later connect does not bind it again automatically.
		preferences(context).edit().remove(KEY_ACCOUNT).putInt(KEY_STATE, STATE_NOT_BIND).commit();
		Intent intent = new Intent(context, CIMPushService.class);
		intent.setAction(CIMPushService.ACTION_CLOSE_CIM_CONNECTION);
		context.startService(intent);
	}

	public static int getState(Context context) {
		return preferences(context).getInt(KEY_STATE, STATE_NOT_BIND);
	}
}
