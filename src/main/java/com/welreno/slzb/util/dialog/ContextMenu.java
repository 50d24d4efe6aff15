package com.welreno.slzb.util.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreno.slzb.R;
import com.easemob.chat.EMMessage;

/**
 * Long-press menu of a chat message, opened for result with the extras "position" (the row) and
 * "type" (an EMMessage.Type ordinal). Text offers copy and delete, other kinds delete only. The
 * chosen action is the result code (RESULT_CODE_COPY, RESULT_CODE_DELETE) with "position" handed
 * back; a tap outside closes it with RESULT_CANCELED.
 */
public class ContextMenu extends Activity {

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getIntent().getIntExtra("position", -1);
		int type = getIntent().getIntExtra("type", -1);
		setContentView(R.layout.dialog_chat_context_menu);
		View copy = findViewById(R.id.context_menu_copy_tv);
		boolean isText = type == EMMessage.Type.TXT.ordinal();
		copy.setVisibility(isText ? View.VISIBLE : View.GONE);
		findViewById(R.id.context_menu_copy_line).setVisibility(isText ? View.VISIBLE : View.GONE);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(RESULT_CODE_COPY);
			}
		});
		findViewById(R.id.context_menu_delete_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(RESULT_CODE_DELETE);
			}
		});
	}

	private void done(int resultCode) {
		setResult(resultCode, new Intent().putExtra("position", position));
		finish();
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		finish();
		return true;
	}
}
