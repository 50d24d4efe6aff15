/*
 * Turns a broadcast's extras into a status-bar notification whose tap broadcasts the same extras
 * to NotificationReceiver under the "bundle" key. The sound is chosen from the user's stored sound
 * setting.
 */
package com.welreno.slzb.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.welreno.slzb.R;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.Random;

public class ShowNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if( bundle == null)
			return;
		// A missing "content" shows an empty notification text.
		String alert = bundle.getString("content", "");	
		NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, NotificationReceiver.class);
		notificationIntent.putExtra("bundle", bundle);
		// System notifications get a random id, used both as the PendingIntent request code and as
		// the notification id. Each one therefore stays separate and keeps its own extras despite
		// FLAG_UPDATE_CURRENT. All other notifications share id 0, so a newer one replaces the
		// older and updates its extras.
		int notifyId = "sysnotification".equals(bundle.getString("type", "")) ? new Random(System.nanoTime()).nextInt() : 0;
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, notifyId,	notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle("新丝路云桥")
				.setTicker("新丝路云桥有新信息")
				.setContentIntent(mPendingIntent)
				.setContentText(alert)
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.app_icon);
		Uri uri = getSound(context);
		// With no custom sound selected, no sound is set on the builder.
		if (uri != null)
			builder.setSound(uri);
		if("sysnotification".equals(bundle.getString("type", "")))
			manger.notify(notifyId, builder.build());
		else
			manger.notify(0, builder.build());
	}

	private Uri getSound(Context context) {
		String fileName = WxhStorage.getInstance().getSoundFileName();
		if ("1".equals(fileName)) {
			return Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.beep);
		} else if ("2".equals(fileName)) {
			return Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.cave);
		} else if ("3".equals(fileName)) {
			return Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.bell);
		} else if ("4".equals(fileName)) {
			return Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.beep2);
		}
		return null;
	}
}
