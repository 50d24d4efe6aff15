/*
 * Keeps one Netty client connection to the push server and relays traffic both ways.
 * onStartCommand routes each intent to connect, send or close, and connect takes host and port
 * from CIMPushManager's preferences. Requests sent before the channel is up wait in pending until
 * onConnected writes them, after an automatic rebind when an account is saved. Incoming frames are
 * parsed as replies or messages and rebroadcast within the app package. Shared fields are guarded
 * by the service's monitor, since Netty callbacks run on its threads while intents arrive on the
 * main thread.
 */
package com.welreno.slzb.netty;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;
import com.welreno.slzb.netty.model.SentBody;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 保持与推送服务器的 Netty 连接。
 * 每个数据包是 4 字节长度（大端）加 UTF-8 JSON：客户端发 SentBody（{"key":…,"data":{…}}），
 * 服务器发 {"reply":ReplyBody} 或 {"message":Message}。收到的内容以广播发给 CIMEventBroadcastReceiver。
 */
public class CIMPushService extends Service {

	private static final String TAG = "CIMPushService";

	public static final String ACTION_CREATE_CIM_CONNECTION = "com.welreno.slzb.cim.CREATE_CONNECTION";
	public static final String ACTION_SEND_REQUEST_BODY = "com.welreno.slzb.cim.SEND_REQUEST_BODY";
	public static final String ACTION_CLOSE_CIM_CONNECTION = "com.welreno.slzb.cim.CLOSE_CONNECTION";

	static final String EXTRA_SENT_BODY = "sentBody";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_REPLY_BODY = "replyBody";
	static final String EXTRA_AUTO_BIND = "autoBind";
	static final String EXTRA_EXCEPTION = "exception";

	/**
	 * Larger frames make the decoder fail, which reaches exceptionCaught and closes the channel.
	 */
	private static final int MAX_FRAME_LENGTH = 8 * 1024 * 1024;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Gson gson = new Gson();
	private ClientBootstrap bootstrap;
	private Channel channel;
	private String channelHost;
	private int channelPort;
	private boolean connecting;
	// 当前仍有效的连接尝试，close() 后置空
	private ChannelFuture connectFuture;
	// 连接建立前要发的请求，连上后按顺序发出
	private final List<SentBody> pending = new ArrayList<SentBody>();

