/*
 * Shows a swipeable gallery of the GalleryImage list passed in the launching Intent, keeps a
 * one-based "current/total" label in step with the page, and closes when the pager or the close
 * image is tapped. The field mAttireSchemePosition holds the zero-based page: the page listener
 * updates it, and both save methods read it to pick an image. saveImage(View) either opens a share
 * screen for a logged-in user coming from product detail, or copies a local file or downloads a
 * remote one and registers it with the media store. saveImageToGallery loads the image through
 * ImageLoader and writes a JPEG to external storage.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.gallery.FangAnAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能：查看图片
 */

public class ProductImageGalleryActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.pic_gallery)
	public ViewPager mHackyViewPager;
	@ViewInject(id = R.id.index_txt)
	public TextView index_txt;
	@ViewInject(id = R.id.break_img)
	ImageView break_img;

	/**
	 * Replaced in onCreate by the "imglist" extra, so that extra is required before the size check
	 * runs.
	 */
	private List<GalleryImage> mImageList = new ArrayList<GalleryImage>();
	private FangAnAdapter mFangAnAdapter;
	private Context mContext = this;
	/**
	 * Zero-based index of the shown page. It is set from the Intent, kept current by the page
	 * listener, and read by both save methods.
	 */
	private int mAttireSchemePosition = 0;
	/**
	 * saveImage treats only the value "productdetail" differently.
	 */
	private String mFromType;
	private String activityid;
	private ProductInfo product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_image_gallery_view);

		Intent intent = this.getIntent();
		// The "index" extra is one-based and is decremented on the next line; for example, index 3
		// opens position 2, the third image.
		mAttireSchemePosition = intent.getIntExtra("index", 0);
		mAttireSchemePosition--;
		mImageList = (List<GalleryImage>) intent.getSerializableExtra("imglist");

		// With a single image a "1/1" label adds nothing, so it is hidden.
		if (mImageList.size() == 1) {
			index_txt.setVisibility(View.GONE);
		}
		if (intent.hasExtra("fromType")) { // 是否来自于商品详情页
			mFromType = intent.getStringExtra("fromType");
		}
		
		if(intent.hasExtra("activityid")){
			activityid = intent.getStringExtra("activityid");
		}
		if (intent.hasExtra("product")) {// 商品详情
			product = (ProductInfo) intent.getSerializableExtra("product");
		}

		initView();
	}

	public void initView() {
		try {
			mFangAnAdapter = new FangAnAdapter(mContext, mImageList);
			mHackyViewPager.setAdapter(mFangAnAdapter);
			// Called after setAdapter so the pager already has items to move to.
			mHackyViewPager.setCurrentItem(mAttireSchemePosition);
			mHackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Updating here as well tracks the position while a swipe is still in
					// progress, not only once a page is selected.
					mAttireSchemePosition = position;
				}

				@Override
				public void onPageSelected(int position) {
					mAttireSchemePosition = position;
					String indexStr = "";
					// Position 0 of 5 images shows "1/5".
					indexStr = (mAttireSchemePosition + 1) + "/" + mImageList.size();
					index_txt.setText(indexStr);
				}
			});

			mHackyViewPager.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ProductImageGalleryActivity.this.finish();
						}
					});

			// The page listener was added after setCurrentItem, so it never fired for the starting
			// page; the first label is written here.
			String indexStr = "";
			indexStr = (mAttireSchemePosition + 1) + "/" + mImageList.size();
			index_txt.setText(indexStr);
			break_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductImageGalleryActivity.this.finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Tries three routes in order: share for a logged-in user from product detail whose first
	 * price mapping has a store id; copy a local path; or download a remote URL in the background.
	 */
	public void saveImage(View v) {

		// 商品详情
		if ("productdetail".equals(mFromType)) {
			// 若已登录，则打开分享弹框
			if (!myapp.isLogin()) {
				// A user who is not logged in gets the registration view, and nothing is shared or
				// saved.
				this.openRegistView();
				return;
			}
			// The "product" extra must have been supplied whenever fromType is "productdetail".
			List<Map<String, Object>> priceMapping = product.getPriceMapping();
			if (priceMapping != null && priceMapping.size()>0) {
				// Only the first mapping's "ecstoreId" is used. If it is empty, the method falls
				// through to the save path below.
				String ecstoreId = (String) priceMapping.get(0).get("ecstoreId");
				if (!TextUtils.isEmpty(ecstoreId)) {
					Intent intent = new Intent(this, ProductMultShareActivity.class);
					// The nickname and avatar are URL-encoded before going into the link; the
					// other values are concatenated as they are.
					String linkUrl = myapp.getBaseShareIp() + "/wap/product-" + ecstoreId + ".html?pfid="+myapp.getPfprofileId()+"&goodsId=" + product.getGoodsid()
							+ "&productid=" + ecstoreId+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg())+"&activityid="+activityid;
					intent.putExtra("linkurl", linkUrl);
					intent.putExtra("product", product);
					intent.putExtra("imglist", (Serializable) mImageList);
					startActivity(intent);
					return;
				}
			}
		}

		// Returns when the position lies past the list end; for example, position 5 with 5 images
		// is rejected.
		if (mAttireSchemePosition > mImageList.size() - 1) {
			return;
		}
		final String url = mImageList.get(mAttireSchemePosition).getUrl();

		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.indexOf("https://") < 0 && url.indexOf("http://") < 0) {
			if (!TextUtils.isEmpty(url)) {
				// The current-millisecond timestamp gives each saved copy a new .png name.
				String phonename = System.currentTimeMillis() + ".png";
				File file = new File(fileUtil.getImageQRPath(), phonename);
				if (BitmapUtils.copyFile(new File(url), file)) {
					try {
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), phonename, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// 最后通知图库更新
					ProductImageGalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
					makeText("保存成功");
				} else {
					makeText("保存失败");

				}
			}
			return;
		}
		// onPostExecute hides this dialog whether the download succeeded or not.
		showProgressDialog();

		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// Runs off the main thread; a null result counts as failure in onPostExecute.
				return BitmapUtils.getNetBitmap(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				hideProgressDialog();
				if (result != null) {
					String phonename = System.currentTimeMillis() + ".png";
					File file = new File(fileUtil.getImageQRPath(), phonename);
					// Quality 100 is passed for the file written at this path.
					BitmapUtils.compressBitmap(result, 100, file.getAbsolutePath(), true);
					try {
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), phonename, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// 最后通知图库更新
					ProductImageGalleryActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
					makeText("保存成功");
					MobclickAgent.onEvent(ProductImageGalleryActivity.this, "V2_Act_Save_Pic");
				} else {
					makeText("保存失败");
				}
			}

		}.execute(url + "|watermark/1/image/aHR0cDovL3BpYy5tZXd4aC5jb20vd21waWMucG5n/dissolve/80/gravity/SouthEast/dx/20/dy/20");
	}

	/**
	 * 保存图片至相册
	 */
	public boolean saveImageToGallery(View v) {
		// Returns true as soon as loading starts. The save happens later in onLoadingComplete, and
		// the failure and cancel callbacks show nothing.
		String url = mImageList.get(mAttireSchemePosition).getUrl();
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// The Bitmap argument selects the private overload, not saveImage(View).
				saveImage(bitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		return true;
	}

	/**
	 * 保存图片
	 */
	private boolean saveImage(Bitmap bitmap) {
		// Files go into a "dearxy" folder at the external storage root; mkdir creates only that
		// last folder.
		String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
		File appDir = new File(storePath);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			// 保存后更新图库
			FileOutputStream fos = new FileOutputStream(file);
			// Writes a JPEG at quality 60 to a timestamp-named file.
			boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();
			// 最后通知图库更新
			Uri uri = Uri.fromFile(file);
			// The scan broadcast is sent whether or not compress reported success.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			if (success) {
				// The dialog is hidden and the message shown only on success.
				hideProgressDialog();
				makeText("保存成功，请前往相册查看。");
			} else {
				return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getActivityName() {
		return "ProductImageGalleryActivity";
	}

}
