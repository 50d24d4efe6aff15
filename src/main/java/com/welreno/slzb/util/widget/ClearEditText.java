/*
 * Keeps its own focus flag and switches the right compound drawable between the clear icon and
 * nothing, driven by focus changes and text changes. The icon is the right drawable from the
 * layout, or a system icon if there is none, sized to 1.2 times the text size. Lifting a finger
 * over the icon's area empties the text, and onTextChanged then hides the icon. Calling
 * setOnFocusChangeListener from outside replaces the field's own listener, and focus then stops
 * showing or hiding the icon.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Text field with a clear button at its right end, shown while it has focus and text. A tap on
 * the button empties the field. Screens hear focus changes through setMyOnFocusChangeListener,
 * as the field keeps the plain focus listener for itself.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;
	private boolean hasFocus;
	private MyOnFocusChangeListener myOnFocusChangeListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of the compound drawables is the right one. It is kept here, then removed by
		// setClearIconVisible(false) until focus and text call for it.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds are needed because setCompoundDrawables draws at the drawable's bounds; for
		// example, a text size of 40 px gives a 48 px square.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The check looks at whether the right drawable is shown right now, so taps do nothing
		// while the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon's span runs from the total right padding, which includes the drawable and
			// its padding, to the plain right padding.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
		if (myOnFocusChangeListener != null) {
			myOnFocusChangeListener.onFocusChange(v, hasFocus);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text changed while the field is unfocused leaves the icon hidden, for example text set
		// from code.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setMyOnFocusChangeListener(MyOnFocusChangeListener myOnFocusChangeListener) {
		this.myOnFocusChangeListener = myOnFocusChangeListener;
	}

	public interface MyOnFocusChangeListener {
		void onFocusChange(View v, boolean hasFocus);
	}
}
