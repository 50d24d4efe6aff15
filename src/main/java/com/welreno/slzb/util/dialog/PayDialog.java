/*
 * Builds the whole dialog in the constructor. The caller's view becomes the content, and the
 * window is pinned to the bottom edge at full width with wrapped height.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welreno.slzb.R;

/**
 * Bottom sheet that holds a payment password panel (PasswordView) across the whole screen width.
 */
public class PayDialog extends Dialog {

	public PayDialog(Context context, View view) {
		super(context, R.style.MyPayDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Only taps outside the dialog are blocked from closing it; back still cancels, because
		// the cancelable flag is left as it was.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
}
