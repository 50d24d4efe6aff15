package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * Loading dialog without a background dim frame: a spinner over the message that the base screens
 * pass ("加载中..."), shown while a request runs.
 */
public class MyLoadingNoBgDialog extends Dialog {

	private String message;

	public MyLoadingNoBgDialog(Context context, String message, int theme) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my_loading_no_bg);
		TextView tv_loading_msg = (TextView) findViewById(R.id.tv_loading_msg);
		tv_loading_msg.setText(message);
	}
}
