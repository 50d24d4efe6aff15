/*
 * Shows a full-width two-choice menu, take a photo or pick from the gallery, and routes each
 * choice by the caller's fromType extra. For the user-edit, web view and customer service callers
 * it only posts an EventBus event with a tag and closes, so the caller does the work. For other
 * callers a camera shot is written to a file under PHOTO_DIR, and onActivityResult passes that
 * file to ImageCropActivity or, for the HTML editor, to the application's item list with a
 * PublishViewEvent. Gallery picks go directly to PublishImageSelectActivity. curPhotoName links
 * launching the camera to reading its result and survives recreation through the saved state.
 */
package com.welreno.slzb.util.dialog;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.publish.ImageCropActivity;
import com.welreno.slzb.publish.PublishImageSelectActivity;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 拍摄照片和从相册选择照片的对话框
 */
public class PhotoSelectionMenuDialog extends SurveyFinalActivity{

	/**
	 * The camera writes to this menu's own file in this directory (curPhotoName), and the result
	 * handler checks that same file, so each shot keeps its own picture.
	 */
	private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/mewxh/image/";// 照片所保存的目录的地址
	/**
	 * Request codes matched by the switch in onActivityResult; any other code reaches the default
	 * branch and does nothing.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3022;//从相册里选照片的Activity执行完成后的标识
	private static final int CAMERA_WITH_DATA = 3023;//照相的Activity执行完成后的标识
	/**
	 * Built from the instance's creation time in milliseconds, so each new menu gets a fresh file
	 * name; onCreate replaces it with the saved name after recreation.
	 */
	private String curPhotoName = "photo_" + System.currentTimeMillis() + ".jpg";//默认存放的图片名称；
	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;
	@ViewInject(id = R.id.exitBtn0)
	Button exitBtn0;
	@ViewInject(id = R.id.exitBtn2)
	Button exitBtn2;
	/**
	 * Set only in the branch where the camera returns a Uri, as the target path for the re-encoded
	 * bitmap.
	 */
	private String fileUrl="";
	/**
	 * Stays null when the extra is absent, and a null value takes the final else branch in both
	 * button handlers, because "X".equals(null) is false.
	 */
	private String fromType;//来源页面
	/**
	 * Stays 0 when the extra is absent, since the default 9 is only read after hasExtra succeeds;
	 * a value of 1 adds the onepic flag for ImageCropActivity.
	 */
	private int imgMaxNum;//最多可选图片数
	/**
	 * Read in onActivityResult to choose between the HTML editor path and the crop screen; any
	 * other value leaves the menu open after a shot.
	 */
	private String act;//调用方标识
	
	@Override
	public String getActivityName() {
		return "PhotoSelectionMenuDialog";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_selection_menu_dialog);
		// A menu recreated while the camera is open keeps the file name it gave the camera.
		if(savedInstanceState != null){
			curPhotoName = savedInstanceState.getString("curPhotoName");
		}

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is forced, to the full display width; the height comes from the layout.
		lp.width = display.getWidth();

		getWindow().setAttributes(lp);
		
		Intent intent = getIntent();
		// Each extra is read only when present, so a missing one keeps the field's default.
		if(intent.hasExtra("fromType")){
			fromType = intent.getStringExtra("fromType");
		}
		if(intent.hasExtra("imgMaxNum")){
			imgMaxNum = intent.getIntExtra("imgMaxNum", 9);
		}
		if(intent.hasExtra("act")){
			act = intent.getStringExtra("act");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so a result that arrives after recreation still
		// finds the file the camera wrote.
		outState.putString("curPhotoName", curPhotoName);
	}

	/**
	 * The cancel choice; it closes through the overridden finish, so it uses the slide-out
	 * animation.
	 */
	public void exitbutton1(View view) {
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Both handlers disable the two buttons so a second tap cannot launch twice, and every
		// return to the menu, such as a cancelled camera, enables them again.
		exitBtn0.setEnabled(true);
		exitBtn2.setEnabled(true);
	}

