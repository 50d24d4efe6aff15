/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the "urllist" extra, opening
 * at the index in the "photo_position" extra. The pager adapter inflates one page per URL, loads
 * it through Universal Image Loader with the options built in onCreate, and wraps it in a
 * PhotoViewAttacher. A tap on any page finishes the activity. A long press fetches that page's
 * bitmap again and hands it to saveImg, which inserts a MediaStore row and writes the bitmap as
 * PNG to the returned content URI.
 */
package com.welreno.slzb.publish;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.gallery.PhotoView;
import com.welreno.slzb.util.gallery.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

public class PhotoviewActivity extends SurveyFinalActivity implements PhotoViewAttacher.OnViewTapListener {
	private PhotoViewAdapter mAdapter;
	private TextView head_title_txt;
	/**
	 * Starts as the view from the activity layout. Each newly instantiated page then replaces it
	 * with that page's PhotoView, so it refers to the most recently created page, not necessarily
	 * the visible one.
	 */
	private PhotoView mPhotoView;
	/**
	 * Holds only the attacher of the most recently created page; destroyItem sets it to null
	 * whichever page is removed.
	 */
	private PhotoViewAttacher mAttacher;
	private PhotoViewPager mViewPager;
	private List<String> mImgUrls;
	private static final String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final int WRITE_RESULT_CODE = 12;
	private static final int GETPERMISSION_SUCCESS = 1;
	private static final int GETPERMISSION_FAILER = 2;
	/**
	 * Set in the long-press load callback just before saveBitmap() reads it, so it holds the last
	 * image fetched for saving.
	 */
	private Bitmap saveBitmap;
    private MyHandler myHandler=new MyHandler();
	protected DisplayImageOptions options;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		setupView();
		setupData();

		// 图片加载配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.default_image_bg)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.default_image_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
	}

	private void setupView() {
		head_title_txt = (TextView) findViewById(R.id.head_title_txt);
		head_title_txt.setText("");
		mViewPager = (PhotoViewPager) findViewById(R.id.view_pager);
		mPhotoView = (PhotoView) findViewById(R.id.photo);
	}

	private void setupData() {
		// Without an index the pager opens on the first page. The URL list read next must be
		// non-null, because getCount calls size on it.
		int position = getIntent().getIntExtra("photo_position",0);
		mImgUrls = getIntent().getStringArrayListExtra("urllist");
		mAdapter = new PhotoViewAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

	class PhotoViewAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = ViewGroup.inflate(PhotoviewActivity.this,
					R.layout.item_photo_view, null);
			mPhotoView = (PhotoView) view.findViewById(R.id.photo);
			// Captured as final so the long-press listener below fetches the URL of this page
			// rather than whichever page was created last.
			final String imgurl = mImgUrls.get(position);
			loadImage(imgurl,mPhotoView);
			// The attacher adds zoom and gesture handling to this page's PhotoView and routes taps
			// to onViewTap on the activity.
			mAttacher = new PhotoViewAttacher(mPhotoView);
			mAttacher.setOnViewTapListener(PhotoviewActivity.this);
			mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Loads the bitmap for the URL without touching the displayed view. Only a
					// completed load triggers a save; failed or cancelled loads do nothing.
					ImageLoader.getInstance().loadImage(imgurl, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							saveBitmap=loadedImage;
							saveBitmap();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
					// Returning false leaves the long-click unconsumed.
					return false;
				}
			});

			// The view is added to the container and the same view is returned, so
			// isViewFromObject can match pages by identity.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			mAttacher = null;
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 加载图片
	 */
	public void loadImage(final String url, final PhotoView imgview) {
		// Posting defers displayImage to a later main-thread turn, by which time onCreate has
		// assigned options. This holds even if a page is created during setupData, before the
		// options are built.
		imgview.post(new Runnable() {

			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(url, imgview, options);
			}
		});
	}
	
	
	public boolean saveImg(Context context, Bitmap bitmap) {
		// Only the directory is created on disk here. The image itself is written through the
		// content URI that MediaStore returns, and this path is stored in the DATA column.
		File dir = new File(Environment.getExternalStorageDirectory(), "9yueImage");
		// 图片的相关信息
		long currentTime = System.currentTimeMillis();
		String fileName = System.currentTimeMillis() + ".jpg";
		String path = new File(dir, fileName).getPath();
		context.getResources();
		Bitmap photo = bitmap;
		int quality = 100;// 图片质量

		try {
			// 如果文件夹不存在，就创建它
			if (!dir.exists()) {
				dir.mkdir();
			}

			// The date-added and date-modified columns take seconds while DATE_TAKEN takes
			// milliseconds, so 5500 ms gives 5.
			long createTime = currentTime / 1000;

			// 照片信息
			ContentValues values = new ContentValues();
			ContentResolver resolver = context.getContentResolver();
			values.put(MediaStore.Images.Media.DATA, path);
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
			values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
			values.put(MediaStore.Images.Media.DATE_ADDED, createTime);
			values.put(MediaStore.Images.Media.DATE_MODIFIED, createTime);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.WIDTH, 100);
			values.put(MediaStore.Images.Media.HEIGHT, 100);

			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			OutputStream os = resolver.openOutputStream(uri);
			photo.compress(Bitmap.CompressFormat.PNG, quality, os);
			os.flush();
			os.close();

			// Once the stream is closed, the row is updated with the byte length of the file at
			// path.
			values.clear();
			values.put(MediaStore.Images.Media.SIZE, (new File(path)).length());
			resolver.update(uri, values, null, null);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void saveBitmap(){
		Toast.makeText(this,"",Toast.LENGTH_LONG);
		if (saveImg(PhotoviewActivity.this,saveBitmap)){
			Toast.makeText(this,"",Toast.LENGTH_LONG);
		}else {
			Toast.makeText(this,"",Toast.LENGTH_LONG);
		}
	}


	@Override
	public String getActivityName() {
		return "PhotoviewActivity";
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1	: 
					Toast.makeText(PhotoviewActivity.this, "", Toast.LENGTH_LONG);
					break;
				case 2	:
					Toast.makeText(PhotoviewActivity.this, "", Toast.LENGTH_LONG);
					break;
				default	: break;
			}
		}
	}


}
