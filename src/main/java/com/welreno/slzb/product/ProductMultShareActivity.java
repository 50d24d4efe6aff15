/*
 * Builds a multi-image share screen for one product. It receives the product, its link and its
 * gallery images by intent, shortens the link in the background, and lets the user pick images and
 * toggle link, QR code and price options. Pressing save or share (saveAllPic) collects the
 * selected images and, when QR or price is on, first downloads the user's avatar. It then inflates
 * one off-screen layout per image, loads the product picture into it, renders it to a PNG and
 * inserts it into the gallery. Every load failure or finished save calls judgeSaveFinish, which
 * counts callbacks in the shared finishedCount against selectList and, on the last one, copies the
 * share text and, for share, shows a tip dialog.
 */
package com.welreno.slzb.product;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MultiShareAdapter;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.guide.HighLight;
import com.welreno.slzb.util.guide.HightLightView;
import com.welreno.slzb.util.guide.OnBottomPosCallback;
import com.welreno.slzb.util.guide.RectLightShape;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Relies on members not declared here, such as myapp, fileUtil, makeText, isNetworkVailable, the
 * progress dialog helpers and refreshTip, which come from SurveyFinalActivity or its ancestors.
 */
public class ProductMultShareActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.link_tb)
	ToggleButton linkTB;
	@ViewInject(id = R.id.qr_tb)
	ToggleButton qrTB;
	@ViewInject(id = R.id.price_tb)
	ToggleButton priceTB;
	@ViewInject(id = R.id.pics_gv)
	NoScrollGridView pictureGridView;
	@ViewInject(id = R.id.share_text_et)
	EditText shareTxtEt;
	@ViewInject(id = R.id.save_btn)
	Button save_btn;
	@ViewInject(id = R.id.share_btn)
	Button share_btn;
	@ViewInject(id = R.id.select_all_iv)
	ImageView select_all_iv;
	@ViewInject(id = R.id.select_all_ll)
	LinearLayout select_all_ll;

	private MultiShareAdapter mAdapter;
	/**
	 * Read from the optional isShouldShowTip extra. When true, the share guide is offered after
	 * the short link arrives, and judgeSaveFinish picks the alternate tip dialog.
	 */
	private boolean isShouldShowTip;
	private PopupTipDialog mTipDialog;
	/**
	 * Replaced in onCreate by the imglist extra. Each GalleryImage's select flag is the selection
	 * state that saveAllPic, changeSelectViewState and the select-all handler read and write.
	 */
	private List<GalleryImage> mImageList = new ArrayList<GalleryImage>();
	/**
	 * Holds only the images selected at the last save or share press. Its size is the completion
	 * target that judgeSaveFinish compares finishedCount against.
	 */
	List<GalleryImage> selectList = new ArrayList<GalleryImage>();
	private ProductInfo product;
	/**
	 * linkurl is the full link from the intent. shorturl stays null until the background
	 * shortening returns; it is what the QR code encodes and what openMultiShowView forwards.
	 */
	private String linkurl, shorturl;
	/**
	 * Counts per-image callbacks (failed load or finished save) since the last press; saveAllPic
	 * resets it to 0.
	 */
	private int finishedCount;
	/**
	 * Animation on the guide's tip image; set back to null when the guide is clicked away.
	 */
	Animation mGuideAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_multi_share_view);
		head_title_txt.setText("\u591a\u56fe\u5206\u4eab");
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// MultiShareEvent posts only while the activity is alive.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		product = (ProductInfo) intent.getSerializableExtra("product");
		linkurl = intent.getStringExtra("linkurl");
		// Unchecked cast: the imglist extra must hold GalleryImage items. This list object is
		// handed to MultiShareAdapter, and its items' select flags are changed in place
		// afterwards.
		mImageList = (List<GalleryImage>) intent.getSerializableExtra("imglist");

		// Without the extra, isShouldShowTip keeps its default false.
		if (intent.hasExtra("isShouldShowTip")) {
			isShouldShowTip = intent.getBooleanExtra("isShouldShowTip", false);
		}

		initView();
	}

	private void initView() {
		mAdapter = new MultiShareAdapter(this, mImageList);
		pictureGridView.setAdapter(mAdapter);
		// shorten the product link in the background, then fill in the share text
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Runs off the main thread; onPostExecute then stores the result on the main
				// thread.
				String shortUrl = ShortUrlUtils.getShortUrl(params[0]);
				return shortUrl;
			}

			protected void onPostExecute(String result) {
				// The text is rebuilt here because the link toggle may already be on before the
				// short link exists. For example, name "Tea" and short link "S" give "TeaS", with
				// no separator added.
				shorturl = result;
				if (linkTB.isChecked()) {
					shareTxtEt.setText(product.getName() + shorturl);
				} else {
					shareTxtEt.setText(product.getName());
				}
				// The guide is shown only after the share text is filled, so a click on it shares
				// the finished text.
				if (isShouldShowTip) {
					showShareGuide();
				}
			};
		}.execute(linkurl);

		pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every tap opens the preview screen, whichever cell was tapped.
				openMultiShowView();
			}

		});

		// append the link to the share text when the link toggle is on
		linkTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Before the short link has arrived, or if shortening returned an empty value,
					// the full linkurl is appended instead.
					if (!TextUtils.isEmpty(shorturl)) {
						shareTxtEt.setText(product.getName() + shorturl);
					} else {
						shareTxtEt.setText(product.getName() + linkurl);
					}
				} else {
					shareTxtEt.setText(product.getName());
				}

			}
		});

		// all images start selected; the tag holds the "select all" state
		select_all_ll.setTag("true");
		// Marks every image selected so the first press shares them all unless the user deselects
		// some.
		setAllImageSelect(true);
		select_all_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = select_all_ll.getTag();
				// The tag is the string "true" or "false"; any other value makes the click do
				// nothing.
				if ("true".equals(tag)) {
					select_all_ll.setTag("false");
					setAllImageSelect(false);
					mAdapter.notifyDataSetChanged();
					select_all_iv.setImageResource(R.mipmap.icon_figureshare_uncheck);
				} else if ("false".equals(tag)) {
					select_all_ll.setTag("true");
					setAllImageSelect(true);
					mAdapter.notifyDataSetChanged();
					select_all_iv.setImageResource(R.mipmap.icon_figureshare_check);
				}

			}
		});



	}

	public void setAllImageSelect(boolean isSelect) {
		// A null or empty list is left untouched.
		if ((mImageList != null) && (mImageList.size() > 0)) {
			for (GalleryImage image : mImageList) {
				image.setSelect(isSelect);
			}
		}
	}

	private void openMultiShowView() {
		Intent intent = new Intent(this, ProductMultShowActivity.class);
		// Maps the two toggles to one of four type strings: both on gives priceAndQr, QR only
		// gives onlyQr, price only gives onlyPrice, and neither gives only.
		if (qrTB.isChecked() && priceTB.isChecked()) {
			intent.putExtra("type", "priceAndQr");
		} else if (qrTB.isChecked() && !priceTB.isChecked()) {
			intent.putExtra("type", "onlyQr");
		} else if (!qrTB.isChecked() && priceTB.isChecked()) {
			intent.putExtra("type", "onlyPrice");
		} else {
			intent.putExtra("type", "only");
		}
		intent.putExtra("product", product);
		intent.putExtra("imglist", (Serializable) mImageList);
		// May be null when the preview opens before shortening completes.
		intent.putExtra("shortUrl", shorturl);
		startActivity(intent);
	}

	/**
	 * Renders and saves every selected image in the chosen style.
	 *
	 * @param v the save or share button that was pressed
	 */
	public void saveAllPic(View v) {
		// With no network, the press only shows a message and returns before any state changes.
		if (!isNetworkVailable()) {
			makeText("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			return;
		}
		// selectList is a field because judgeSaveFinish reads it to count the images. It is
		// rebuilt on every press.
		selectList.clear();
		finishedCount = 0;
		for (GalleryImage image : mImageList) {
			if (image.isSelect()) {
				selectList.add(image);
			}
		}
		if (selectList.size() == 0) {
			makeText("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u5f20\u5206\u4eab\u56fe\u7247");
			return;
		}
		// Disabling the pressed button blocks repeated presses and also records which button
		// started the run. judgeSaveFinish reads share_btn's enabled state to decide whether to
		// show the share dialog.
		if (v.getId() == R.id.save_btn) {
			save_btn.setEnabled(false);
		} else if (v.getId() == R.id.share_btn) {
			share_btn.setEnabled(false);
		}
		showProgressDialog();

		// The avatar URL joins the image host and the user image path, then appends a thumbnail
		// query sized 100x.
		String userIcon = myapp.getImageAddress() + myapp.getUserimg() + "?imageMogr2/thumbnail/" + 100 + "x";
		// With neither QR nor price on, no avatar is fetched and the plain layout is rendered
		// directly.
		if (qrTB.isChecked() || priceTB.isChecked()) {
			// the user's avatar is needed on the QR / price layouts
			new AsyncTask<String, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bitmap = BitmapUtils.getNetBitmap(params[0]);
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					// The toggles are read again after the download rather than captured at press
					// time; result is passed on as getNetBitmap returned it.
					if (qrTB.isChecked() && priceTB.isChecked()) {
						loadShareTypeThree("priceAndQr", selectList, result);
					} else if (qrTB.isChecked() && !priceTB.isChecked()) {
						loadShareTypeThree("onlyQr", selectList, result);
					} else if (!qrTB.isChecked() && priceTB.isChecked()) {
						loadShareTypeTwo(selectList, result);

					}

				}
			}.execute(userIcon);
		} else {
			loadShareTypeOne(selectList);
		}

	}


	// plain product image only
	private void loadShareTypeOne(final List<GalleryImage> selectList) {
		// Each selected image gets its own layout inflated with no parent. getPicBitmap later
		// measures and draws it off-screen.
		for (int i = 0; i < selectList.size(); i++) {
			final GalleryImage image = selectList.get(i);
			final View view = LayoutInflater.from(this).inflate(R.layout.product_multi_save_item3, null);

			final ImageView pro_img = (ImageView) view.findViewById(R.id.pro_img);
			RelativeLayout pro_ll = (RelativeLayout) view.findViewById(R.id.pro_ll);
			LinearLayout.LayoutParams pro_ll_layoutParams = (LinearLayout.LayoutParams) pro_ll.getLayoutParams();
			// The picture area's height is the screen width minus 30dp. For example, a 1080 px
			// screen at density 3 gives 1080 - 90 = 990 px.
			pro_ll_layoutParams.height = myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 30);

			// Requests an 800x thumbnail of the gallery image.
			String proImageUrl = image.getUrl() + "?imageMogr2/thumbnail/" + 800 + "x";
			ImageLoader.getInstance().displayImage(proImageUrl, pro_img, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed load still counts toward completion so the run can finish, but no
					// file is written for that image.
					judgeSaveFinish(imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
					// Sets the loaded bitmap explicitly on the off-screen ImageView before it is
					// rendered.
					pro_img.setImageBitmap(loadedImage);
					// Rendering and file writing happen in doInBackground. judgeSaveFinish runs in
					// onPostExecute on the main thread, so finishedCount is only touched there.
					new AsyncTask<String, Void, String>() {

						@Override
						protected String doInBackground(String... params) {
							savePic(view, selectList, params[0]);
							return params[0];
						}

						protected void onPostExecute(String result) {
							judgeSaveFinish(result);
						}
					}.execute(imageUri);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	// product image with user, brand and price
	private void loadShareTypeTwo(final List<GalleryImage> selectList, final Bitmap headImgBitamp) {
		for (int i = 0; i < selectList.size(); i++) {
			final GalleryImage image = selectList.get(i);
			final View itemView = LayoutInflater.from(this).inflate(R.layout.product_multi_save_item2, null);

			CircleImageView headimg = (CircleImageView) itemView.findViewById(R.id.headimg);
			TextView username_tv = (TextView) itemView.findViewById(R.id.username_tv);
			TextView brandname_tv = (TextView) itemView.findViewById(R.id.brandname_tv);
			final ImageView pro_img = (ImageView) itemView.findViewById(R.id.pro_img);
			TextView productName_tv = (TextView) itemView.findViewById(R.id.productName_tv);
			TextView price_new = (TextView) itemView.findViewById(R.id.price_new);
			TextView price_old = (TextView) itemView.findViewById(R.id.price_old);

			RelativeLayout pro_ll = (RelativeLayout) itemView.findViewById(R.id.pro_ll);
			LinearLayout.LayoutParams pro_ll_layoutParams = (LinearLayout.LayoutParams) pro_ll.getLayoutParams();
			pro_ll_layoutParams.height = myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 30);

			// Each text field is filled only when its value is non-empty; otherwise the layout's
			// own text stays.
			if (!TextUtils.isEmpty(myapp.getNickname())) {
				username_tv.setText("\u6765\u81ea" + myapp.getNickname() + "\u7684\u5206\u4eab");
			}
			if (!TextUtils.isEmpty(product.getStoreName())) {
				brandname_tv.setText("\u54c1\u724c\uff1a" + product.getStoreName());
			}
			if (!TextUtils.isEmpty(product.getName())) {
				productName_tv.setText(product.getName());
			}
			if (!TextUtils.isEmpty(product.getPrice())) {
				price_new.setText("\uffe5" + product.getPrice());
			}
			// The old price is hidden when it equals the current price, null-safely. Price "99"
			// with old "99" hides it; "99" with old "129" shows "129" struck through; both null
			// hide it.
			if (product.getPrice() == null ? product.getOldPrice() == null : product.getPrice().equals(product.getOldPrice())) {
				price_old.setVisibility(View.GONE);
			} else {
				price_old.setText("\uffe5" + product.getOldPrice());
				price_old.getPaint().setFlags(price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// The same avatar bitmap is set on every item.
			headimg.setImageBitmap(headImgBitamp);

			String proImageUrl = image.getUrl() + "?imageMogr2/thumbnail/" + 800 + "x";
			ImageLoader.getInstance().displayImage(proImageUrl, pro_img, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					judgeSaveFinish(imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pro_img.setImageBitmap(loadedImage);
					new AsyncTask<String, Void, String>() {

						@Override
						protected String doInBackground(String... params) {
							savePic(itemView, selectList, params[0]);
							return params[0];
						}

						protected void onPostExecute(String result) {
							judgeSaveFinish(result);
						}
					}.execute(imageUri);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	// product image with QR code, optionally with price
	private void loadShareTypeThree(String type, final List<GalleryImage> selectList, Bitmap headImgBitamp) {
		// A zero screen dimension falls back to 720. For example, a 1080x1920 screen gives 540 and
		// 960, so the square QR is 540 px.
		int qrImg_width = myapp.getScreenWidth() == 0 ? 720 : myapp.getScreenWidth() / 2;
		int qrImg_height = myapp.getScreenHeight() == 0 ? 720 : myapp.getScreenHeight() / 2;
		// square QR code, sized by the smaller half-screen dimension
		if (qrImg_width > qrImg_height) {
			qrImg_width = qrImg_height;
		}
		// One QR bitmap of shorturl is built once and shared by all items. It is null when
		// shorturl is null or empty, which leaves QRImg blank.
		final Bitmap qrBittamp = createQRImage(shorturl, qrImg_width, qrImg_width);
		for (int i = 0; i < selectList.size(); i++) {
			final GalleryImage image = selectList.get(i);
			final View itemView = LayoutInflater.from(this).inflate(R.layout.product_multi_save_item1, null);

			CircleImageView headimg = (CircleImageView) itemView.findViewById(R.id.headimg);
			TextView username_tv = (TextView) itemView.findViewById(R.id.username_tv);
			TextView brandname_tv = (TextView) itemView.findViewById(R.id.brandname_tv);
			final ImageView pro_img = (ImageView) itemView.findViewById(R.id.pro_img);
			TextView productName_tv = (TextView) itemView.findViewById(R.id.productName_tv);
			TextView price_new = (TextView) itemView.findViewById(R.id.price_new);
			TextView price_old = (TextView) itemView.findViewById(R.id.price_old);
			ImageView QRImg = (ImageView) itemView.findViewById(R.id.QRImg);
			LinearLayout price_ll = (LinearLayout) itemView.findViewById(R.id.price_ll);
			RelativeLayout pro_ll = (RelativeLayout) itemView.findViewById(R.id.pro_ll);
			LinearLayout.LayoutParams pro_ll_layoutParams = (LinearLayout.LayoutParams) pro_ll.getLayoutParams();
			pro_ll_layoutParams.height = myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 30);

			if (!TextUtils.isEmpty(myapp.getNickname())) {
				username_tv.setText("\u6765\u81ea" + myapp.getNickname() + "\u7684\u5206\u4eab");
			}
			if (!TextUtils.isEmpty(product.getStoreName())) {
				brandname_tv.setText("\u54c1\u724c\uff1a" + product.getStoreName());
			}
			if (!TextUtils.isEmpty(product.getName())) {
				productName_tv.setText(product.getName());
			}
			if (!TextUtils.isEmpty(product.getPrice())) {
				price_new.setText("\uffe5" + product.getPrice());
			}
			if (product.getPrice() == null ? product.getOldPrice() == null : product.getPrice().equals(product.getOldPrice())) {
				price_old.setVisibility(View.GONE);
			} else {
				price_old.setText("\uffe5" + product.getOldPrice());
				price_old.getPaint().setFlags(price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// The price row is forced visible only for priceAndQr; for onlyQr it keeps the
			// layout's own visibility.
			if ("priceAndQr".equals(type)) {
				price_ll.setVisibility(View.VISIBLE);
			}

			QRImg.setImageBitmap(qrBittamp);
			headimg.setImageBitmap(headImgBitamp);

			String proImageUrl = image.getUrl() + "?imageMogr2/thumbnail/" + 800 + "x";
			ImageLoader.getInstance().displayImage(proImageUrl, pro_img, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					judgeSaveFinish(imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pro_img.setImageBitmap(loadedImage);
					new AsyncTask<String, Void, String>() {

						@Override
						protected String doInBackground(String... params) {
							savePic(itemView, selectList, params[0]);
							return params[0];
						}

						protected void onPostExecute(String result) {
							judgeSaveFinish(result);
						}
					}.execute(imageUri);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

		}
	}

	// renders the view to a PNG file and adds it to the gallery
	private void savePic(View view, List<GalleryImage> selectList, String imageUri) {
		try {
			// The file is named by the current time in milliseconds with a .png suffix.
			String fileName = System.currentTimeMillis() + ".png";
			File file = new File(fileUtil.getImageQRPath(), fileName);
			Bitmap bitmap = getPicBitmap(view);
			// The bitmap is written at quality 80 to the file, then recycled because only the file
			// is needed afterwards.
			BitmapUtils.compressBitmap(bitmap, 80, file.getAbsolutePath(), true);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			String insertedUri = null;
			try {
				// insertImage copies the file into the system image store and returns its URI
				// string, or null when the insert does not succeed.
				insertedUri = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// let the media scanner pick up the new file when the gallery insert did not add it
			if (insertedUri == null) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath()));
				sendBroadcast(intent);
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Finishes the save once the last selected image has been handled:
	 * copies the share text and, when sharing, offers to open WeChat.
	 *
	 * @param lastUrlStr url of the image that was just handled
	 */
	public void judgeSaveFinish(String lastUrlStr) {
		// Completion is detected once a callback has arrived for every selected image, whether
		// it loaded or failed.
		// selectList is non-empty here because saveAllPic returns early when nothing is selected.
		finishedCount++;
		// For example, with 3 selected images, two saves and one failed load, the third callback
		// makes finishedCount 3 and ends the run.
		if (finishedCount == selectList.size()) {
			UmengUtils.onProMultiShareEvent(getApplicationContext(), linkTB.isChecked(), qrTB.isChecked(), priceTB.isChecked());
			Toast.makeText(this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_LONG).show();
			// Only save_btn is re-enabled here; share_btn is re-enabled when the tip dialog is
			// dismissed.
			save_btn.setEnabled(true);
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (!TextUtils.isEmpty(shareTxtEt.getText())) {
				// The share text is copied in both the save and the share flow.
				cm.setText(shareTxtEt.getText().toString());
			}
			hideProgressDialog();
			// Once the activity is finishing, no dialog is shown.
			if (isFinishing()) {
				return;
			}
			// share button disabled means the user pressed share
			if (!share_btn.isEnabled()) {
				if (isShouldShowTip) {
					// The dialog variant depends on isShouldShowTip; both use the MyPayDialog
					// style.
					mTipDialog = new PopupTipDialog(ProductMultShareActivity.this, R.style.MyPayDialog, "multishareshowTip");
				} else {
					mTipDialog = new PopupTipDialog(ProductMultShareActivity.this, R.style.MyPayDialog, "multishare");
				}

				mTipDialog.show();
				mTipDialog.setPopupTipDialogCallBack(new PopupTipDialog.PopupTipDialogCallBack() {

					@Override
					public void jumpToNext() {
						try {
							IWXAPI api = WXAPIFactory.createWXAPI(ProductMultShareActivity.this, Constants.getWechatAppId(), true);
							// Starts the launcher activity of the com.tencent.mm package by
							// explicit component, but only if the IWXAPI SDK reports it installed.
							// Otherwise a message is shown; any exception is logged and ignored.
							if (api.isWXAppInstalled()) {
								Intent intent = new Intent();
								ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(cmp);
								startActivity(intent);
							} else {
								makeText("\u60a8\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u8bf7\u5148\u5b89\u88c5\u54e6~");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				mTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the dialog is what makes share_btn usable again after a
						// share.
						share_btn.setEnabled(true);
						hideProgressDialog();
					}
				});

			}

		}
	}

	/**
	 * Lays out an off-screen view at screen size and draws it into a bitmap.
	 */
	private Bitmap getPicBitmap(View view) {
		// The view is laid out at screen size, then measured with EXACTLY specs so the measured
		// size equals the screen size, then laid out again at that size. A 1080x1920 screen yields
		// a 1080x1920 bitmap.
		view.layout(0, 0, myapp.getScreenWidth(), myapp.getScreenHeight());
		view.measure(View.MeasureSpec.makeMeasureSpec(myapp.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(myapp.getScreenHeight(),
				View.MeasureSpec.EXACTLY));
		view.layout(0,
				0,
				view.getMeasuredWidth(),
				view.getMeasuredHeight());

		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		// A zero screen width or height gives a zero measure, and null is returned.
		if (width > 0 && height > 0) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			return bitmap;
		} else {
			return null;
		}
	}


	// QR code bitmap with the app icon in the middle
	public Bitmap createQRImage(String content, int w, int h) {
		try {
			// Returns null for null or empty content, for example while shorturl has not arrived
			// yet.
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// Uses the highest error-correction level so the code remains readable with the logo
			// over its centre; the margin is 4 modules.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 4);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, w, h, hints);
			// Pixels are stored row by row: with w = 540, module (x=3, y=2) goes to index 2*540+3
			// = 1083, black if set and white otherwise.
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			// The app icon is decoded and overlaid; addLogo returns the plain QR if decoding gives
			// null.
			return addLogo(bitmap, BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	// draws the logo centred on the QR code, scaled to a fifth of its width
	private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
		if (qrBitmap == null) {
			return null;
		}
		if (logoBitmap == null) {
			return qrBitmap;
		}
		int qrBitmapWidth = qrBitmap.getWidth();
		int qrBitmapHeight = qrBitmap.getHeight();
		int logoBitmapWidth = logoBitmap.getWidth();
		int logoBitmapHeight = logoBitmap.getHeight();

		if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
			return null;
		}
		if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
			return qrBitmap;
		}

		// The logo is scaled to one fifth of the QR width. A 360 px QR and a 144 px logo give
		// 72/144 = 0.5.
		float scaleSize = qrBitmapWidth * 1.0f / 5 / logoBitmapWidth;

		Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			canvas.scale(scaleSize, scaleSize, qrBitmapWidth / 2, qrBitmapHeight / 2);
			// The logo is drawn centred at its natural size, and the canvas scale about the QR
			// centre shrinks it in place. In the example it is drawn from 108 to 252 and ends up
			// 72 px wide around 180.
			canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			// Any drawing exception makes the result null instead of a half-drawn bitmap.
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}


	/**
	 * Highlights the share button unless the "pro_share" guide flag is "1".
	 */
	private void showShareGuide() {
		try {
			SharedPreferences preferences = getSharedPreferences("guide", MODE_PRIVATE);
			// The default is "1", so the guide appears only when pro_share has been stored as some
			// other value.
			if ("1".equals(preferences.getString("pro_share", "1"))) {
				return;
			}

			// Highlights share_btn with a rectangle and positions the tip layout through
			// OnBottomPosCallback with a -50dp offset.
			final HighLight mHightLight = new HighLight(ProductMultShareActivity.this).addHighLight(R.id.share_btn, R.layout.guide_share_tip_view, new OnBottomPosCallback(-DisplayUtil.dip2px(getResources(),
					50)), new RectLightShape());
			mHightLight.show();
			if (mHightLight.getHightLightView() != null) {
				// Clicking the overlay or the tip image starts a share exactly as the share button
				// would, then removes the overlay.
				mHightLight.getHightLightView().setClickCallback(new HightLightView.OnClickCallback() {

					@Override
					public void onClick() {
						saveAllPic(share_btn);
						mHightLight.remove();
						mGuideAnim = null;
					}
				});

				final ImageView tipImage = (ImageView) mHightLight.getHightLightView().findViewById(R.id.id_iv_tip);
				if (tipImage != null) {
					mGuideAnim = AnimationUtils.loadAnimation(this, R.anim.guide_anim);
					tipImage.setAnimation(mGuideAnim);
					mGuideAnim.start();
					tipImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							saveAllPic(share_btn);
							mHightLight.remove();
							mGuideAnim = null;
						}
					});
				}
			}
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Named per EventBus convention so it is delivered on the main thread. The event tag picks one
	 * of three actions, and unknown tags are ignored.
	 */
	public void onEventMainThread(Event.MultiShareEvent event) {
		if ("unSelect".equals(event.getTag())) {
			// The event index addresses mImageList directly, so it must lie within the list's
			// bounds.
			mImageList.get(event.getIndex()).setSelect(false);
			mAdapter.notifyDataSetChanged();
			changeSelectViewState();
		} else if ("select".equals(event.getTag())) {
			mImageList.get(event.getIndex()).setSelect(true);
			mAdapter.notifyDataSetChanged();
			changeSelectViewState();
		} else if ("refreshTip".equals(event.getTag())) {
			// Calls the inherited refreshTip with the productsharetask key.
			refreshTip("productsharetask");
		}

	}


	// syncs the "select all" indicator with the individual selections
	private void changeSelectViewState() {
		int selectNum = 0;
		for (GalleryImage image : mImageList) {
			if (image.isSelect()) {
				selectNum++;
			}
		}

		// Five images with five selected set the tag to "true"; with four it becomes "false". An
		// empty list gives 0 == 0, so "true".
		if (mImageList.size() == selectNum) {
			select_all_ll.setTag("true");
			select_all_iv.setImageResource(R.mipmap.icon_figureshare_check);
		} else {
			select_all_ll.setTag("false");
			select_all_iv.setImageResource(R.mipmap.icon_figureshare_uncheck);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getActivityName() {
		return "ProductMultShareActivity";
	}
}
