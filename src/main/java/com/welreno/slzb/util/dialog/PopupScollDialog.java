/*
 * Shows a scroll-tip popup pinned to the top of the screen at 90% of the display width and 80% of
 * its height, and closes it from its dismissPopup button.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.welreno.slzb.R;

public class PopupScollDialog extends Dialog {
	private Context mContext;

	/**
	 * The caller picks the theme; the context is kept only to reach the window service in
	 * onCreate.
	 */
	public PopupScollDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_scroll_tip_view);
		// 获得窗口句柄
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取宽、高用户设备显示屏信息的类
		Display display = manager.getDefaultDisplay();
		// 设置窗口位置
		getWindow().setGravity(Gravity.TOP);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 宽度为屏幕的百分比

		params.width = (int) (display.getWidth() * 0.90);
		// 高度也根据屏幕来计算获得
		params.height = (int) (display.getHeight() * 0.80);
		// 距离屏幕的左边和上边都是0，即顶点是0，0
		params.x = 0;
		params.y = 0;
		
		// On a 1080 by 1920 display this gives a 972 by 1536 window, with the int cast dropping
		// any fraction.
		getWindow().setAttributes(params);
		((Button) findViewById(R.id.dismissPopup)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	
	}
	
}
