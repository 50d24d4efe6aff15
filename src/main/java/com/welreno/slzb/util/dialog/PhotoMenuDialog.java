/*
 * Builds a full-width bottom menu in onCreate and turns the allowPick flag, fixed at construction,
 * into the visibility of the album row and its divider. The take and pick rows close the menu
 * before calling the listener, and the cancel row only closes it. The listener is read at tap
 * time, so it may be set or replaced any time before a tap, and with none set a tap just closes.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welreno.slzb.R;

/**
 * Bottom menu for a photo: take one with the camera, pick one from the album (offered only when
 * allowPick is true), or cancel. The chosen action is handed to the ClickListenerInterface after
 * the menu closes.
 */
public class PhotoMenuDialog extends Dialog {

	private final boolean allowPick;
	private ClickListenerInterface clickListenerInterface;

	public PhotoMenuDialog(Context context, boolean allowPick) {
		super(context, R.style.MyPayDialog);
		this.allowPick = allowPick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_menu);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		View pickTv = findViewById(R.id.photo_menu_pick_tv);
		// GONE rather than INVISIBLE, so the hidden row and its divider take no space. The pick
		// listener below is still attached, but a gone view receives no taps.
		pickTv.setVisibility(allowPick ? View.VISIBLE : View.GONE);
		findViewById(R.id.photo_menu_pick_line).setVisibility(allowPick ? View.VISIBLE : View.GONE);
		findViewById(R.id.photo_menu_take_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss runs before the callback, so a listener that opens the camera or another
				// screen does so with this menu already closing.
				dismiss();
				if (clickListenerInterface != null) {
					clickListenerInterface.doTake();
				}
			}
		});
		pickTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clickListenerInterface != null) {
					clickListenerInterface.doPick();
				}
			}
		});
		findViewById(R.id.photo_menu_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	public interface ClickListenerInterface {
		void doTake();

		void doPick();
	}
}
