/*
 * Shows a centered share card for a post, product or part-time listing and draws a QR code for its
 * link. onCreate sizes the window, binds the views through findViewById(), copies the intent
 * extras into fields, and then calls loadViewData. loadViewData fills the texts and images and
 * picks the target url from the "tag" extra. It also wires the close and save buttons and starts a
 * background task that shortens the url before rendering the QR bitmap. Saving snapshots
 * content_ll into a PNG file, registers it with the media store and closes the screen.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;

public class QrDialog extends SurveyFinalActivity {
	/**
	 * Each field is copied from the intent extra of the matching name. postTitle, the two prices
	 * and storename start as empty strings, so the isEmpty and equals checks in loadViewData run
	 * on a non-null value when their extra is absent.
	 */
	private String imgurl,
			       headimgurl,
                   postTitle = "",
                   pfidName,
                   tag,
                   pkid,
                   oldprice = "", price = "",
                   storename= "", qrurl, stime, etime;

	private ImageView postImg, QRImg, cancleIv;
	private CircleImageView headimg;
	private TextView postContentTv, userNameTv,saveQr, priceTv, oldPriceTv, storeNameTv;
    private LinearLayout content_ll,price_ll;
	/**
	 * Link encoded into the QR code. It is replaced only when tag is "post", "pro" or "part", and
	 * keeps its empty value for any other tag.
	 */
	private String url = "";
	private DisplayImageOptions option;
	private RelativeLayout img_rl;
    TextView part_time_tv;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.qr_dialog_view);
		
		// Must run before the layout code below, which reads img_rl, and before the tag check,
		// which toggles price_ll and part_time_tv.
		findViewById();
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		getWindow().setGravity(Gravity.CENTER);
		
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The window is 80% of the display width, cut to an int; for example, a 1080-pixel display
		// gives an 864-pixel dialog.
		attributes.width = (int) (display.getWidth()*0.80);// 设置对话框宽度为屏幕宽度的80%
		getWindow().setAttributes(attributes);
		
        LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams)img_rl.getLayoutParams();
        // The image block is kept about as tall as the dialog is wide, less a 38 dp margin
        // converted to pixels, so the picture area stays close to square.
        imgParam.height = attributes.width - DisplayUtil.dip2px(getResources(), 38);

        // 获取传值
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        // The tag picks the extra row to show: the price row for "pro" and the time row for
        // "part". Any other tag shows neither.
        if ("pro".equals(tag)) {
            price_ll.setVisibility(View.VISIBLE);
		}else if("part".equals(tag)){
            part_time_tv.setVisibility(View.VISIBLE);
        }
        if (intent.hasExtra("pkid")) {
            pkid = intent.getStringExtra("pkid");
        }
		if (intent.hasExtra("imgUrl")) {
			imgurl = intent.getStringExtra("imgUrl");
		}
		if (intent.hasExtra("postTitle")) {
			postTitle = intent.getStringExtra("postTitle");
		}
		if (intent.hasExtra("pfidName")) {
			pfidName = intent.getStringExtra("pfidName");
		}
		if (intent.hasExtra("headimgurl")) {
			headimgurl = intent.getStringExtra("headimgurl");
		}
		if (intent.hasExtra("price")) {
			price = intent.getStringExtra("price");
		}
		if (intent.hasExtra("oldprice")) {
			oldprice = intent.getStringExtra("oldprice");
		}
		if (intent.hasExtra("storename")) {
			storename = intent.getStringExtra("storename");
		}
		if (intent.hasExtra("qrurl")) {
			qrurl = intent.getStringExtra("qrurl");
		}
        if (intent.hasExtra("stime")) {
            stime = intent.getStringExtra("stime");
        }
        if (intent.hasExtra("etime")) {
            etime = intent.getStringExtra("etime");
        }
		// Runs last because it reads every field set above.
		loadViewData();
	}

	private void loadViewData() {
		// Options for the post image: the default background is shown while loading, on a decode
		// error and for an empty uri. RGB_565 stores two bytes per pixel instead of four, and the
		// displayer rounds the corners with radius 6.
		option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image_bg) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.default_image_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.default_image_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false) // 默认
				.displayer(new RoundedBitmapDisplayer(6)).build();
		if (!TextUtils.isEmpty(postTitle)) {
			postContentTv.setText(postTitle);
		}
		if (!TextUtils.isEmpty(pfidName)) {
		    // A "post" share uses the image-sharing wording; every other tag gets the plain
		    // sharing wording.
		    if ("post".equals(tag)) {
                userNameTv.setText("来自"+pfidName+"的图片分享");
            }else{
                userNameTv.setText("来自"+pfidName+"的分享");
            }
		}
		if (!TextUtils.isEmpty(headimgurl)) {
			// The stored relative path gets the image host prepended and a thumbnail query
			// appended, asking for a 100-pixel-wide version of the avatar.
			headimgurl = myapp.getImageAddress() + headimgurl+"?imageMogr2/thumbnail/100x";
			imageLoader.displayImage(headimgurl, headimg, headOption);
		}
		if (!TextUtils.isEmpty(imgurl)) {
            // 按屏幕宽度的80%请求缩略图
            imgurl = imgurl+"?imageMogr2/thumbnail/"+(int)(myapp.getScreenWidth()*0.8)+"x";
            imageLoader.displayImage(imgurl, postImg, option);
		}
		if ("post".equals(tag)) {
			// The post link is the share host followed by query parameters. Nickname and avatar
			// pass through Uri.encode, so spaces, '&' and non-ASCII text stay inside their
			// parameter; pkid and the profile id are appended as they are.
			url = myapp.getPostShareIp() + "pupkid=" + pkid + "&tag=staging&recommend=" + myapp.getPfprofileId()+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg());
		}else if ("pro".equals(tag)){
		    url = qrurl;
	        if (!TextUtils.isEmpty(price)) {
	            priceTv.setText("￥" + price);
	        }
	        // The old price is hidden when it equals the price, which includes both being empty.
	        // Otherwise it is shown struck through; for example, price "99" and oldprice "129"
	        // show "￥129" with a line across it. The strike flag is OR-ed in, so the paint's
	        // existing flags are kept.
	        if (price.equals(oldprice)) {
	            oldPriceTv.setVisibility(View.GONE);
	        }else{
	            oldPriceTv.setText("￥" + oldprice);
	            oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        }
		}else if("part".equals(tag)){
            url = qrurl;
            if(!TextUtils.isEmpty(stime) && !TextUtils.isEmpty(etime)){
                part_time_tv.setText("时间："+stime+"至"+etime);
            }
		}
		
		// The brand row appears for any tag, but only when a store name was passed.
		if (!TextUtils.isEmpty(storename)) {
			storeNameTv.setVisibility(View.VISIBLE);
			storeNameTv.setText("品牌：" + storename);
		}
		
		cancleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		saveQr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A millisecond timestamp names the file, so two saves in different milliseconds
				// never overwrite each other.
				String qrName = System.currentTimeMillis()+".png";
				File file = new File(fileUtil.getImageQRPath(), qrName);
				// The snapshot comes from content_ll's drawing cache, so the saved image is the
				// card as currently drawn, including the QR code once it has loaded.
				Bitmap bitmap = getViewBitmap(content_ll);
				BitmapUtils.compressBitmap(bitmap, 100, file.getAbsolutePath(), true);
				try {
					// Copies the file into the system image gallery. A FileNotFoundException is
					// only logged, and the flow still reaches the success message.
					MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), qrName, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Asks the media scanner to index the file path so it shows up in gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
				
				makeText("保存成功");
                // An analytics event is sent only for "post" and "pro"; a "part" save records
                // nothing.
                if ("post".equals(tag)) {
                    UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pkid, postTitle, "二维码", "success",myapp.getPfprofileId(),myapp.getNickname());
                }else if ("pro".equals(tag)){
                    UmengUtils.onShareInfoEvent(getApplicationContext(), "pro", pkid, postTitle, "二维码", "success",myapp.getPfprofileId(),myapp.getNickname());
                }
				finish();
			}
		});
		
		
		// 生成短地址在生成二维码
        new AsyncTask<String, Void, String>() {
            
            @Override
            protected String doInBackground(String... urls) {
                // Runs off the main thread because shortening needs the network; urls[0] is the
                // url passed to execute.
                return ShortUrlUtils.getShortUrl(urls[0]);
            }
            
            @Override
            protected void onPostExecute(String result) {
            	// The QR side is half of the smaller screen dimension, or 720 when a dimension
            	// reads 0. For example, on a 1080x1920 screen, 540 and 960 give a 540x540 code.
            	int width = myapp.getScreenWidth() == 0 ? 720 : myapp.getScreenWidth() / 2;
            	int height = myapp.getScreenHeight() == 0 ? 720 : myapp.getScreenHeight() / 2;
            	if (width > height) {
            		width = height;
            	}
                // Falls back to the full url when shortening returns null or an empty string.
                Bitmap mBitmap = BitmapUtils.createQRImage(TextUtils.isEmpty(result) ? url : result, getResources(), width, width);
                // A null bitmap leaves QRImg as it is.
                if (mBitmap != null) {
					QRImg.setImageBitmap(mBitmap);
				}
            }
        }.execute(url);
	}

    /**
     * Takes no arguments, so it overloads rather than replaces Activity.findViewById(int). It
     * fills every view field used later.
     */
    private void findViewById() {
        postImg = (ImageView) findViewById(R.id.postImg);
        headimg = (CircleImageView) findViewById(R.id.headimg);
        postContentTv = (TextView) findViewById(R.id.post_content);
        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        QRImg = (ImageView) findViewById(R.id.QRImg);
        cancleIv = (ImageView) findViewById(R.id.cancle_iv);
        saveQr = (TextView) findViewById(R.id.saveQr);
        content_ll = (LinearLayout) findViewById(R.id.content_ll);
        img_rl = (RelativeLayout) findViewById(R.id.img_rl);
        storeNameTv = (TextView) findViewById(R.id.brand_name_tv);
        price_ll = (LinearLayout) findViewById(R.id.price_ll);
        priceTv = (TextView) findViewById(R.id.price_new);
        oldPriceTv = (TextView) findViewById(R.id.price_old);
        part_time_tv = (TextView) findViewById(R.id.part_time_tv);
    }
	
	/** 截图 */
	private Bitmap getViewBitmap(View view) {
		// Builds the view's drawing cache and returns that cache bitmap, or null when no cache was
		// produced.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap;
		if (view.getDrawingCache() != null) {
			bitmap = view.getDrawingCache();
			return bitmap;
		} else {
			return null;
		}
	}

	@Override
	public String getActivityName() {
		return "QrDialog";
	}

}
