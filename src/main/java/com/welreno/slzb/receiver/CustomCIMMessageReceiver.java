/*
 * Receives push-connection events and hands each one on to the listeners registered with
 * CIMListenerManager. For incoming messages it also plays a short sound and posts a status-bar
 * notification. onMessageReceived forwards the message first and stops there for system types. For
 * other types it plays R.raw.ios and calls showNotify, which builds a title from the sender's nick
 * name and a text chosen by msgType. showNotify then attaches a PendingIntent that opens
 * ChatDetailedActivity for that conversation. The connection, network and reply callbacks only
 * forward to CIMListenerManager.
 */
package com.welreno.slzb.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.netty.CIMEventBroadcastReceiver;
import com.welreno.slzb.netty.CIMListenerManager;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;
import com.welreno.slzb.util.UIUtils;

/**
 * 消息接收者示例
 */
public class CustomCIMMessageReceiver extends CIMEventBroadcastReceiver {
	private NotificationManager notificationManager;

	@Override
	public void onMessageReceived(Message message) {
		Toast.makeText(context, "CustomCIMMessageReceiver onMessageReceived 收到消息1111"+message.getContent(), Toast.LENGTH_LONG);
		// Forwarding happens before the system-type check, so listeners receive every message,
		// including the ones that get no sound or notification below.
		CIMListenerManager.notifyOnMessageReceived(message);  //调用其它监听者
		String type=message.getType();
		// The type is tested as a string prefix, so values such as "9", "901" or "999" return here
		// with no sound and no notification.
		if(type.startsWith("9")){ //是系统消息就把提示音去掉
			return;
		}
		// Each message creates its own player, and the completion listener releases it once
		// playback ends, so players do not pile up across messages.
		MediaPlayer player = MediaPlayer.create(context, R.raw.ios);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
		showNotify(context,message);
	}

	/**
	 * 消息提示
	 */
	private void showNotify(Context context, Message message) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = UIUtils.getString(R.string.come_from) + message.getFromNickName() + UIUtils.getString(R.string.message);
		// The text stays empty when msgType matches none of the codes below, so the notification
		// then shows only the title.
		String text=""; //内容
		if (message.getMsgType()==2) {//文本消息
			text = message.getContent();
		} else if (message.getMsgType()==1) {
			text = UIUtils.getString(R.string.picture);
		} else if (message.getMsgType()==6) {
			text = UIUtils.getString(R.string.location_prefix);
		} else if (message.getMsgType()==4) {
			text = UIUtils.getString(R.string.voice);
		}  else if (message.getMsgType()==5) {
			text = UIUtils.getString(R.string.video);
		}  else if (message.getMsgType()==3) {
			text = UIUtils.getString(R.string.file);
		}else if (message.getMsgType()==100) {//发布消息
			text = UIUtils.getString(R.string.publish);
		}else if (message.getMsgType()==8||message.getMsgType()==11||message.getMsgType()==10||message.getMsgType()==9) {//群聊
			text = UIUtils.getString(R.string.group_msg);
		}
		if(!message.getType().equals("999")){
			Intent intent = new Intent(context, ChatDetailedActivity.class);
			// A non-null groupId marks a group chat: the local user's pfid and avatar come from
			// CIMPushManager.myapp. In a private chat the roles are swapped from the message, so
			// the message's receiver becomes "sender" and its sender becomes "receiver", seen from
			// the local user.
			if(message.getGroupId()!=null){
				intent.putExtra("sender", CIMPushManager.myapp.getPfid());
				intent.putExtra("receiver", message.getSender());
				intent.putExtra("groupId", message.getGroupId());
				intent.putExtra("groupName", message.getGroupName());
				intent.putExtra("myusericon", CIMPushManager.myapp.getUserimg());
			}else{
				intent.putExtra("sender", message.getReceiver());
				intent.putExtra("receiver", message.getSender());
				intent.putExtra("fromUserNick", message.getFromNickName());
				intent.putExtra("myusericon", message.getToUserAvatar());
				intent.putExtra("fromUserHread", message.getFromUserAvatar());
			}

			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification.Builder builder = new Notification.Builder(context); // 实例化Notification.Builder

			builder.setContentTitle(title); // 通知标题
			builder.setContentText(text); // 通知内容
			builder.setSmallIcon(R.mipmap.app_icon); // 必须设置.

			Notification mNotification = builder.getNotification();
			mNotification.contentIntent = mPendingIntent;
			// Assigning rather than OR-ing replaces any flags the builder set; with
			// FLAG_AUTO_CANCEL the notification is removed when the user taps it.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 用户触发清除事件时取消通知

			// The id is the constant icon resource id, so each new message replaces the previous
			// chat notification instead of adding another one.
			nm.notify(R.mipmap.app_icon, mNotification); // 通知显示
		}
	}

	@Override
	public void onNetworkChanged(NetworkInfo netWorkInfo) {
		CIMListenerManager.notifyOnNetworkChanged(netWorkInfo);
	}

	@Override
	public void onConnectionSuccessed(boolean isReconnect) {
		CIMListenerManager.notifyOnConnectionSuccessed(isReconnect);

	}

	@Override
	public void onConnectionClosed() {
		CIMListenerManager.notifyOnConnectionClosed();
	}

	@Override
	public void onReplyReceived(ReplyBody replyBody) {
		CIMListenerManager.notifyOnReplyReceived(replyBody);
	}

	@Override
	public void onConnectionFailed(Exception e) {
		CIMListenerManager.notifyOnConnectionFailed(e);
	}
}