	/**
	 * 拍摄照片
	 * @param view
	 */
	public void exitbutton0(View view) {
		// For these callers the menu launches nothing itself; the event tag tells the caller which
		// action to run.
		if("UserInfoEditActivity".equals(fromType) || "NickNameSetting".equals(fromType)){
			Event.UserEditEvent event = new Event.UserEditEvent();
			event.setTag("openImageCame");
			EventBus.getDefault().post(event);
			finish();
		}else if("HtmlWebViewActivity".equals(fromType)){
			Event.HtmlOpeEvent event = new Event.HtmlOpeEvent();
			event.setTag("takeCamer");
			EventBus.getDefault().post(event);
			finish();
		}else if("CustomerService".equals(fromType)){
			Event.CustomerServiceEvent event = new Event.CustomerServiceEvent();
			event.setTag("CustomerServiceTakePhoto");
			EventBus.getDefault().post(event);
			finish();
		}else {
			File file = new File(PHOTO_DIR);
			if(!file.exists()){
				// Creates the whole directory chain on first use so the camera has a place to
				// write curFile.
				file.mkdirs();
			}
			File curFile = new File(file, curPhotoName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT tells the camera to write the full image to curFile (through the app's
			// FileProvider), and onActivityResult later looks for that file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", curFile));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
		// In the camera branch the menu stays open, with both buttons disabled until onResume,
		// while it waits for the result.
		exitBtn0.setEnabled(false);
		exitBtn2.setEnabled(false);
	}

	/**
	 * 从系统的相册里选取照片
	 * @param view
	 */
	public void exitbutton2(View view) {
		if("UserInfoEditActivity".equals(fromType)  || "NickNameSetting".equals(fromType)){
			Event.UserEditEvent event = new Event.UserEditEvent();
			event.setTag("openImagePoto");
			EventBus.getDefault().post(event);
			finish();
		}else if("HtmlWebViewActivity".equals(fromType)){
			Event.HtmlOpeEvent event = new Event.HtmlOpeEvent();
			event.setTag("takePhoto");
			EventBus.getDefault().post(event);
			finish();
		}else if("CustomerService".equals(fromType)){
			Event.CustomerServiceEvent event = new Event.CustomerServiceEvent();
			event.setTag("CustomerServiceTakePic");
			EventBus.getDefault().post(event);
			finish();
		}else {
			// Opens the app's own image selector with the picture limit and act; the empty bundle
			// adds no extras, and the menu closes at once, so no result returns here.
			Intent intent = new Intent(this,PublishImageSelectActivity.class);
			Bundle bundle=new Bundle();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("publishType", "image");
			intent.putExtra("startAct", "PublishViewActivity");
			intent.putExtra("imgMaxNum", imgMaxNum);
			intent.putExtra("act", act);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		exitBtn0.setEnabled(false);
		exitBtn2.setEnabled(false);
	}

	/**
	 * 图片选择或拍照拍摄后onActivityResult方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed activity leaves the menu open, and onResume enables its buttons
		// again.
		if (resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA://当requestCode为拍照的requestCode值
			// Some camera apps return the image Uri in data. It is decoded and saved again at
			// quality 100 over this shot's path before cropping.
			if (data != null && data.getData() != null) {
				Uri selectedImage = data.getData();
				try {
					if (selectedImage != null){
						InputStream in = getContentResolver().openInputStream(selectedImage);
						Bitmap photo;
						try {
							photo = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						// Overwrites the same path the file check below reads, so a returned Uri
						// and a written file both lead to one cropped file.
						fileUrl = PHOTO_DIR + curPhotoName;
						BitmapUtils.compressBitmap(photo, 100, fileUrl,true);			
					}
					// Builds the same path as PHOTO_DIR + curPhotoName.
					String path = Environment.getExternalStorageDirectory()	+ "/mewxh/image/" + curPhotoName;
					File checkPhoto = new File(path);
					if (checkPhoto.exists()) {
						Intent intentmove=new Intent(this,ImageCropActivity.class);
						intentmove.putExtra("imgpath", PHOTO_DIR + curPhotoName);
						if(imgMaxNum==1){
							intentmove.putExtra("onepic", true);
						}
						intentmove.putExtra("act", act);
						startActivity(intentmove);
						finish();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			
			// No data came back, which is usual when EXTRA_OUTPUT is set, so the photo is read
			// from this shot's path.
			File checkPhoto = new File(PHOTO_DIR, curPhotoName);
			if (checkPhoto.exists()) {
				if(act.equals("HTMLEditorActivity")){
					PublishProductItem mPublishProductItem = new PublishProductItem();
					mPublishProductItem.setImg("file://"+PHOTO_DIR + curPhotoName);
					mPublishProductItem.setTag("0");
					mPublishProductItem.setOldimg("file://"+PHOTO_DIR+curPhotoName);
					mPublishProductItem.setSelectindex(0);
					myapp.getItemlist().add(mPublishProductItem);
					Event.PublishViewEvent event = new Event.PublishViewEvent();
					event.setTag("selimglist_forhtml");
					EventBus.getDefault().post(event);
					finish();
				}else if(act.equals("PublishViewActivity")){
					Intent intentmove=new Intent(this,ImageCropActivity.class);
					intentmove.putExtra("imgpath", PHOTO_DIR + curPhotoName);
					if(imgMaxNum==1){
						intentmove.putExtra("onepic", true);
					}
					intentmove.putExtra("act", act);
					startActivity(intentmove);
					finish();
				}
			}		
			
			
			break;
		case PHOTO_PICKED_WITH_DATA://当requestCode为从相册选取照片的requestCode值
			try {
				ContentResolver cr = getContentResolver();
				// getBitmap decodes the picked image; if it throws an IOException, the rest of
				// this branch is skipped.
				Uri originalUri = data.getData();
				MediaStore.Images.Media.getBitmap(cr,originalUri);				
				String path="";				
				// Resolves the content Uri to a file path through the DATA column; without a
				// cursor, the Uri itself is parsed as a file URI.
				Cursor actualimagecursor = this.managedQuery(originalUri,	
								new String[] { MediaStore.Images.Media.DATA },	
								null, null, null);	
				if(actualimagecursor!=null){
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);			
					// Reads the first row only; the query is made for the single picked item.
					actualimagecursor.moveToFirst();			
					path = actualimagecursor.getString(actual_image_column_index);
				}else{
					try {
						path = new File(new URI(originalUri.toString())).getAbsolutePath();
					} catch (URISyntaxException ue) {
						ue.printStackTrace();
					}
				}
				
				if(act.equals("HTMLEditorActivity")){
					PublishProductItem mPublishProductItem = new PublishProductItem();
					mPublishProductItem.setImg("file://"+path);
					mPublishProductItem.setTag("0");
					mPublishProductItem.setOldimg("file://"+path);
					mPublishProductItem.setSelectindex(0);
					myapp.getItemlist().add(mPublishProductItem);
					Event.PublishViewEvent event = new Event.PublishViewEvent();
					event.setTag("selimglist_forhtml");
					EventBus.getDefault().post(event);
					finish();
				}else if(act.equals("PublishViewActivity")){
					Intent intentmove=new Intent(this,ImageCropActivity.class);
					intentmove.putExtra("imgpath", path);
					if(imgMaxNum==1){
						intentmove.putExtra("onepic", true);
					}
					intentmove.putExtra("act", act);
					startActivity(intentmove);
					finish();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}


	@Override
	public void finish() {
		super.finish();
		// Overridden so that every close path, including the event branches, uses no enter
		// animation and slides this screen out at the bottom.
		this.overridePendingTransition(0, R.anim.push_bottom_out);
	}

}
