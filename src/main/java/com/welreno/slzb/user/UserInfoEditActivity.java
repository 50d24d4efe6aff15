/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature and personality
 * labels, all read from the shared app object. It also fetches account security data with a signed
 * POST request. Cross-screen updates arrive as EventBus events; the activity registers in onCreate
 * and unregisters in onDestroy. To change the avatar, settingAvatar opens a menu screen, which
 * posts events back here to start the camera or the gallery. The picked or captured image then
 * goes through onActivityResult to BgCropActivity, and the cropped bitmap returns as an
 * updateUserImage event.
 */
package com.welreno.slzb.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.account.MyAccountSettingActivity;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.user_img)
	CircleImageView user_img;
	@ViewInject(id = R.id.user_nick)
	TextView user_nick;
	@ViewInject(id = R.id.signature_txt)
	TextView signature_txt;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;	
	@ViewInject(id = R.id.my_lable_flow)
	FlowLayout my_lable_flow;
	@ViewInject(id = R.id.my_lable_layout)
	LinearLayout my_lable_layout;
	@ViewInject(id = R.id.lable_add_txt)
	TextView lable_add_txt;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture, so
	 * the two values must stay distinct.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;// 从相册选取
	private static final int CAMERA_WITH_DATA = 3023;//拍照
	//账户信息对象
	private AccoutObj mAccoutObj;
	@ViewInject(id = R.id.safe_iv)
	ImageView mSafeIv;//安全图标

	/**
	 * initView uses the injected view fields, so it must run after setContentView. The register
	 * call here pairs with the unregister in onDestroy.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_info_edit_view);
		EventBus.getDefault().register(this);
		initView();
	}

	public void initView(){
		head_title_txt.setText("个人信息");
		// The avatar URL is the image base address plus the user's image path, with a thumbnail
		// query suffix appended.
		String imageUrl = myapp.getImageAddress() + myapp.getUserimg()+ "?imageMogr2/thumbnail/200x";
		ImageLoader.getInstance().displayImage(imageUrl, user_img, options);
		if(myapp.getNickname() != null){
			user_nick.setText(myapp.getNickname());
		}
		signature_txt.setText(myapp.getAdescription());
		// Passing false only appends label views without clearing the flow layout, which is fine
		// here because the layout starts empty.
		loadLable(false);
		requestData();
	}
	private void requestData() {
		//参数
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		// The millisecond timestamp is sent as-is and is also hashed with the sign code into
		// wxhtoken, so the two parameters must come from the same value.
		long timeStamp = (new Date()).getTime();
		String wxhToken = MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timeStamp));
		params.add("wxhtoken", wxhToken);
		params.add("timestamp", String.valueOf(timeStamp));
		WxhAsyncHttpClient.post("https://app.example/customize/control/getMyBalanceInfo2", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {

				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String json) {

				try {
					// The dialog is hidden only on this success path; onFailure delegates to
					// requestOnFailure instead.
					hideProgressDialog();
					JSONObject jsonObject;
					jsonObject = new JSONObject(json);
					JSONObject dataobj = jsonObject.optJSONObject("data");
					if (dataobj != null){
						// The icon is hidden first, then shown again unless securityset is "true",
						// ifident is "true" and accountno is non-empty. For example, ifident
						// "false" leaves it visible. If "data" is absent, the icon keeps its
						// current state.
						mSafeIv.setVisibility(View.GONE);
						mAccoutObj = GsonUtils.fromJson(dataobj.toString(), AccoutObj.class);
						if (mAccoutObj != null){
							String bsecurityset = mAccoutObj.getSecurityset();
							String bifident = mAccoutObj.getIfident();
							String accountno = mAccoutObj.getAccountno();
							if (!("true".equals(bsecurityset) && "true".equals( bifident)  && !TextUtils.isEmpty(accountno))){
								mSafeIv.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {

					// A parse failure is only logged, so mAccoutObj keeps whatever value it had
					// before.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

				requestOnFailure();
			}

		});
	}
	/**
	 * Another screen can post refreshData to make this one re-fetch the account data, so the
	 * security icon reflects the latest settings.
	 */
	public void onEventMainThread (Event.AccoutEvent event) {
		String tag = event.getTag();
		if ("refreshData".equals(tag)){
			requestData();
		}

	}
	/**
	 * Labels are stored on the app object as a JSON array string. With isFresh true, the flow
	 * layout is cleared and rebuilt, and the labels are also saved as a comma-joined string. For
	 * example, ["a","b"] becomes "a,b," with a trailing comma. With false, views are appended to
	 * the existing ones.
	 */
	private void loadLable (boolean isFresh){
		try {
			String lablejson  = myapp.getLablejson();
			// A null or empty string is treated like an empty array: the button reads "添加" and the
			// label section is hidden.
			if ((null != lablejson)&&(!lablejson.equals(""))){
				JSONArray array =new JSONArray(lablejson);
				if (array.length()>0){
					lable_add_txt.setText("修改");
					my_lable_layout.setVisibility(View.VISIBLE);
					if (isFresh){
						my_lable_flow.removeAllViews();
						StringBuffer sb = new StringBuffer();
						for (int i = 0;i<array.length();i++){
							String lableText = array.getString(i);
							sb.append(lableText+",");
							addUserLableView(lableText);
						}
						// This check passes whenever the array has at least one element, because
						// every label appends a comma.
						if (sb.toString().trim().length()>0){
							myapp.setLable(sb.toString());//lable字符串将lable数组用","拼接成字符串
							saveSharedPerferences("lable", sb.toString());
						}
					}else{
						for (int i = 0;i<array.length();i++){
							String lableText = array.getString(i);
							addUserLableView(lableText);
						}
					}
				}else{
					lable_add_txt.setText("添加");
					my_lable_layout.setVisibility(View.GONE);
				}
			}else{
				lable_add_txt.setText("添加");
				my_lable_layout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//动自定义添加个性标签
	public void addUserLableView(String Contents){
		try {
			//单个content
			TextView label_text=new TextView(UserInfoEditActivity.this);

			label_text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			label_text.setClickable(false);//不可被点击
			label_text.setText(Contents);
			label_text.setTextColor(getResources().getColor(R.color.body_menubar_text));
			label_text.setTextSize(12);
			label_text.setTag("false");
			// The 8dp horizontal and 4dp vertical padding are converted to pixels so they scale
			// with screen density.
			int PLeft = DisplayUtil.dip2px(getResources(), 8);
			int PTop = DisplayUtil.dip2px(getResources(), 4);
			//Lable的padding
			label_text.setPadding(PLeft, PTop, PLeft, PTop);
			label_text.setBackgroundColor(getResources().getColor(R.color.border_bg));
			label_text.setGravity(Gravity.CENTER);
			//FlowLayout可以通過此方法添加組成部分
			my_lable_flow.addView(label_text);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Both tags close this screen, for example after a password change succeeds elsewhere.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread (Event.HometClassBtnClickEvent  event){
		String tag = event.getTag();
		if ("finish".equals(tag)){
			finish();
		}else if("changePswSucc".equals(tag)){
			finish();
		}
	}
	@SuppressWarnings("unused")
	public void onEventMainThread (Event.UserEditEvent event){
		String tag = event.getTag();
		// openImageCame and openImagePoto are posted by the photo selection menu. updateUserImage
		// carries the cropped bitmap back from the crop flow.
		if (tag.equals("openImageCame")){
			openImageCame();
		}else if(tag.equals("updateUserImage")){
			user_img.setImageBitmap(event.getUserbitmap());
			// temp.jpg is the same file the camera writes to in openImageCame, so it is removed
			// once the new avatar is displayed.
			fileUtil.deleteFile(fileUtil.getImageCropPath() + "/temp.jpg");
		}else if (tag.equals("openImagePoto")){
			openImagePoto();
		}else if (tag.equals("updateUserName")){
			user_nick.setText(myapp.getNickname());
		}else if(tag.equals("updateUserSignature")){
			signature_txt.setText(myapp.getAdescription());
		}else if(tag.equals("updateUserLables")){
			loadLable(true);
		}
	}
	public  void settingAvatar(View view){
		Intent intent = new Intent(this, PhotoSelectionMenuDialog.class);
		// The extra identifies this screen to the menu activity that posts the camera or gallery
		// events back.
		intent.putExtra("fromType", "UserInfoEditActivity");
		startActivity(intent);

	}
	/**
	 * 拍照上传方法
	 */
	public void openImageCame() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full image into temp.jpg through a FileProvider content URI whose
		// authority is the package name plus ".fileprovider". This is why onActivityResult can
		// fall back to that file when the result intent is null.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fileUtil.getImageCropPath(), "temp.jpg")));
		startActivityForResult(intent, CAMERA_WITH_DATA);

	}
	/**
	 * 从相册中选择
	 */
	public void openImagePoto() {
		Intent intent = new Intent((Intent.ACTION_PICK));

		// Limits the picker to images from the external media store.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	public void openUserName (View view){
		Intent intent = new Intent();
		intent.setClass(this,UserSettingEditActivity.class);
		// One edit activity serves the name, signature and label fields, and the "tag" extra
		// selects which one.
		intent.putExtra("tag", "user_name");
		startActivity(intent);
	}
	public void openbreak (View view){
		finish();
	}
	public void openUserSignature(View view){
		Intent intent = new Intent();
		intent.setClass(this,UserSettingEditActivity.class);
		intent.putExtra("tag", "user_signature");
		startActivity(intent);
	}
	public void openPersonalityLabel(View view){
		Intent intent = new Intent();
		intent.setClass(this,UserSettingEditActivity.class);
		intent.putExtra("tag", "personality_label");
		startActivity(intent);
	}
	
	public void openAppSetting (View view){
		startActivity(new Intent(this, UserInfoSetting.class));
	}
	
	/**
	 * 打开安全中心
	 */
	public void openSafeSetting (View view) {
		Intent intent = new Intent(this, MyAccountSettingActivity.class);
		// mAccoutObj stays null until a request succeeds, so the security screen can receive a
		// null extra.
		intent.putExtra("accountInfo",mAccoutObj);
		startActivity(intent);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// Canceled or failed picks and captures are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		String imagePath ="";

		ContentResolver resolver = getContentResolver();
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			try {
				/**
				 * 
				 * 当选择的图片不为空的话，在获取到图片的途径
				 */
				Uri originalUri = imageReturnIntent.getData();
				final String[] imageProjection = { MediaStore.Images.Media.DATA };
				// The gallery content URI is resolved to a file path through the DATA column. If
				// no cursor comes back, the URI is parsed as a file URI instead.
				Cursor cursor = managedQuery(originalUri, imageProjection,null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					imagePath = cursor.getString(column_index);
				} else {
					imagePath = new File(new URI(originalUri.toString())).getAbsolutePath();
				}
				// BgCropActivity gets the image path and the tag "user". Its result comes back as
				// an updateUserImage event, not through onActivityResult.
				Intent intent = new Intent(UserInfoEditActivity.this,BgCropActivity.class);
				intent.putExtra("imgpath", imagePath);
				intent.putExtra("tag", "user");
				startActivity(intent);
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case CAMERA_WITH_DATA:
			// When the result carries a data URI, that image is decoded and written into temp.jpg
			// via BitmapUtils. Otherwise the file written through EXTRA_OUTPUT is used. In both
			// branches, cropping starts only if temp.jpg exists.
			if (imageReturnIntent != null){

				Uri uri = imageReturnIntent.getData();
				try {
					File f = new File(fileUtil.getImageCropPath(),"temp.jpg");
					if (uri!=null){
						InputStream in = resolver.openInputStream(uri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						BitmapUtils.compressBitmap(bitmap, 100, f.getAbsolutePath(), true);
					}
					if (f.exists()){
						Intent i = new Intent(UserInfoEditActivity.this,BgCropActivity.class);
						i.putExtra("imgpath", f.getAbsolutePath());
						i.putExtra("tag", "user");
						startActivity(i);
					}
				} catch (IOException e) {

					e.printStackTrace();
				}
			}else{
				File f = new File(fileUtil.getImageCropPath(),"temp.jpg");
				if (f.exists()){
					Intent i = new Intent(UserInfoEditActivity.this,BgCropActivity.class);
					i.putExtra("imgpath", f.getAbsolutePath());
					i.putExtra("tag", "user");
					startActivity(i);
				}
			}
			break;
		}

	}
	@Override
	public void onDestroy() {
		//页面退出时注销EventBus
		super.onDestroy();
		// Unregistering stops EventBus from delivering events to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}




	@Override
	public String getActivityName() {
		return "UserInfoEditActivity";
	}

}
