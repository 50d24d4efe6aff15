package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * Tells that a coupon code was exchanged: the message (coupon name and server text) and two
 * choices, "查看优惠券" and "立马使用", each posted as a CouponEvent tagged with its word
 * (UserInfoCoupon reloads its list on the first and goes to the product tab on the second).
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
		findViewById(R.id.coupon_exchange_look_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("查看优惠券");
			}
		});
		findViewById(R.id.coupon_exchange_use_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("立马使用");
			}
		});
	}

	private void choose(String tag) {
		dismiss();
		Event.CouponEvent event = new Event.CouponEvent();
		event.setTag(tag);
		EventBus.getDefault().post(event);
	}
}
