/*
 * Keeps a push service running. onStartCommand starts a one-off worker thread that posts message
 * 111 to the handler. The handler then schedules a timer task that checks every second whether
 * CIMPushService is running and starts it if not. onDestroy tears down the thread, the pending
 * message and the timer, then starts this service again.
 */
package com.welreno.slzb.netty;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welreno.slzb.R;
import com.welreno.slzb.util.AppManager;

import java.util.Timer;
import java.util.TimerTask;

public class CIMPushGuardService extends Service {

	public static final String ACTION = "com.welreno.gongjiangyun.netty.CIMPushGuardService";

	private NotificationManager mManager;
	private Notification.Builder mNotification;

	private Thread thread = null;
	Timer timer = new Timer();
	/**
	 * Bound to the looper of the thread that constructs the service, and it acts only on message
	 * 111.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			//消息常量为111 开启定时器
			if (msg.what == 111) {
				// The first check runs at once (delay 0), then repeats every 1000 ms on the
				// timer's own thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						//每过1秒都判断服务
						if (!AppManager.isServiceWorked(CIMPushGuardService.this, "com.welreno.slzb.netty.CIMPushService")) {
							Intent intent = new Intent(CIMPushGuardService.this, CIMPushService.class);
							startService(intent);
						}
					}
				}, 0, 1 * 1000);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("dingshi========");

		// The null check stops repeated start commands from creating more threads and scheduling
		// more timer tasks.
		if (thread == null) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					//在主线程创建一个定时器
					msg.what = 111;
					//发送消息 通知开始定时
					handler.sendMessage(msg);
				}
			};
			this.thread = new Thread(runnable);
			this.thread.start();
		}
		// The system will not recreate this service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thread != null) {
			this.thread.interrupt();
			this.thread = null;
		}
		// Drops an unhandled 111 message so the handler does not reach the cancelled timer.
		handler.removeMessages(111);
		timer.cancel();
		Intent intent = new Intent();
		intent.setClass(this, CIMPushGuardService.class);
		startService(intent);
	}

	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification.Builder(this);

		mNotification.setContentTitle("Bmob Test");
		mNotification.setContentText("test");
		mNotification.setSmallIcon(R.mipmap.app_icon);
	}

	private void showNotification() {
		Notification notification = mNotification.getNotification();
		mManager.notify(R.mipmap.app_icon, notification);
	}

}
