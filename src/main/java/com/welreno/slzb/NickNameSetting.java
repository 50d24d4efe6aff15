/*
 * Registration step where the user sets a nickname and picks an avatar. openPhotoView opens a
 * selection menu, and EventBus UserEditEvents coming back from it start the camera or gallery or
 * deliver the finished avatar bitmap. onActivityResult turns the chosen image into a file path and
 * hands it to BgCropActivity. saveUserName posts the nickname, records whether the name or avatar
 * changed, and then calls getTipInfo. The subscription made in onCreate is dropped in onDestroy.
 */
package com.welreno.slzb;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.support.v4.content.FileProvider;

import com.welreno.slzb.user.BgCropActivity;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class NickNameSetting extends SurveyFinalActivity {
	@ViewInject(id = R.id.nickNameEdt)
	EditText nickNameEdt;
	@ViewInject(id = R.id.headIv)
	CircleImageView headIv;
	@ViewInject(id = R.id.headimg_ll)
	LinearLayout headimg_ll;
	/**
	 * Request codes that onActivityResult uses to tell camera results apart from gallery picks.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Set only by an updateUserImage event and reported as the string "true" or "false" when the
	 * nickname is saved.
	 */
	private boolean changeHeadImg;// 判断是否更换图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_nickname_view);
		EventBus.getDefault().register(this);
		initView();
	}
	
	@Override
	public String getActivityName() {
		return "NickNameSetting";
	}

	/**
	 * 初始化布局和数据加载
	 */
	private void initView(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headimg_ll
				.getLayoutParams();
		// Makes the avatar container a square a third of the screen wide; a 1080 px screen gives
		// 360 x 360.
		lp.width = myapp.getScreenWidth() / 3;
		lp.height = lp.width;

		String nickName = myapp.getNickname();
		// Calls length() directly, so the stored nickname must not be null; it is cut to 20
		// characters, the same limit saveUserName enforces.
		if (nickName.length() > 20) {
			nickName = nickName.substring(0, 20);
		}
		nickNameEdt.setText(nickName);
		
		String imgurl = myapp.getUserimg();
		if (!TextUtils.isEmpty(imgurl)) {
			// Asks the image server for a thumbnail as wide as the container, for example
			// ".../thumbnail/360x".
			imgurl = myapp.getImageAddress() + imgurl + "?imageMogr2/thumbnail/"
					+ myapp.getScreenWidth() / 3 + "x";
			ImageLoader.getInstance().displayImage(imgurl, headIv);
		}
	}
	/**
	 * 收到关闭事件时结束页面
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(Event.MyCloseClickEvent event) {
		if ("close".equals(event.getTag())) {
			finish();
		}
		
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(Event.UserEditEvent event) {
		// The tag must not be null; tags other than the three handled are ignored.
		String tag = event.getTag();
		if (tag.equals("openImageCame")) {
			openImageCame();
		} else if (tag.equals("updateUserImage")) {
			headIv.setImageBitmap(event.getUserbitmap());
			changeHeadImg = true;
		} else if (tag.equals("openImagePoto")) {
			openImagePoto();
		}
	} 
	public void saveUserName(View v) {
		// Surrounding spaces are trimmed before the empty and 20-character checks, so "  ab  " is
		// saved as "ab".
		final String name = nickNameEdt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			makeText("请输入昵称~");
			return;
		}
		if (name.length() > 20) {
			makeText("请输入少于20个字~");
			return;
		}
		String useradress = myapp.getIpaddress3()+ "/customize/control/updateProfileInfo";
		RequestParams  rp = new RequestParams();
		rp.put("sessionId", myapp.getSessionId());
		rp.put("pfid", myapp.getPfprofileId());
		rp.put("tag", "nickname");
		rp.put("value", name);
		WxhAsyncHttpClient.post(useradress, rp, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
			}
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject jsonobject = new JSONObject(responseString);
					String msg = jsonobject.getString("msg");
					if(msg.equals("succ")){
						// This comparison has to come before setNickname, which overwrites the
						// stored name; the second argument records whether the name changed.
						if(name.equals(myapp.getNickname())){
							UmengUtils.onChangeUserInfoEvent(getApplicationContext(), changeHeadImg + "", "否");
						}else{
							UmengUtils.onChangeUserInfoEvent(getApplicationContext(), changeHeadImg+"", "是");
						}
						myapp.setNickname(name);
					}else{
						makeText("请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs after a success, a non-"succ" reply or a parse error, but not when the
					// request itself fails.
					getTipInfo();
				}
			}
		});
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored.
		if (resultCode == RESULT_OK) {
			// The camera was given EXTRA_OUTPUT, so its result may carry no data; temp.jpg is then
			// read straight from the crop folder.
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				if (data != null) {
					Uri uri = data.getData();
					try {
						File f = new File(fileUtil.getImageCropPath(), "temp.jpg");
						if (uri != null) {
							// An image returned by URI is decoded and written over temp.jpg, so
							// both camera paths end with the same file for cropping.
							InputStream in = getContentResolver().openInputStream(uri);
							Bitmap btp;
							try {
								btp = BitmapFactory.decodeStream(in);
							} finally {
								// The stream is closed even if decoding throws.
								in.close();
							}
							BitmapUtils.compressBitmap(btp, 100, f.getAbsolutePath(), true);
						}
						if (f.exists()) {
							openBgCropView(f.getAbsolutePath());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					File f = new File(fileUtil.getImageCropPath(), "temp.jpg");
					if (f.exists()) {
						openBgCropView(f.getAbsolutePath());
					}
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				try {
					Uri uri = data.getData();
					String[] pro = { MediaStore.Images.Media.DATA };
					// Resolves the gallery URI to a file path through the media DATA column; if no
					// cursor comes back, the URI is treated as a file URI, and any exception
					// leaves the crop screen unopened.
					Cursor mcursor = managedQuery(uri, pro, null, null, null);
					String imgpaths = null;
					if (mcursor != null) {
						int colum_index = mcursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						mcursor.moveToFirst();
						imgpaths = mcursor.getString(colum_index);
					} else {// 若为空则以文件管理器方式打开
						File file = new File(new URI(uri.toString()));
						imgpaths = file.getAbsolutePath();
					}
					openBgCropView(imgpaths);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	
	private void openBgCropView(String imgpath){
		Intent intent = new Intent(this,BgCropActivity.class);
		intent.putExtra("imgpath", imgpath);
		// Marks the crop as a user avatar opened from registration.
		intent.putExtra("tag", "user");
		intent.putExtra("fromTag", "register");
		startActivity(intent);
	}
	/**
	 * 打开相机
	 */
	public void openImageCame() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Same temp.jpg path that onActivityResult reads; the FileProvider authority is the
		// package name plus ".fileprovider".
		File f = new File(fileUtil.getImageCropPath(), "temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 打开图库选择图片
	 */
	public void openImagePoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	 * 打开菜单选择头像
	 */
	public void openPhotoView(View view){
		// The menu is started as a normal activity, not for a result, and its choices come back to
		// this screen as UserEditEvents.
		Intent intent = new Intent(this,PhotoSelectionMenuDialog.class);
		intent.putExtra("fromType", "NickNameSetting");
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
