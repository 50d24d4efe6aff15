/*
 * Builds a number pad in code inside a layout inflated from a resource, collects up to six typed
 * digits in a buffer, and shows a dot in the matching box for each one. inputNumber and
 * deleteNumber keep the buffer length equal to the number of boxes showing a dot. The inflated
 * layout must hold the ids looked up in the constructor, with the boxes as the first six children
 * of the box row. Callers reach the title, content, amount, note and close views through getters
 * to set text and click handling.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * Six-digit payment password panel: a title bar with a close button, the amount or a note,
 * six boxes that show a dot per digit typed, and a number pad. When the sixth digit is typed
 * the finish listener runs; getStrPassword then gives the digits.
 */
public class PasswordView extends RelativeLayout {

	private static final int PASSWORD_LENGTH = 6;

	/**
	 * Box i shows the dot for digit i.
	 */
	private TextView[] tvList = new TextView[PASSWORD_LENGTH];
	/**
	 * Holds the typed digits. Its length stays within 0..6.
	 */
	private StringBuilder password = new StringBuilder();
	private TextView mTitleTv;
	private TextView mContentTv;
	private TextView mPayMoneyTv;
	private TextView mPayDescTv;
	private ImageView mCancelImageView;
	private OnPasswordInputFinish mOnPasswordInputFinish;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.widget_password_view, this);
		mTitleTv = (TextView) view.findViewById(R.id.pwd_title_tv);
		mContentTv = (TextView) view.findViewById(R.id.pwd_content_tv);
		mPayMoneyTv = (TextView) view.findViewById(R.id.pwd_pay_money_tv);
		mPayDescTv = (TextView) view.findViewById(R.id.pwd_pay_desc_tv);
		mCancelImageView = (ImageView) view.findViewById(R.id.pwd_cancel_img);
		LinearLayout boxes = (LinearLayout) view.findViewById(R.id.pwd_boxes_ll);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// The box row's first six children are taken in order as the boxes.
			tvList[i] = (TextView) boxes.getChildAt(i);
		}
		LinearLayout keyboard = (LinearLayout) view.findViewById(R.id.pwd_keyboard_ll);
		// Keys fill a 4 x 3 grid row by row at index row * 3 + col, so the last row holds the
		// blank key, 0 and the delete key.
		String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
		for (int row = 0; row < 4; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int col = 0; col < 3; col++) {
				final String key = keys[row * 3 + col];
				TextView keyTv = new TextView(context);
				keyTv.setText(key);
				keyTv.setGravity(Gravity.CENTER);
				keyTv.setTextSize(20);
				keyTv.setTextColor(0xff333333);
				// One-character labels are digits and get one background. The blank key and the
				// longer delete label get the other.
				keyTv.setBackgroundColor(key.length() == 1 ? 0xffffffff : 0xffe0e0e0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						(int) (50 * getResources().getDisplayMetrics().density), 1);
				lp.setMargins(1, 1, 1, 1);
				rowLayout.addView(keyTv, lp);
				// The blank key gets no click listener, so tapping it does nothing.
				if (key.length() > 0) {
					keyTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Label length picks the action: a single character is a digit, and
							// the longer label deletes.
							if (key.length() == 1) {
								inputNumber(key);
							} else {
								deleteNumber();
							}
						}
					});
				}
			}
			keyboard.addView(rowLayout);
		}
	}

	private void inputNumber(String number) {
		// Digits past the sixth are ignored, so the finish listener runs once per fill until a
		// digit is deleted.
		if (password.length() >= PASSWORD_LENGTH) {
			return;
		}
		password.append(number);
		// After appending, length - 1 is the new digit's index, which is also its box.
		tvList[password.length() - 1].setText("●");
		// Runs only on reaching the sixth digit. If no listener is set by then, nothing more
		// happens.
		if (password.length() == PASSWORD_LENGTH && mOnPasswordInputFinish != null) {
			mOnPasswordInputFinish.inputFinish();
		}
	}

	private void deleteNumber() {
		if (password.length() == 0) {
			return;
		}
		// The box is cleared before the removal, while length - 1 still points at it.
		tvList[password.length() - 1].setText("");
		password.deleteCharAt(password.length() - 1);
	}

	public void setOnFinishInput(OnPasswordInputFinish pass) {
		this.mOnPasswordInputFinish = pass;
	}

	public String getStrPassword() {
		// Returns the digits typed so far, which may be fewer than six.
		return password.toString();
	}

	public ImageView getCancelImageView() {
		return mCancelImageView;
	}

	public TextView getTitleTv() {
		return mTitleTv;
	}

	public TextView getContentTv() {
		return mContentTv;
	}

	public TextView getPayMoneyTv() {
		return mPayMoneyTv;
	}

	public TextView getPayDescTv() {
		return mPayDescTv;
	}

	public interface OnPasswordInputFinish {
		void inputFinish();
	}
}
