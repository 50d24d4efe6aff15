/*
 * Builds a vertical popup menu in code. Each addAction appends a white TextView row to one
 * LinearLayout and records its ActionItem in a list at the same index. show() measures that layout
 * to place the popup against an anchor view. Row clicks go to the listener set with
 * setItemOnClickListener.
 */
package com.welreno.slzb.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu of ActionItems shown under an anchor view (the "+" of a title bar). A tap on an
 * entry goes to the item listener with its position; a tap outside closes the menu.
 */
public class ListPopupwindow extends PopupWindow {

	private final Context mContext;
	private final LinearLayout mListLayout;
	/**
	 * Indices match the row order in mListLayout; each row's click handler reads its item back by
	 * that index.
	 */
	private final List<ActionItem> mActionItems = new ArrayList<>();
	private OnItemOnClickListener mItemOnClickListener;

	public ListPopupwindow(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListLayout = new LinearLayout(context);
		mListLayout.setOrientation(LinearLayout.VERTICAL);
		mListLayout.setBackgroundColor(0xee333333);
		setContentView(mListLayout);
	}

	public void addAction(ActionItem action) {
		if (action == null) {
			return;
		}
		// The index is taken before adding, so the first item gets position 0.
		final int position = mActionItems.size();
		mActionItems.add(action);
		float density = mContext.getResources().getDisplayMetrics().density;
		TextView item = new TextView(mContext);
		item.setText(action.mTitle);
		item.setTextColor(Color.WHITE);
		item.setTextSize(15);
		item.setGravity(Gravity.CENTER_VERTICAL);
		// Rows are 44 dp tall and at least 120 dp wide, with 16 dp side padding, all scaled by
		// density.
		item.setMinWidth((int) (120 * density));
		item.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
		if (action.mDrawable != null) {
			item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
			item.setCompoundDrawablePadding((int) (8 * density));
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before a listener is set do nothing.
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		mListLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (44 * density)));
	}

	/** Shows the menu under view, right edges aligned; isAbove puts it above the view instead. */
	public void show(View view, boolean isAbove) {
		// Measured with no limits to get the menu's natural size before it is shown.
		mListLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For example, a 144 px anchor and a 360 px menu give xOff = -216, which lines up the
		// right edges.
		int xOff = view.getWidth() - mListLayout.getMeasuredWidth();
		// A drop-down starts at the anchor's bottom, so lifting it by the anchor height plus the
		// menu height puts it just above the anchor.
		int yOff = isAbove ? -(view.getHeight() + mListLayout.getMeasuredHeight()) : 0;
		showAsDropDown(view, xOff, yOff);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
