/*
 * Downloads the file carried by a chat message, showing progress, then opens it in another app. A
 * background thread starts the download, and each callback posts its work to the UI thread,
 * because it touches views or finishes the screen. On success the message content becomes the
 * local path, a refresh event goes out, the file opens and the screen closes. On error the partial
 * file is deleted, a toast shows the reason and the screen closes.
 */
package com.welreno.slzb.message;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;
import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开普通类型的文件，用第三方prj打开
 */
public class ShowNormalFileActivity extends SurveyFinalActivity{
	/**
	 * Download target at the message's local path, read by the success and error callbacks.
	 */
	private File file;
	private ProgressBar progressBar;
	private TextView head_title_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		head_title_txt= (TextView) findViewById(R.id.head_title_txt);
		head_title_txt.setText("查看文件");
		final Message messageBody = (Message) getIntent().getSerializableExtra("msgbody");
		//message body为发送过来的文件消息体
		file = new File(messageBody.getLocalUrl());
		// No extra request parameters are sent with the download.
		final Map<String, String> params = new HashMap<String, String>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this,EMChatConfig.getInstance().getStorageUrl());
				// The message content is the download source and its local URL the destination.
				httpFileMgr.downloadFile(messageBody.getContent(), messageBody.getLocalUrl(), params, new CloudOperationCallback() {
					@Override
					public void onSuccess(String result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Listeners of the refresh event get a message whose content now
								// points at the downloaded local file.
								messageBody.setContent(file.getAbsolutePath());
								Event.RefreshChatEvent refreshChatEvent = new Event.RefreshChatEvent();
								refreshChatEvent.setTag("refreshChatFileStart");
								refreshChatEvent.setMsg(messageBody);
								EventBus.getDefault().post(refreshChatEvent);
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
					}
					@Override
					public void onProgress(final int progress) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
					@Override
					public void onError(final String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Removes any partly written file so a failed download leaves
								// nothing at the local path.
								if (file != null && file.exists() && file.isFile())
									file.delete();
								Toast.makeText(ShowNormalFileActivity.this, "下载文件失败: " + msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
			}
		}).start();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getActivityName() {
		return null;
	}
}
