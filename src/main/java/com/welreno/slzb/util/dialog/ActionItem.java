package com.welreno.slzb.util.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a ListPopupwindow: its title and an optional icon.
 */
public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title) {
		this.mTitle = title;
	}
}
