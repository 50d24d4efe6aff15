/*
 * Wires a KeyboardView to one EditText. The constructor loads the keyboard layout from XML and
 * installs a listener that edits the field's text at the cursor. Delete removes the character
 * before the cursor, Done hides the view, and any other key code is inserted as the character with
 * that code. showKeyboard hides the system soft keyboard for the field's window before showing the
 * pad. hideKeyboard and isShowKeyboard work only with the view's visibility.
 */
package com.welreno.slzb.util.widget;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welreno.slzb.R;

/**
 * Identity-card number pad (0-9, X, delete) shown in the screen's KeyboardView in place of the
 * system keyboard, typing into the given field.
 */
public class CustomKeyboard {

	private Activity mActivity;
	private KeyboardView mKeyboardView;
	private EditText mEditText;

	public CustomKeyboard(Activity activity, KeyboardView keyboardView, EditText editText) {
		this.mActivity = activity;
		this.mKeyboardView = keyboardView;
		this.mEditText = editText;
		mKeyboardView.setKeyboard(new Keyboard(activity, R.xml.widgets_idcard_keyboard));
		mKeyboardView.setEnabled(true);
		// Key previews are off, so no popup appears above a pressed key.
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Editable editable = mEditText.getText();
				int start = mEditText.getSelectionStart();
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					// Nothing is removed in an empty field or with the cursor at the start.
					if (editable != null && editable.length() > 0 && start > 0) {
						editable.delete(start - 1, start);
					}
				} else if (primaryCode == Keyboard.KEYCODE_DONE) {
					hideKeyboard();
				} else {
					// Inserts at the selection start without replacing a selected range, and a
					// negative start falls back to position 0. For example, text "12" with the
					// cursor at 1 and the key for '5' becomes "152".
					editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
				}
			}

			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void swipeUp() {
			}
		});
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		mKeyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		mKeyboardView.setVisibility(View.GONE);
	}

	public boolean isShowKeyboard() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}
}
