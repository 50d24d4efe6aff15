/*
 * Click handler for a chat voice message. A click toggles playback of the message's audio file
 * with MediaPlayer and swaps the bubble icon for an animation; for received messages it also hides
 * the unread mark and saves the listened flag through an xUtils DbManager. The static isPlaying
 * and currentPlayListener fields are shared by all instances, so a click on one bubble first stops
 * whatever another bubble is playing. The activity must be a ChatDetailedActivity, whose playMsgId
 * holds the id of the message now playing; stopPlayVoice clears it and refreshes the adapter.
 */
package com.welreno.slzb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.netty.model.Message;
import com.easemob.chat.EMChatManager;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class VoicePlayClickListener implements View.OnClickListener {

	Message message;
	ImageView voiceIconView;

	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Shared by all instances: it is set just before start and cleared when playback stops or
	 * fails.
	 */
	public static boolean isPlaying = false;
	/**
	 * Holds the listener that last started playback; onClick calls its stopPlayVoice, so it must
	 * be set whenever isPlaying is true.
	 */
	public static VoicePlayClickListener currentPlayListener = null;
	private BaseAdapter adapter;
	public DbManager finalDb;

	/**
	 * Every instance builds this config and opens the database with it in the constructor. WAL is
	 * turned on when the database opens, and the upgrade hook has an empty body.
	 */
	DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
			.setDbName("ecommerceb2c.db")
			.setDbVersion(1)
			.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					// 开启WAL
					db.getDatabase().enableWriteAheadLogging();
				}
			})
			.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
				}
			});
	ImageView iv_read_status;// 读取状态
	Activity activity;
	private int chatType;
	private Animation myAnimation;

	public VoicePlayClickListener(Message message, ImageView v,
			ImageView iv_read_status, BaseAdapter adapter, Activity activity,
			String username) {
		this.message = message;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = activity;
		chatType = message.getMsgType();
		// 创建数据库
		finalDb = x.getDb(daoConfig);
	}

	/**
	 * Needs voiceAnimation from showAnimation, so it is only valid after playback has begun. It
	 * resets the static icon by message direction, stops the player if one is still held, clears
	 * the shared state and redraws the list.
	 */
	public void stopPlayVoice() {

		voiceAnimation.stop();
		if (!message.getIsSend()) {

			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);

		} else {

			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);

		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		((ChatDetailedActivity)activity).playMsgId = null;
		adapter.notifyDataSetChanged();
	}

    public void playVoice(String filePath) {

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // 设置正在播放的消息id
        ((ChatDetailedActivity) activity).playMsgId = message.getMid();

        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // With the speaker option on, audio plays in normal mode through the speakerphone on the
        // ring stream; with it off, in-call mode routes it to the voice-call stream.
        if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            am.setSpeakerphoneOn(false);
            am.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }

                    });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (!message.getIsSend()) {
                // Only a received message that is not yet listened and whose unread mark is
                // showing gets updated.
                if (!message.isListened() && iv_read_status != null&&iv_read_status.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    if (iv_read_status != null&&iv_read_status.getVisibility() == View.VISIBLE) {
                        iv_read_status.setVisibility(View.INVISIBLE);
                        message.setIsListened(true);
						try {
							finalDb.saveOrUpdate(message);
						} catch (Exception dbError) {
							// Not saved, so keep the unread mark and try again on the next play.
							message.setIsListened(false);
							iv_read_status.setVisibility(View.VISIBLE);
						}
                    }

                }
            }
        } catch (Exception e) {
            // Reached when any step in the try throws. The shared flag, the player and playMsgId
            // are reset, so the next click starts over.
            e.printStackTrace();
            isPlaying = false;
            mediaPlayer.release();
            mediaPlayer = null;
            ((ChatDetailedActivity) activity).playMsgId = null;
            Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

	// show the voice playing animation
	private void showAnimation() {
		if (!message.getIsSend()) {

			voiceIconView.setImageResource(R.drawable.voice_from_icon);

		} else {
			voiceIconView.setImageResource(R.drawable.voice_to_icon);

		}
		// The icon's drawable must be an AnimationDrawable, or this cast fails.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {
		// Clicking the bubble that is playing (playMsgId equals this message id) only stops it.
		// Clicking another bubble stops the current one and falls through to play this one.
		if (isPlaying) {
			if (((ChatDetailedActivity) activity).playMsgId != null
					&& ((ChatDetailedActivity) activity).playMsgId.equals(message.getMid())) {
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}

		// Sent messages play the content path directly, and playVoice returns quietly if the file
		// is missing.
		if (message.getIsSend()) {
			playVoice(message.getContent());
		} else {
			// For received messages the state decides: 1 plays the file if it exists as a regular
			// file, 2 and 3 show the same toast, and any other state does nothing.
			if (message.getState() == 1) {
				File file = new File(message.getContent());
				if (file.exists() && file.isFile())
					playVoice(message.getContent());
				else
					System.err.println("file not exist:" + message.getContent());

			} else if (message.getState() == 3) {
				Toast.makeText(activity, "正在下载语音，稍后点击",
						Toast.LENGTH_SHORT).show();

			} else if (message.getState() == 2) {
				Toast.makeText(activity, "正在下载语音，稍后点击",
						Toast.LENGTH_SHORT).show();

			}

		}

	}

}
