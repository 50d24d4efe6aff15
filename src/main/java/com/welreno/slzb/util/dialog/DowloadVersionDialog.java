/*
 * Offers an app update. A tap on the update text downloads the file at the "apkUrl" extra on a
 * background thread into update.apk. The file goes in the external files folder, or in internal
 * files when that folder is unavailable. Progress is posted to the main thread, and on success the
 * file is handed to the system installer through a FileProvider Uri. A failed download resets the
 * button so the user can try again.
 */
package com.welreno.slzb.util.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * New-version prompt: shows the "updataMsg" extra; "立即更新" downloads the "apkUrl" extra with a
 * progress bar into the app's files and opens the installer on it; "以后再说" closes.
 */
public class DowloadVersionDialog extends Activity {

	/**
	 * Main-looper handler; the worker thread changes views only through posts to it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgressBar;
	private TextView mUpdateTv;
	/**
	 * Set on the first tap and cleared only on failure, so repeated taps do not start a second
	 * download.
	 */
	private boolean mDownloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_version);
		// Taps outside are ignored; only the two buttons close the prompt.
		setFinishOnTouchOutside(false);
		final String apkUrl = getIntent().getStringExtra("apkUrl");
		((TextView) findViewById(R.id.version_msg_tv)).setText(getIntent().getStringExtra("updataMsg"));
		mProgressBar = (ProgressBar) findViewById(R.id.version_progress_pb);
		mUpdateTv = (TextView) findViewById(R.id.version_update_tv);
		findViewById(R.id.version_later_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mUpdateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mDownloading && apkUrl != null) {
					mDownloading = true;
					mUpdateTv.setText("正在下载...");
					mProgressBar.setVisibility(View.VISIBLE);
					download(apkUrl);
				}
			}
		});
	}

	private void download(final String apkUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(),
						"update.apk");
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// This is -1 when the server sends no length, and the progress bar then does
					// not move.
					final int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int len;
					long done = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						if (total > 0) {
							// Long arithmetic keeps done * 100 from overflowing on large files;
							// for example, 1,250,000 of 5,000,000 bytes gives 25.
							final int progress = (int) (done * 100 / total);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mProgressBar.setProgress(progress);
								}
							});
						}
					}
					// Closed before the install is posted, so the file is fully written when the
					// installer reads it.
					out.close();
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							install(apk);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDownloading = false;
							mUpdateTv.setText("立即更新");
							Toast.makeText(DowloadVersionDialog.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception ignored) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider declared as the package name plus
		// ".fileprovider". The read grant lets the installer open the app's own file.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closes the prompt whether or not an installer was found.
		finish();
	}
}
