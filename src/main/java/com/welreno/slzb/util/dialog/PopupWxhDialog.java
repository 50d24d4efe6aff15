/*
 * Shows a centered popup filled from a TipDialogObj: title, text, button label and an image loaded
 * from a path relative to WxhStorage's image address. The button dismisses the popup and passes
 * the object's url, url title and title to an optional callback. The cancel icon records an event
 * through UmengUtils and dismisses. onCreate sizes the window and then derives the inner layout
 * sizes from the window width.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.welreno.slzb.dataobject.TipDialogObj;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PopupWxhDialog extends Dialog {
	private TipDialogObj mData;

	public interface PopupWxhCallBack {
		public void jumpToNext(String url,String urlTitle,String title);
	}

	public PopupWxhDialog(Context context, int theme,TipDialogObj tipDialogObj) {
		super(context, theme);
		this.mData = tipDialogObj;
	}
	
	public PopupWxhDialog(Context context,TipDialogObj tipDialogObj) {
		super(context, R.style.MyDialogStyle);
		this.mData = tipDialogObj;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_wxh_view);
		// Must run before the sizing below, because it assigns bottomLl and topLl, which are
		// otherwise null.
		initView();
		
		// 获得窗口句柄
		WindowManager manager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取宽、高用户设备显示屏信息的类 
		Display display = manager.getDefaultDisplay();
		// 设置窗口位置
		getWindow().setGravity(Gravity.CENTER);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 宽度为屏幕的百分比

		params.width = (int) (display.getWidth() * 0.90);
		
		getWindow().setAttributes(params);
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLl.getLayoutParams();
		// The bottom area's top margin is a quarter of the window width and the top area's height
		// is half of it; a 1080-pixel display gives a width of 972, a margin of 243 and a height
		// of 486.
		bottomParams.setMargins(0, params.width/4, 0, 0);
		
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLl.getLayoutParams();
		topParams.height =  params.width/2;
		
	}
	
	private LinearLayout bottomLl;
	
	private LinearLayout topLl;
	
	private ImageView cancleImg;

	private PopupWxhCallBack mCallBack;

	private TextView contentTv;

	private ImageView topImg;

	private TextView titleTv;

	private TextView btn;
	
	private void initView(){
		btn = (TextView) findViewById(R.id.dialog_btn);
		contentTv = (TextView) findViewById(R.id.dialog_content);
		titleTv = (TextView) findViewById(R.id.dialog_title);
		topImg = (ImageView) findViewById(R.id.dialog_img);
		bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
		topLl = (LinearLayout) findViewById(R.id.top_ll);
		cancleImg = (ImageView) findViewById(R.id.dialog_cancle);
		String content = mData.getContent();
		// Empty fields keep the layout's default text.
		if(!TextUtils.isEmpty(content)){
			// Turns the two-character sequence backslash-n in the data into real line breaks, so
			// "a\nb" displays on two lines.
			contentTv.setText(content.replace("\\n", "\n"));
		}
		String title = mData.getTitle();
		if(!TextUtils.isEmpty(title)){
			titleTv.setText(title);
		}
		String buttonName = mData.getBtnname();
		if(!TextUtils.isEmpty(buttonName)){
			btn.setText(buttonName);
		}
		String imgUrl = mData.getImg();
		if(!TextUtils.isEmpty(imgUrl)){
			// The stored value is a relative path, so the storage's image address is prepended
			// before loading.
			imgUrl = WxhStorage.getInstance().getImageAddress() + imgUrl;
			ImageLoader.getInstance().displayImage(imgUrl, topImg);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(mCallBack != null){
					mCallBack.jumpToNext(mData.getUrl(),mData.getUrlTitle(),mData.getTitle());
				}
			}
		});
		
		cancleImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the cancel with the label "取消" and the dialog title; the callback is not
				// called on this path.
				UmengUtils.onCommissionEvent(getContext().getApplicationContext(), "取消", mData.getTitle());
				dismiss();
			}
		});
	}
	
	/**
	 * Without a callback the button only dismisses the popup.
	 */
	public void setCallBack(PopupWxhCallBack callBack) {
		this.mCallBack = callBack;
	}

}
