package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welreno.slzb.R;

/**
 * Shows an order's pay QR code (made by the caller with ZXing) for another person to scan and pay.
 * A tap anywhere on it closes it.
 */
public class DownPayCodeDialog {

	public static Dialog show(Context context, Bitmap bitmap) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_down_pay_code);
		ImageView codeIv = (ImageView) dialog.findViewById(R.id.pay_code_iv);
		codeIv.setImageBitmap(bitmap);
		dialog.findViewById(R.id.pay_code_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
