package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * Edits the text of a tag placed on a picture. Confirming a non-empty text posts it as a
 * PublishViewColseAddClickEvent tagged "edittag" (the new text in str).
 */
public class PublishEditTagDialog {

	/** Opens the editor over context with the tag's current text. */
	public static Dialog show(Context context, String text) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_publish_edit_tag);
		final EditText editText = (EditText) dialog.findViewById(R.id.edit_tag_et);
		editText.setText(text);
		if (text != null) {
			editText.setSelection(text.length());
		}
		dialog.findViewById(R.id.edit_tag_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.edit_tag_ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newText = editText.getText().toString().trim();
				if (TextUtils.isEmpty(newText)) {
					Toast.makeText(v.getContext(), "标签不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Event.PublishViewColseAddClickEvent event = new Event.PublishViewColseAddClickEvent();
				event.setTag("edittag");
				event.str = newText;
				EventBus.getDefault().post(event);
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
