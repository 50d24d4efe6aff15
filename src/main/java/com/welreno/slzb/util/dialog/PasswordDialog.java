/*
 * Builds a title-less password prompt in MyDialogStyle and reports which of its two buttons was
 * tapped through PswButtonCallBack. The buttons are wired in onCreate and read the callback field
 * only at tap time, so setCallBack may be called any time before a tap. Each tap dismisses first
 * and then calls back. With no callback set, a tap only closes the prompt.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * Asks for a password: the left button cancels, the right one hands the typed text to the
 * callback. Either button closes the dialog.
 */
public class PasswordDialog extends Dialog {

	private PswButtonCallBack callBack;

	public PasswordDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_password_input);
		final EditText pwdEt = (EditText) findViewById(R.id.pwd_dialog_et);
		TextView leftTv = (TextView) findViewById(R.id.pwd_dialog_left_tv);
		TextView rightTv = (TextView) findViewById(R.id.pwd_dialog_right_tv);
		leftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					callBack.leftOnClick();
				}
			}
		});
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					// The field is read when the button is tapped, not in onCreate, so the
					// callback gets whatever was typed by then. An empty field yields an empty
					// string rather than null.
					callBack.rightOnClick(pwdEt.getText().toString());
				}
			}
		});
	}

	public void setCallBack(PswButtonCallBack callBack) {
		this.callBack = callBack;
	}

	public interface PswButtonCallBack {
		void rightOnClick(String text);

		void leftOnClick();
	}
}
