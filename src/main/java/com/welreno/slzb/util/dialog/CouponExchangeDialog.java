package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * Tells that a coupon code was exchanged: the message (coupon name and server text) and a
 * "确定" button that closes it.
 */
public class CouponExchangeDialog extends Dialog {

	private final String message;

	public CouponExchangeDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_coupon_exchange);
		((TextView) findViewById(R.id.coupon_exchange_msg_tv)).setText(message);
		findViewById(R.id.coupon_exchange_ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
