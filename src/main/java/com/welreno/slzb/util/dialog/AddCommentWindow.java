package com.welreno.slzb.util.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welreno.slzb.R;

/**
 * Comment bar that pops up at the bottom over the keyboard: a text field (addCommentET) and a send
 * button handled by the caller's click listener.
 */
public class AddCommentWindow extends PopupWindow {

	public EditText addCommentET;

	public AddCommentWindow(Activity context, View.OnClickListener itemsOnClick,
			View.OnFocusChangeListener focusChangeListener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_add_comment, null);
		addCommentET = (EditText) view.findViewById(R.id.add_comment_et);
		addCommentET.setOnFocusChangeListener(focusChangeListener);
		view.findViewById(R.id.add_comment_send_tv).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
