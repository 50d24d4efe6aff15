/*
 * Plays a chat video in a VideoView with standard media controls. It prefers an existing local
 * file, falls back to the remote path, and closes at once when neither is usable; playback pauses
 * when the activity leaves the foreground.
 */
package com.welreno.slzb.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import java.io.File;

/**
 * 播放聊天中的视频：MessageAdapter 传入 localpath（本地文件），remotepath、secret 为空。
 * 本地文件不存在时用 remotepath。
 */
public class ShowVideoActivity extends SurveyFinalActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video_view);
		videoView = (VideoView) findViewById(R.id.show_video_view);
		videoView.setMediaController(new MediaController(this));
		String localPath = getIntent().getStringExtra("localpath");
		String remotePath = getIntent().getStringExtra("remotepath");
		// A local path counts only when non-empty and the file exists, so a deleted file falls
		// through to remotePath.
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			videoView.setVideoPath(localPath);
		} else if (!TextUtils.isEmpty(remotePath)) {
			videoView.setVideoPath(remotePath);
		} else {
			finish();
			// Returning skips start(), since no video path was set.
			return;
		}
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public String getActivityName() {
		return ShowVideoActivity.class.getCanonicalName();
	}
}
