/*
 * Lets the user crop a picture to a square as wide as the screen, optionally rotating it first,
 * then saves the clip as a compressed file and opens the tag screen with it. The image is loaded
 * asynchronously into the clip view. Rotation and saving run as Runnables posted to the handler,
 * which then handles message 0 (show the rotated bitmap) or 1 (open PublishImageTagActivity with
 * the saved path, passing editindex, onepic and act through). Saving starts from the header button
 * or from an "imagecropsave" event received over EventBus, registered in onCreate and unregistered
 * in onDestroy. Back opens the Exit screen with tag "publish" instead of closing.
 */
package com.welreno.slzb.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.crop.ClipImageView;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class ImageCropActivity extends SurveyFinalActivity {// 图片剪裁

	@ViewInject(id = R.id.src_pic)
	ClipImageView imageView;
	private String imgpath;
	private Bitmap bitmap;
	private ImageSize imgsize;
	@ViewInject(id = R.id.rotate)
	ImageView rotate;
	@ViewInject(id = R.id.crop_ll)
	RelativeLayout crop_ll;// 内容区域
	/**
	 * -1 means no index was supplied; the value is only passed on to the next screen.
	 */
	private int editindex = -1;
	private boolean onepic;
	private String filepath;
	private String act;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	/**
	 * Created on the main thread as a field, so posted Runnables, including clipping and
	 * compressing, run on the main thread after the current event.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final Bitmap bitmap = (Bitmap) msg.obj;
				// Keeping the rotated result means each tap turns a further 90 degrees; four taps
				// return to the start.
				ImageCropActivity.this.bitmap = bitmap;
				imageView.setImageBitmap(bitmap);
				break;
			case 1:
				String filepath = (String) msg.obj;
				hideProgressDialog();
				Intent intent = new Intent(ImageCropActivity.this,
						PublishImageTagActivity.class);
				intent.putExtra("imgpath", filepath);
				intent.putExtra("editindex", editindex);
				intent.putExtra("onepic", onepic);
				intent.putExtra("act", act);
				startActivity(intent);
				// Closing after starting the tag screen keeps this crop screen out of the back
				// stack.
				finish();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop_view);
		EventBus.getDefault().register(this);

		head_string_txt.setVisibility(View.VISIBLE);
		head_title_txt.setText("裁剪");
		// Asks the loader for an image decoded to about screen width on each side, matching the
		// square crop area.
		imgsize = new ImageSize(myapp.getScreenWidth(), myapp.getScreenWidth());

		Intent intent = getIntent();
		imgpath = intent.getStringExtra("imgpath");

		if (intent.hasExtra("editindex")) {
			editindex = intent.getIntExtra("editindex", -1);
		}

		if (intent.hasExtra("onepic")) {
			onepic = intent.getBooleanExtra("onepic", false);
		}

		if (intent.hasExtra("act")) {
			act = intent.getStringExtra("act");
		}

		// The cast requires crop_ll's parent to be a LinearLayout; width and height both become
		// the screen width, making the crop area square.
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) crop_ll
				.getLayoutParams();

		lp.width = myapp.getScreenWidth();
		lp.height = myapp.getScreenWidth();

		// A fixed file name, so each save overwrites the previous crop.
		filepath = fileUtil.getImageCropPath() + "/croptemp.png";

		ImageLoader.getInstance().loadImage("file://" + imgpath, imgsize,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap map) {
						// The loaded bitmap is stored so rotation has a source; until loading
						// completes it is null.
						ImageCropActivity.this.bitmap = map;
						imageView.setImageBitmap(map);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		head_string_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openImageEditView(imgpath);
			}
		});

		rotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				handler.post(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = BitmapUtils.rotaingImageView(90, bitmap);
						handler.sendMessage(msg);
					}
				});
			}

		});

	}

	@Override
	public void openbreak(View view) {
		Intent it = new Intent(this, Exit.class);
		it.putExtra("tag", "publish");
		startActivity(it);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens Exit; super.onKeyDown is never called, and every key
		// returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent it = new Intent(this, Exit.class);
			it.putExtra("tag", "publish");
			startActivity(it);
			return false;
		}
		return false;
	}

	/**
	 * The onEventMainThread name makes EventBus deliver these events on the main thread; tags
	 * other than the two below are ignored.
	 */
	public void onEventMainThread(Event.ImageCropEvent event) {
		if (event.getTag().equals("imagecropsave")) {
			openImageEditView(filepath);
		} else if (event.getTag().equals("imagecropclose")) {
			finish();
		}
	}

	public void openImageEditView(final String imgpath) {

		showProgressDialog();
		handler.post(new Runnable() {
			public void run() {

				// Takes the part of the image currently inside the clip frame, including any
				// rotation shown.
				Bitmap bitmap = imageView.clip();
				// Written at quality 60 to filepath, the path then sent in message 1.
				BitmapUtils.compressBitmap(bitmap, 60, filepath, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = filepath;
				handler.sendMessage(msg);
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the bus from holding or calling this finished activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getActivityName() {
		return "ImageCropActivity";
	}
}
