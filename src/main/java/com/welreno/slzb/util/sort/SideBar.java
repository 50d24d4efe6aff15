/*
 * Draws the 27 entries of LETTERS in equal slices of the view height and maps a touch's Y position
 * to a slice index. When the touched index changes, it highlights that letter, then updates the
 * optional popup text, the listener and the bound ListView, in that order. Lifting or cancelling
 * the touch clears the highlight and hides the popup.
 */
package com.welreno.slzb.util.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical A-Z index ("#" last). Touching a letter shows it in the bound text view, tells the
 * listener and, when a list is bound, scrolls that list to the first row of the letter.
 */
public class SideBar extends View {

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView mTextDialog;
	private ListView mListView;
	/**
	 * Index of the highlighted letter, or -1 when no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division leaves the remainder blank at the bottom: 540 px gives 20 px slices
		// with nothing left over, while 550 px leaves 10 px unused.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.reset();
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// The text is 70% of a slice, but never below 1, so a tiny view still draws.
			paint.setTextSize(Math.max(singleHeight * 0.7f, 1));
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of slice i.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// This uses the full height rather than the slice size: at 540 px, y=100 gives 100/540*27
		// = 5, which is "F". A y just above the top truncates to 0, which is "A".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			// Returning true consumes every event, so this view keeps the whole gesture.
			return true;
		}
		// The letter fires only when the slice changes, so a drag within one letter triggers once.
		// Indexes from touches past either end are ignored.
		if (choose != c && c >= 0 && c < LETTERS.length) {
			choose = c;
			invalidate();
			onLetterTouched(LETTERS[c]);
		}
		return true;
	}

	private void onLetterTouched(String letter) {
		if (mTextDialog != null) {
			mTextDialog.setText(letter);
			mTextDialog.setVisibility(View.VISIBLE);
		}
		if (onTouchingLetterChangedListener != null) {
			onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
		}
		if (mListView != null) {
			Adapter adapter = mListView.getAdapter();
			// Header rows come before the adapter's rows, so the wrapped adapter's position is
			// shifted by the header count.
			int headers = 0;
			if (adapter instanceof HeaderViewListAdapter) {
				headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				// The section is the letter's char code ('A' is 65). A result of -1 leaves the
				// list where it is.
				int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
				if (position != -1) {
					mListView.setSelection(position + headers);
				}
			}
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