	@Override
	public void onCreate() {
		super.onCreate();
		// A single worker thread handles all channel I/O, so PushHandler callbacks never overlap.
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), 1));
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("connectTimeoutMillis", 10 * 1000);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				// Length field at offset 0, 4 bytes long, no adjustment, 4 bytes stripped, so
				// PushHandler receives only the JSON; a frame 00 00 00 0B plus 11 bytes yields
				// those 11 bytes.
				return Channels.pipeline(new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 0, 4, 0, 4),
						new PushHandler());
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, has no action and falls through to connect.
		String action = intent == null ? null : intent.getAction();
		if (ACTION_CLOSE_CIM_CONNECTION.equals(action)) {
			close();
		} else if (ACTION_SEND_REQUEST_BODY.equals(action)) {
			send((SentBody) intent.getSerializableExtra(EXTRA_SENT_BODY));
		} else {
			// 连接请求，或守护服务、网络恢复时的启动：没有连接就连上
			connect();
		}
		// START_STICKY has the system recreate the service after it is killed, which then
		// reconnects from the saved settings.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		close();
		bootstrap.releaseExternalResources();
	}

	/**
	 * Does nothing without a saved host and a positive port, or while an attempt is running; an
	 * open channel to the same address is kept, and one to another address is closed first.
	 */
	private synchronized void connect() {
		SharedPreferences preferences = CIMPushManager.preferences(this);
		final String host = preferences.getString(CIMPushManager.KEY_HOST, null);
		final int port = preferences.getInt(CIMPushManager.KEY_PORT, 0);
		if (host == null || port <= 0 || connecting) {
			return;
		}
		if (channel != null) {
			if (channel.isConnected() && host.equals(channelHost) && port == channelPort) {
				return;
			}
			channel.close();
			channel = null;
		}
		connecting = true;
		// connectFuture marks this attempt as current; close() nulls it, so a completion that
		// arrives later is seen as stale.
		connectFuture = bootstrap.connect(new InetSocketAddress(host, port));
		connectFuture.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) {
				synchronized (CIMPushService.this) {
					// For a stale attempt its channel is closed and no state or broadcast changes;
					// otherwise the result is handled outside the lock.
					if (future != connectFuture) {
						future.getChannel().close();
						return;
					}
					connectFuture = null;
				}
				if (future.isSuccess()) {
					onConnected(future.getChannel(), host, port);
				} else {
					onConnectFailed(future.getCause());
				}
			}
		});
	}

	/**
	 * Records the new channel and sets the state to STATE_NOT_BIND until a bind succeeds. The
	 * rebind and the queued bodies are written in order under the lock, so no send can slip
	 * between them.
	 */
	private void onConnected(Channel connected, String host, int port) {
		boolean autoBind;
		synchronized (this) {
			connecting = false;
			channel = connected;
			channelHost = host;
			channelPort = port;
			// 已有绑定的账号且这次没有排队的绑定请求时，自动重新绑定
			String account = CIMPushManager.preferences(this).getString(CIMPushManager.KEY_ACCOUNT, null);
			// Skips the automatic bind when one is already queued, e.g. from bindAccount called
			// while offline, so the server gets a single bind.
			autoBind = account != null && !hasPendingBind();
			CIMPushManager.preferences(this).edit()
					.putInt(CIMPushManager.KEY_STATE, CIMPushManager.STATE_NOT_BIND).commit();
			if (autoBind) {
				SentBody bind = new SentBody();
				bind.setKey(CIMConstant.RequestKey.CLIENT_BIND);
				bind.put("account", account);
				bind.put("channel", "android");
				write(bind);
			}
			for (SentBody body : pending) {
				write(body);
			}
			pending.clear();
		}
		Intent intent = new Intent(CIMConstant.IntentAction.ACTION_CONNECTION_SUCCESSED);
		intent.putExtra(EXTRA_AUTO_BIND, autoBind);
		broadcast(intent);
	}

	private void onConnectFailed(Throwable cause) {
		synchronized (this) {
			connecting = false;
			// Queued requests are dropped on failure; callers must send them again after a later
			// connect.
			pending.clear();
		}
		Log.e(TAG, "connect failed", cause);
		CIMPushManager.preferences(this).edit()
				.putInt(CIMPushManager.KEY_STATE, CIMPushManager.STATE_NETWORK_FAILED).commit();
		Intent intent = new Intent(CIMConstant.IntentAction.ACTION_CONNECTION_FAILED);
		// A Throwable that is not an Exception is wrapped so the extra is always an Exception.
		intent.putExtra(EXTRA_EXCEPTION, cause instanceof Exception ? (Exception) cause : new Exception(cause));
		broadcast(intent);
	}

	private boolean hasPendingBind() {
		for (SentBody body : pending) {
			if (CIMConstant.RequestKey.CLIENT_BIND.equals(body.getKey())) {
				return true;
			}
		}
		return false;
	}

	private synchronized void send(SentBody body) {
		if (body == null) {
			return;
		}
		if (channel != null && channel.isConnected()) {
			write(body);
		} else {
			// The body is delivered by onConnected once the connection opens, or discarded if the
			// attempt fails.
			pending.add(body);
			connect();
		}
	}

	/**
	 * Callers hold the lock and have a connected channel. The frame is a 4-byte big-endian length
	 * then the JSON, so 20 JSON bytes become 24 bytes starting 00 00 00 14.
	 */
	private void write(SentBody body) {
		byte[] json = gson.toJson(body).getBytes(UTF_8);
		ChannelBuffer buffer = ChannelBuffers.buffer(4 + json.length);
		buffer.writeInt(json.length);
		buffer.writeBytes(json);
		channel.write(buffer);
	}

	private synchronized void close() {
		pending.clear();
		connecting = false;
		connectFuture = null;
		if (channel != null) {
			Channel closing = channel;
			// Cleared before closing so channelClosed sees a different channel and treats the
			// close as intentional.
			channel = null;
			closing.close();
		}
	}

	private void broadcast(Intent intent) {
		// Limiting the broadcast to this package keeps other apps from receiving pushed data.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private class PushHandler extends SimpleChannelUpstreamHandler {

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			String json = ((ChannelBuffer) e.getMessage()).toString(UTF_8);
			// Objects with neither "reply" nor "message" are dropped; non-object JSON throws,
			// which goes to exceptionCaught and closes the channel.
			JsonObject object = new JsonParser().parse(json).getAsJsonObject();
			if (object.has("reply")) {
				ReplyBody reply = gson.fromJson(object.get("reply"), ReplyBody.class);
				// Only a bind reply with code 200 moves the state to STATE_BIND; every reply is
				// still forwarded.
				if (CIMConstant.RequestKey.CLIENT_BIND.equals(reply.getKey())
						&& CIMConstant.ReturnCode.CODE_200.equals(reply.getCode())) {
					CIMPushManager.preferences(CIMPushService.this).edit()
							.putInt(CIMPushManager.KEY_STATE, CIMPushManager.STATE_BIND).commit();
				}
				Intent intent = new Intent(CIMConstant.IntentAction.ACTION_REPLY_RECEIVED);
				intent.putExtra(EXTRA_REPLY_BODY, reply);
				broadcast(intent);
			} else if (object.has("message")) {
				Message message = gson.fromJson(object.get("message"), Message.class);
				Intent intent = new Intent(CIMConstant.IntentAction.ACTION_MESSAGE_RECEIVED);
				intent.putExtra(EXTRA_MESSAGE, message);
				broadcast(intent);
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			boolean lost;
			synchronized (CIMPushService.this) {
				// channel 仍是这条连接说明不是 close() 主动断开的
				lost = channel == e.getChannel();
				if (lost) {
					channel = null;
				}
			}
			// 已 stop（没有绑定的账号）的连接断开不算连接失败
			if (lost && CIMPushManager.preferences(CIMPushService.this).getString(CIMPushManager.KEY_ACCOUNT, null) != null) {
				CIMPushManager.preferences(CIMPushService.this).edit()
						.putInt(CIMPushManager.KEY_STATE, CIMPushManager.STATE_NETWORK_FAILED).commit();
			}
			// Broadcast for every close, intentional ones included.
			broadcast(new Intent(CIMConstant.IntentAction.ACTION_CONNECTION_CLOSED));
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			Log.e(TAG, "connection error", e.getCause());
			// Closing here triggers channelClosed, which records the state and broadcasts.
			e.getChannel().close();
		}
	}
}
